/*
 * Three-argument function object that keeps only a kind and routes a scope, composer and Integer
 * flags to one of three shared composable bodies. Kind 0 goes to the buffer loader's body, while 1
 * and any other value go to two play/pause button bodies.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.components;

import L9.h_2;

import N0.l;

import l0.x_2;

public final class ComposableSingletonLambda implements h_2 {
    // Selects which composable body is invoked.
    public final int kind;

    public ComposableSingletonLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // Every branch casts scope to x_2 and unboxes the flags.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$RecordedPlayerBufferLoaderKt.lambda$_407826611$lambda$0$0((x_2) scope, (l) composer, ((Integer) changed).intValue());
            case 1:
                return ComposableSingletons$RecordedPlayerPlayPauseButtonKt.lambda$550277296$lambda$0$0((x_2) scope, (l) composer, ((Integer) changed).intValue());
            default:
                return ComposableSingletons$RecordedPlayerPlayPauseButtonKt.lambda$2144861641$lambda$0$0((x_2) scope, (l) composer, ((Integer) changed).intValue());
        }
    }
}
