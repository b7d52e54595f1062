package crypto.sign

/**
 * What a local audio track is asked for with. It sets none of the audio-processing constraints,
 * so the library's own defaults apply; [kind] is the caller's variant (the SDK passes 28).
 */
class SignerConfig(val kind: Int)
