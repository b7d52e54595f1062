/*
 * Pairs a TLS hash algorithm and signature algorithm with an optional object identifier.
 */
package crypto.sign

import io.ktor.network.tls.OID
import io.ktor.network.tls.extensions.HashAlgorithm
import io.ktor.network.tls.extensions.SignatureAlgorithm

data class HashAndSign(
    val hashAlgorithm: HashAlgorithm,
    val signAlgorithm: SignatureAlgorithm,
    val objectId: OID?,
) {
    /**
     * Builds a name such as SHA256withECDSA from the enum constant names.
     */
    val algorithmName = "${hashAlgorithm.name}with${signAlgorithm.name}"

    override fun toString(): String =
        "HashAndSign(hash=$hashAlgorithm, sign=$signAlgorithm, oid=$objectId)"
}
