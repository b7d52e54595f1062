package model

/**
 * What the picker accepts and the camera captures. Image takes photos only, Video records only,
 * Both does either (tap for a photo, hold to record). Parcels carry it by name.
 */
enum class MediaType {
    Image,
    Video,
    Both
}
