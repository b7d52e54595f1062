package resolution

/**
 * The size an edited image is scaled to, by its shorter side: SD 480, HD 720, FULL_HD 1080, AUTO
 * 1200; ORIGINAL keeps the image as it is.
 */
enum class ResolutionPreset {
    AUTO,
    ORIGINAL,
    SD,
    HD,
    FULL_HD
}
