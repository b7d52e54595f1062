package crypto.sign

import crypto.common.HashObjectId
import crypto.common.SignatureException

// Ordered list of HashAndSign algorithms.
val supportedPairs: List<HashAndSign> = listOf(
    HashAndSign(HashAlgorithm.SHA384, SignAlgorithm.ECDSA, HashObjectId.b),
    HashAndSign(HashAlgorithm.SHA256, SignAlgorithm.ECDSA, HashObjectId.c),
    HashAndSign(HashAlgorithm.SHA512, SignAlgorithm.RSA, HashObjectId.d),
    HashAndSign(HashAlgorithm.SHA384, SignAlgorithm.RSA, HashObjectId.e),
    HashAndSign(HashAlgorithm.SHA256, SignAlgorithm.RSA, HashObjectId.f),
    HashAndSign(HashAlgorithm.SHA1, SignAlgorithm.RSA, HashObjectId.g),
)

@Throws(SignatureException::class)
fun findHashAndSign(hashByte: Byte, signByte: Byte): HashAndSign? {
    // A zero signature code fails here with IllegalStateException, not SignatureException.
    check(signByte != 0.toByte()) { "Anonymous signature not allowed." }
    // Listed pairs carry their object id; the first match in list order wins.
    val ret = supportedPairs.firstOrNull {
        it.hashAlgorithm.code == hashByte && it.signAlgorithm.code == signByte
    }
    if (ret != null) {
    } else {
        // An unknown hash code throws, an unknown sign code returns null, and a known but unlisted
        // pair gets a null object id.
        val hashAlg =
            HashAlgorithm.all.firstOrNull { it.code == hashByte }
                ?: throw SignatureException("Unknown hash algorithm: $hashByte", 0)
        val signAlg = SignAlgorithm.all.firstOrNull { it.code == signByte }
            ?: return null
        return HashAndSign(hashAlg, signAlg, null)
    }
    return ret
}
