// Stand-in for the guideline setting of com.canhub.tools:android-image-cropper (the library is not
// served by the registries): only the values the picker sets.
package com.canhub.cropper;

/** Whether CropImageView draws the 3x3 grid over its crop window. */
public enum GuidelinesMode {
    OFF,
    ON
}
