/*
 * Static one-line wrappers that each forward their arguments to a single platform, java.nio or
 * java.time call, or assign a single Configuration or BitmapFactory.Options field, so callers
 * reach these APIs through one class.
 */
package com.belrobex.tv.authentication.di;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.VibrationEffect;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.time.Duration;

public abstract class AndroidCompat {

    public static void createDirectories(Path dir, FileAttribute<?>[] attrs) throws IOException {
        Files.createDirectories(dir, attrs);
    }

    public static AudioFocusRequest.Builder newFocusRequestBuilder(int gain) {
        return new AudioFocusRequest.Builder(gain);
    }

    public static AudioFocusRequest.Builder newFocusRequestBuilderFrom(AudioFocusRequest request) {
        return new AudioFocusRequest.Builder(request);
    }

    public static AudioTrack.Builder setPerformanceMode(AudioTrack.Builder builder) {
        // Always requests the low-latency mode, so callers cannot choose a different performance
        // mode here.
        return builder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
    }

    public static void abandonAudioFocus(AudioManager manager, AudioFocusRequest request) {
        manager.abandonAudioFocusRequest(request);
    }

    public static VibrationEffect oneShotVibration() {
        // A single 50 millisecond pulse at the device's default amplitude.
        return VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static void setColorMode(Configuration config, int colorMode) {
        config.colorMode = colorMode;
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config, ColorSpace colorSpace) {
        // Null display metrics leave the bitmap without a density taken from a display, and true
        // marks the bitmap as having alpha.
        return Bitmap.createBitmap(null, width, height, config, true, colorSpace);
    }

    public static Duration defaultTimeout() {
        // A fixed ten-second duration, the same length on every call.
        return Duration.ofSeconds(10);
    }

    public static void noOp() {}

    public static void clipOutPath(Canvas canvas, android.graphics.Path path) {
        canvas.clipOutPath(path);
    }
}
