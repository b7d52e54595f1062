package model

/**
 * Where the picker starts: the camera, the gallery, or both (camera first, gallery reachable from
 * it). Parcels carry it by name.
 */
enum class PickerType {
    Camera,
    Gallery,
    Both
}
