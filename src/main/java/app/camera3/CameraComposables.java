/*
 * Composes a vertical pager and reads camera flash availability. renderPagerContent records which
 * arguments changed and skips when the composer allows it. Otherwise it remembers a content
 * getter, a scroll callback, a measure policy and a context element, rebuilding each only when its
 * keys change. It then calls updateMeasuredSize with the same getter and pager state, and hands a
 * modifier chain and the measure policy to RationaleCallback.layout. Both composable methods end
 * by storing a restart block that calls them again with their original arguments and flags.
 * isFlashAvailable is separate: it turns a characteristics read into a boolean, mapping failures
 * and null to false.
 */
package app.camera3;

import app.camera.pipeline.DerivedStateLambda;
import app.camera.pipeline.RestartLambda;
import app.camera.pipeline.UpdatedStateLambda;

import app.media2.ClearStatsLambda;

import app.reflect.Getter;

import app.serialization.ContextElement;

import app.signaling.ErrorMapper;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import androidx.camera.camera2.internal.compat.quirk.FlashAvailabilityBufferUnderflowQuirk;

import axis.ScrollOrientation;

import camerainfo.CharacteristicsReader;

import direction.BrushType;

import functions.BinaryFunction;
import functions.Callback;
import functions.Invocable;

import gestures.FlingSettings;

import java.nio.BufferUnderflowException;

import lazylayout.RationaleCallback;

import locals.AmbientValues;

import measure.PageMeasurePolicy;

import modifier.ErrorHolder;

import orientation.OrientationModifiers;

import pager.DbSession;
import pager.MeetingJoinCallback;
import pager.PageProvider;
import pager.PagerModel;

import quirks.QueryLambda;

import recompose.PagerContentRestart;

import refs.BoundPropertyRef;

import runtime.ComposeScope;
import runtime.ComposerMarkers;
import runtime.DerivedValue;
import runtime.GroupComposer;
import runtime.MutableValue;
import runtime.PolicyToken;
import runtime.RestartScope;
import runtime.RuntimeStates;
import runtime.ValueHolder;

import scrolling.ContextUtils;

import snapshot.SnapshotManager;
import snapshot.SnapshotScope;

import spacing.CrossAlignment;
import spacing.ItemSpacing;
import spacing.PaddingSpec;

public abstract class CameraComposables {

    /**
     * Each parameter owns a 3-bit slot in changed, and callback owns the first slot of changed1. A
     * slot of 0 means the caller gave no answer, so the method asks the composer and stores 4 for
     * changed or 2 for unchanged in that slot, merged with the caller's flags.
     */
    public static final void renderPagerContent(ErrorHolder errorHolder, PagerModel pagerState, BinaryFunction pageContent, PaddingSpec contentPadding, boolean scrollEnabled, ItemSpacing verticalSpacing, CrossAlignment horizontalAlignment, FlingSettings flingSettings, Callback callback, ComposeScope composeScope, int changed, int changed1) {
        // Always false here, so it only serves as a remember key and as a fixed value that never
        // varies between compositions.
        Boolean reversed = false;
        int bit;
        int dirty;
        GroupComposer composer = (GroupComposer) composeScope;
        composer.startRestartGroup(278396108);
        // Example: with changed = 0 and a changed errorHolder, dirty becomes 4. A caller that
        // already filled the bits under mask 14 keeps its own answer, and no comparison runs.
        if ((changed & 14) == 0) {
            if (composer.changed(errorHolder)) {
                bit = 4;
            } else {
                bit = 2;
            }
            dirty = bit | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 112) == 0) {
            dirty |= composer.changed(pagerState) ? 32 : 16;
        }
        if ((changed & 896) == 0) {
            dirty |= composer.changedInstance(pageContent) ? 256 : 128;
        }
        if ((changed & 7168) == 0) {
            dirty |= composer.changed(contentPadding) ? 2048 : 1024;
        }
        if ((57344 & changed) == 0) {
            // These two slots hold the fixed values false and true rather than parameters, so
            // scrollEnabled lands in the seventh slot, mask 3670016.
            dirty |= composer.changedFlag(false) ? 16384 : 8192;
        }
        if ((458752 & changed) == 0) {
            dirty |= composer.changedFlag(true) ? 131072 : 65536;
        }
        if ((3670016 & changed) == 0) {
            dirty |= composer.changedFlag(scrollEnabled) ? 1048576 : 524288;
        }
        if ((29360128 & changed) == 0) {
            dirty |= composer.changed(verticalSpacing) ? 8388608 : 4194304;
        }
        if ((234881024 & changed) == 0) {
            dirty |= composer.changed(horizontalAlignment) ? 67108864 : 33554432;
        }
        if ((1879048192 & changed) == 0) {
            dirty |= composer.changed(flingSettings) ? 536870912 : 268435456;
        }
        // callback's slot lives in changed1 because changed is already filled by ten 3-bit slots,
        // the last being flingSettings under mask 1879048192.
        int dirty1 = changed1;
        if ((changed1 & 14) == 0) {
            dirty1 |= composer.changedInstance(callback) ? 4 : 2;
        }
        // Skip when no argument changed and the composer allows skipping
        if ((dirty & 1533916891) == 306783378 && (dirty1 & 11) == 2 && composer.isSkipping()) {
            composer.skipToGroupEnd();
        } else {
            composer.startReplaceableGroup(1304242276);
            // The derived chain below captures this holder, not callback itself, and is rebuilt
            // only when pagerState changes. Later callbacks therefore reach that chain only
            // through the holder.
            MutableValue updatedCallback = RuntimeStates.rememberUpdated(callback, composer);
            composer.startReplaceableGroup(1157296644);
            boolean pagerChanged = composer.changed(pagerState);
            Object rememberedGetter = composer.rememberedValue();
            PolicyToken empty = ComposerMarkers.EMPTY;
            // EMPTY means nothing is stored yet; that case or a new pagerState rebuilds the chain.
            // latestContent derives from the callback holder, pageContentState derives from
            // latestContent and pagerState, and a property reference over pageContentState's value
            // becomes the Getter used for measuring and layout.
            if (pagerChanged || rememberedGetter == empty) {
                Class<ValueHolder> ownerClass = ValueHolder.class;
                PolicyToken policy = PolicyToken.STRUCTURAL;
                DerivedValue latestContent = RuntimeStates.derivedOf(new UpdatedStateLambda(updatedCallback, 4), policy);
                DerivedValue pageContentState = RuntimeStates.derivedOf(new DerivedStateLambda(latestContent, 22, pagerState), policy);
                rememberedGetter = new BoundPropertyRef(0, 3, ownerClass, pageContentState, "value", "getValue()Ljava/lang/Object;");
                composer.updateRememberedValue(rememberedGetter);
            }
            composer.endGroup(false);
            Getter contentGetter = (Getter) rememberedGetter;
            composer.endGroup(false);
            composer.startReplaceableGroup(247969657);
            composer.startReplaceableGroup(511388516);
            // Keyed on pagerState and the fixed reversed flag; the callback wraps pagerState and
            // is passed into the modifier step further down.
            boolean scrollStateChanged = composer.changed(pagerState) | composer.changed(reversed);
            Object rememberedScrollState = composer.rememberedValue();
            if (scrollStateChanged || rememberedScrollState == empty) {
                rememberedScrollState = new MeetingJoinCallback(pagerState);
                composer.updateRememberedValue(rememberedScrollState);
            }
            composer.endGroup(false);
            MeetingJoinCallback meetingJoinCallback = (MeetingJoinCallback) rememberedScrollState;
            composer.endGroup(false);
            // Keeps only pagerState's slot under mask 112, which is the same slot
            // updateMeasuredSize reads for its own pagerState parameter. The invocable slot stays
            // 0, so that call compares the getter itself.
            int stateFlags = dirty & 112;
            composer.startReplaceableGroup(399021347);
            composer.startReplaceableGroup(-568225417);
            boolean policyChanged = false;
            // Seven keys decide whether the measure policy is rebuilt, including the fixed false
            // and Boolean.TRUE. scrollEnabled and flingSettings are not keys, since they only feed
            // the scrollable modifier.
            for (Object obj : new Object[]{pagerState, pageContent, contentPadding, reversed, Boolean.TRUE, horizontalAlignment, verticalSpacing}) {
                policyChanged |= composer.changed(obj);
            }
            Object rememberedPolicy = composer.rememberedValue();
            Getter getter;
            if (!policyChanged && rememberedPolicy != empty) {
                getter = contentGetter;
            } else {
                getter = contentGetter;
                // A change in any key, or an EMPTY slot, creates a new PageMeasurePolicy over the
                // padding, getter, content, state, spacing and alignment.
                rememberedPolicy = new PageMeasurePolicy(contentPadding, getter, pageContent, pagerState, verticalSpacing, horizontalAlignment);
                composer.updateRememberedValue(rememberedPolicy);
            }
            composer.endGroup(false);
            BinaryFunction measurePolicy = (BinaryFunction) rememberedPolicy;
            composer.endGroup(false);
            // Set on every composition that is not skipped, before the size update runs.
            pagerState.composed = true;
            updateMeasuredSize(getter, pagerState, composer, stateFlags);
            ScrollOrientation orientation = ScrollOrientation.Vertical;
            // The chain starts with the caller's modifier, then the state's measure and placement
            // modifiers. The oriented wrapper and the context element are added after them.
            ErrorHolder stateModifier = errorHolder.then(pagerState.measureModifier).then(pagerState.placementModifier);
            ErrorHolder orientedModifier = OrientationModifiers.applyTo(com.bumptech.glide.e_2.f0(stateModifier, getter, meetingJoinCallback, orientation, scrollEnabled, composer), orientation);
            composer.startReplaceableGroup(-793044332);
            // The layout direction is read here because it is one of the keys of the context
            // element below.
            BrushType brushType = (BrushType) composer.consume(AmbientValues.layoutDirection);
            composer.startReplaceableGroup(1157296644);
            boolean sessionChanged = composer.changed(pagerState);
            Object rememberedSession = composer.rememberedValue();
            // A DbSession is remembered per pagerState and is itself a key of the context element.
            // A new pagerState therefore yields a new session and a new element.
            if (sessionChanged || rememberedSession == empty) {
                rememberedSession = new DbSession(pagerState);
                composer.updateRememberedValue(rememberedSession);
            }
            composer.endGroup(false);
            DbSession dbSession = (DbSession) rememberedSession;
            composer.startReplaceableGroup(-568225417);
            boolean elementChanged = false;
            for (Object obj2 : new Object[]{pagerState, dbSession, reversed, brushType, orientation}) {
                elementChanged |= composer.changed(obj2);
            }
            Object rememberedElement = composer.rememberedValue();
            if (elementChanged || rememberedElement == empty) {
                // The element combines the session, the state's scrollInfo, the layout direction
                // and the vertical orientation.
                rememberedElement = new ContextElement(dbSession, pagerState.scrollInfo, brushType, orientation);
                composer.updateRememberedValue(rememberedElement);
            }
            composer.endGroup(false);
            ErrorHolder layoutModifier = orientedModifier.then((ErrorHolder) rememberedElement);
            composer.endGroup(false);
            if (((BrushType) composer.consume(AmbientValues.layoutDirection)) == BrushType.Rtl) {
                ScrollOrientation reversedOrientation = ScrollOrientation.Vertical;
            }
            // The scrollable modifier wraps the layout modifier with the fling settings and
            // scrollEnabled for the vertical orientation. layout then receives the getter, the
            // state's prefetch state and the remembered measure policy.
            RationaleCallback.layout(getter, ContextUtils.scrollableModifier(layoutModifier, pagerState, orientation, flingSettings, scrollEnabled, true), pagerState.prefetchState, measurePolicy, composer, 0);
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope == null) {
            return;
        }
        // The block captures the original changed and changed1, not the computed dirty flags, so
        // slots the caller left at 0 are compared again on restart.
        scope.updateBlock = new PagerContentRestart(errorHolder, pagerState, pageContent, contentPadding, scrollEnabled, verticalSpacing, horizontalAlignment, flingSettings, callback, changed, changed1);
    }

    /**
     * Uses the same slot scheme with two slots: invocable under mask 14, compared by instance, and
     * pagerState under mask 112. When not skipped, invoking the getter yields the PageProvider. A
     * provider with a positive page count is pushed into pagerState together with the current
     * page; with zero pages the state is left untouched.
     */
    public static final void updateMeasuredSize(Invocable invocable, PagerModel pagerState, ComposeScope composeScope, int changed) {
        GroupComposer composer = (GroupComposer) composeScope;
        composer.startRestartGroup(1939048366);
        int dirty;
        if ((changed & 14) == 0) {
            dirty = (composer.changedInstance(invocable) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 112) == 0) {
            dirty |= composer.changed(pagerState) ? 32 : 16;
        }
        if ((dirty & 91) == 18 && composer.isSkipping()) {
            composer.skipToGroupEnd();
        } else {
            PageProvider provider = (PageProvider) invocable.invoke();
            if (provider.itemsState.read().pageCount > 0) {
                ClearStatsLambda defaults = PagerModel.DEFAULTS;
                // Read the current page without recording the read in this scope
                SnapshotScope snapshot = SnapshotManager.derive((SnapshotScope) SnapshotManager.current.get(), null, false);
                int currentPage;
                try {
                    // The nested finally blocks restore the previous snapshot before disposing the
                    // derived one, and both run even if the read throws.
                    SnapshotScope previous = snapshot.enter();
                    try {
                        currentPage = pagerState.scrollPosition.currentPage.intValue();
                    } finally {
                        SnapshotScope.restore(previous);
                    }
                } finally {
                    snapshot.dispose();
                }
                // Example: a provider with 5 pages and currentPage 2 leads to
                // updateFromProvider(provider, 2).
                pagerState.updateFromProvider(provider, currentPage);
            }
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope == null) {
            return;
        }
        scope.updateBlock = new RestartLambda(invocable, pagerState, changed, 12);
    }


    /**
     * Returns true only when the read yields Boolean.TRUE. A BufferUnderflowException gives false
     * in both branches, and they differ only in log level: debug when
     * FlashAvailabilityBufferUnderflowQuirk is found in QueryLambda.quirks, warn otherwise. Other
     * exception types are not caught and reach the caller.
     */
    public static boolean isFlashAvailable(CharacteristicsReader cameraCharacteristics) {
        Boolean booleanValue;
        try {
            CameraCharacteristics.Key<Boolean> key = CameraCharacteristics.FLASH_INFO_AVAILABLE;
            booleanValue = (Boolean) cameraCharacteristics.get();
        } catch (BufferUnderflowException e) {
            if (QueryLambda.quirks.get(FlashAvailabilityBufferUnderflowQuirk.class) != null) {
                booleanValue = Boolean.FALSE;
                String.format("Device is known to throw an exception while checking flash availability. Flash is not available. [Manufacturer: %s, Model: %s, API Level: %d].", Build.MANUFACTURER, Build.MODEL, Integer.valueOf(Build.VERSION.SDK_INT));
                ErrorMapper.debug("FlashAvailability");
            } else {
                booleanValue = Boolean.FALSE;
                String.format("Exception thrown while checking for flash availability on device not known to throw exceptions during this check. Please file an issue at https://issuetracker.google.com/issues/new?component=618491&template=1257717 with this error message [Manufacturer: %s, Model: %s, API Level: %d].\nFlash is not available.", Build.MANUFACTURER, Build.MODEL, Integer.valueOf(Build.VERSION.SDK_INT));
                ErrorMapper.warn("FlashAvailability");
            }
        }
        // A null reading is logged as an error and is then reported as false by the return below.
        if (booleanValue == null) {
            ErrorMapper.error("FlashAvailability");
        }
        return booleanValue != null && booleanValue.booleanValue();
    }

}
