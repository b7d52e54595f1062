/*
 * Maps the hash and signature byte codes of a TLS signature scheme to a HashAndSign, taking the
 * first matching listed pair, which carries an object identifier. Unlisted combinations of known
 * algorithms get a new pair without an identifier.
 */
package crypto.sign

import io.ktor.network.tls.OID
import java.security.SignatureException
import io.ktor.network.tls.extensions.HashAlgorithm
import io.ktor.network.tls.extensions.SignatureAlgorithm

// Ordered list of HashAndSign algorithms.
val supportedPairs: List<HashAndSign> = listOf(
    HashAndSign(HashAlgorithm.SHA384, SignatureAlgorithm.ECDSA, OID.ECDSAwithSHA384Encryption),
    HashAndSign(HashAlgorithm.SHA256, SignatureAlgorithm.ECDSA, OID.ECDSAwithSHA256Encryption),
    HashAndSign(HashAlgorithm.SHA512, SignatureAlgorithm.RSA, OID.RSAwithSHA512Encryption),
    HashAndSign(HashAlgorithm.SHA384, SignatureAlgorithm.RSA, OID.RSAwithSHA384Encryption),
    HashAndSign(HashAlgorithm.SHA256, SignatureAlgorithm.RSA, OID.RSAwithSHA256Encryption),
    HashAndSign(HashAlgorithm.SHA1, SignatureAlgorithm.RSA, OID.RSAwithSHA1Encryption),
)

@Throws(SignatureException::class)
fun findHashAndSign(hashByte: Byte, signByte: Byte): HashAndSign? {
    // check throws IllegalStateException, not SignatureException, when the signature code is zero.
    check(signByte != 0.toByte()) { "Anonymous signature not allowed." }
    val ret = supportedPairs.firstOrNull {
        it.hashAlgorithm.code == hashByte && it.signAlgorithm.code == signByte
    }
    if (ret != null) {
    } else {
        // An unknown hash code throws, while an unknown signature code returns null.
        val hashAlg =
            HashAlgorithm.entries.firstOrNull { it.code == hashByte }
                ?: throw SignatureException("Unknown hash algorithm: $hashByte")
        val signAlg = SignatureAlgorithm.entries.firstOrNull { it.code == signByte }
            ?: return null
        // This pair has a null objectId.
        return HashAndSign(hashAlg, signAlg, null)
    }
    return ret
}
