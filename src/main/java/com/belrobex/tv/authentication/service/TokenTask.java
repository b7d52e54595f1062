/*
 * Runnable that stores an owner, a payload object and a long so the work can run later, then
 * dispatches on kind. Kind 0 hands them to OAuthService.runScheduledCheck as service, string and
 * long. Any other kind treats owner as a TaskDispatcher whose target is a PlayerImpl. It sends a
 * PlaybackPositionEvent built from data and value through the player state's event dispatcher,
 * then notifies every registered listener if data is the active session.
 */
package com.belrobex.tv.authentication.service;

import events.EventDispatcher;
import events.EventTarget;

import java.util.concurrent.CopyOnWriteArraySet;

import app.media2.TaskDispatcher;

import player.PlaybackPositionEvent;
import player.PlayerImpl;
import player.PlayerListener;
import player.PlayerState;

import primitives.Util;

public final class TokenTask implements Runnable
{
    public final int kind;
    public final Object owner;
    public final Object data;
    public final long value;

    public TokenTask(final Object o, final Object data, final long value, final int kind) {
        this.kind = kind;
        this.owner = o;
        this.data = data;
        this.value = value;
    }

    @Override
    public final void run() {
        final int kind = this.kind;
        final long value = this.value;
        final Object data = this.data;
        final Object owner = this.owner;
        switch (kind) {
            case 0:
                OAuthService.runScheduledCheck((OAuthService) owner, (String) data, value);
                return;
            default:
                final PlayerImpl taskDispatcher = (PlayerImpl)((TaskDispatcher)owner).target;
                final int sdkInt = Util.sdkInt;
                final PlayerState playerState = taskDispatcher.state;
                final EventDispatcher eventDispatcher = playerState.eventDispatcher;
                final EventTarget obtainEventTarget = eventDispatcher.obtainEventTarget();
                eventDispatcher.sendEvent(obtainEventTarget, 1027, new PlaybackPositionEvent(obtainEventTarget, data, value));
                // This is an identity comparison, so listeners are notified only when data is the
                // very same object as the active session, not merely an equal one.
                if (playerState.activeSession == data) {
                    for (PlayerListener listener : (CopyOnWriteArraySet<PlayerListener>) playerState.listeners) {
                        listener.onEvent();
                    }
                }
                return;
        }
    }
}
