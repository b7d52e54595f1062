/*
 * Packs many small one-argument callbacks into one class. The constructor's kind picks a branch in
 * invoke, which casts the argument and the captured target to the types that branch expects and
 * passes them to a private helper. Branches cover semantics writing, graphics-layer setup,
 * drawing, edit-command logging and dispatch, scroll clamping, snapshot read tracking, recomposer
 * shutdown, deep-link argument checks and future forwarding. Branches whose helper returns nothing
 * return Unit, and the rest return the helper's result. A kind paired with the wrong target or
 * argument type fails with a ClassCastException at the cast, before the helper runs.
 */
package app.camera.pipeline

import android.os.CancellationSignal
import androidx.compose.ui.draw.ShadowGraphicsLayerElement
import callbacks.MapCallback
import camera.CameraRuntime
import collection.ObjectIntMap
import collection.ObjectMap
import collection.ObjectSet
import common.Holder
import dialogs.EntryNavigator
import dragdrop.DropTargetNode
import drawing.DrawScope
import editing.CommitTextCommand
import editing.DeleteAllCommand
import editing.DeleteSurroundingTextCommand
import editing.DeleteSurroundingTextInCodePointsCommand
import editing.EditCommand
import editing.FinishComposingTextCommand
import editing.SetComposingRegionCommand
import editing.SetComposingTextCommand
import editing.SetSelectionCommand
import graphics.Brush
import graphics.GraphicsLayerElement
import graphics.GraphicsLayerScope
import graphics.LayerScopeImpl
import graphics.Matrix
import java.util.ArrayList
import java.util.LinkedHashMap
import jobs.Cancellations
import kotlin.jvm.internal.Lambda
import layers.DrawLayer
import layout.CoordinatesNode
import layout.NodeOwners
import navigation.BackStackEntry
import navigation.DeepLinkPattern
import navigation.HostNavController
import navigation.NavController
import navigation.QueryParameter
import nodes.LayoutNode
import nodes.NodeTraversal
import nodes.TraversalAction
import rendering.DrawContext
import results.PendingResult
import runtime.CompositionImpl
import runtime.DisposableScope
import runtime.Recomposer
import runtime.RecomposerState
import runtime.ValueState
import saving.SaveableRegistry
import selection.HandleAnchor
import selection.HandleInfo
import selection.HandlePositionSource
import selection.HandleSemantics
import semantics.SemanticsConfiguration
import semantics.SemanticsReceiver
import semantics.SemanticsValue
import semantics.SemanticsWriter
import snapshots.SnapshotObserver
import storage.FailedState
import storage.FileStore
import support.StringBuilders
import textinput.CommandConsumer
import textinput.InputSession
import typeface.TypefaceRequest
import typeface.TypefaceResolver
import units.Density
import values.FloatProducer

/**
 * Single-argument function whose body is selected by [kind]; [target] is the captured value.
 */
class ActionHandler(val kind: Int, val target: Any?) :
    Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Any kind outside 0..28, including a negative one, falls to the else branch and is treated as
     * a GraphicsLayerScope with a ValueState target.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                invoke0(p1 as SemanticsReceiver, target as HandlePositionSource)
                return Unit
            }
            1 -> {
                invoke1(p1 as Matrix, target as CoordinatesNode)
                return Unit
            }
            2 -> {
                // Accepts any Number and narrows it to Float, so an Int or Double delta works as
                // well.
                val r = invoke2((p1 as Number).toFloat(), target as ScrollRange)
                return r
            }
            3 -> {
                invoke3(p1 as DrawScope, target as Brush)
                return Unit
            }
            4 -> {
                invoke4(p1 as EditCommand, target as CommandConsumer)
                return Unit
            }
            5 -> {
                invoke5(p1 as Throwable?, target as FileStore)
                return Unit
            }
            6 -> {
                invoke6(p1 as Throwable?, target as CancellationSignal)
                return Unit
            }
            7 -> {
                invoke7(p1 as SemanticsReceiver, target as SemanticsValue)
                return Unit
            }
            8 -> {
                val r = invoke8(p1 as MutableList<Any?>, target as FloatProducer)
                return r
            }
            9 -> {
                invoke9(p1 as Throwable?, target as Recomposer)
                return Unit
            }
            10 -> {
                invoke10(p1, target as CompositionImpl)
                return Unit
            }
            11 -> {
                val r = invoke11(p1 as TypefaceRequest, target as TypefaceResolver)
                return r
            }
            12 -> {
                val r = invoke12(p1 as EditCommand, target as EditCommand?)
                return r
            }
            13 -> {
                val r = invoke13(p1 as Void?, target as CameraRuntime)
                return r
            }
            14 -> {
                val r = invoke14(p1 as List<Any?>, target as MapCallback)
                return r
            }
            15 -> {
                val r = invoke15(p1, target as SaveableRegistry)
                return r
            }
            16 -> {
                invoke16(p1, target as SnapshotObserver)
                return Unit
            }
            17 -> {
                // Narrows any Number to Int before the index is used.
                val r = invoke17((p1 as Number).toInt(), target as List<*>)
                return r
            }
            18 -> {
                invoke18(p1 as Density, target as LayoutNode)
                return Unit
            }
            19 -> {
                val r = invoke19(p1 as String, target as DeepLinkPattern)
                return r
            }
            20 -> {
                invoke20(p1 as Throwable?, target as PendingResult)
                return Unit
            }
            21 -> {
                // The argument is cast but not otherwise used, so an argument of the wrong type
                // still throws here.
                p1 as DisposableScope
                val r = invoke21(target as HostNavController)
                return r
            }
            22 -> {
                val r = invoke22(p1 as DropTargetNode, target)
                return r
            }
            23 -> {
                val r = invoke23(p1 as BackStackEntry, target as EntryNavigator)
                return r
            }
            24 -> {
                invoke24(p1 as GraphicsLayerScope, target as ShadowGraphicsLayerElement)
                return Unit
            }
            25 -> {
                invoke25(p1 as GraphicsLayerScope, target as GraphicsLayerElement)
                return Unit
            }
            26 -> {
                val r = invoke26(p1, target as ObjectSet?)
                return r
            }
            27 -> {
                val r = invoke27(p1, target as ObjectMap?)
                return r
            }
            28 -> {
                invoke28(p1 as DrawScope, target as DrawLayer)
                return Unit
            }
            else -> {
                invoke29(p1 as GraphicsLayerScope, target as ValueState)
                return Unit
            }
        }
    }

    /**
     * Draws the layer's content, clipping to its path only when clip and usePathClip are both on
     * and a path exists; in every other case the content is drawn unclipped.
     */
    private fun invoke28(scope: DrawScope, target: DrawLayer) {
        val clipPath = target.clipPath
        if (target.clip && target.usePathClip && clipPath != null) {
            val context = scope.drawContext()
            // Saved so that the finally block can restore the context size together with the
            // canvas state, even when drawContent throws.
            val previousSize = context.size()
            // This save pairs with the restore in finally, so the path clip applies only to this
            // layer's content and not to later drawing.
            context.canvas().save()
            try {
                ((context.transform as Holder).value as DrawContext).canvas().clipPath(clipPath)
                target.drawContent(scope)
            } finally {
                context.canvas().restore()
                context.setSize(previousSize)
            }
        } else {
            target.drawContent(scope)
        }
    }

    /**
     * Copies the state's current value into the layer alpha; reading it as a Number lets an Int or
     * Double state work as well.
     */
    private fun invoke29(scope: GraphicsLayerScope, target: ValueState) {
        (scope as LayerScopeImpl).setAlpha((target.value as Number).toFloat())
    }

    /**
     * Formats one entry for the map's text form; an entry that is the map itself prints as (this)
     * instead of calling its own toString again.
     */
    private fun invoke27(value: Any?, target: ObjectMap?): String {
        return if (value === target) "(this)" else value.toString()
    }

    /**
     * Same rule as the map version: the set containing itself prints as (this) rather than
     * recursing.
     */
    private fun invoke26(value: Any?, target: ObjectSet?): String {
        return if (value === target) "(this)" else value.toString()
    }

    /**
     * Copies the element's properties into the layer scope. Rotation and camera distance are
     * written directly and set their change bits only when they differ. The render effect is
     * always cleared, and the compositing strategy is set to 0.
     */
    private fun invoke25(scope: GraphicsLayerScope, target: GraphicsLayerElement) {
        (scope as LayerScopeImpl).setScaleX(target.scaleX)
        (scope as LayerScopeImpl).setScaleY(target.scaleY)
        (scope as LayerScopeImpl).setAlpha(target.alpha)
        (scope as LayerScopeImpl).setShadowElevation(target.shadowElevation)
        // Compared first so that a change bit marks a real change: rotation 0 to 45 sets bit 1024,
        // while 45 to 45 leaves changedFlags unchanged.
        val currentRotation = (scope as LayerScopeImpl).rotationZ
        if (currentRotation != target.rotationZ) {
            (scope as LayerScopeImpl).changedFlags = (scope as LayerScopeImpl).changedFlags or 1024
            (scope as LayerScopeImpl).rotationZ = target.rotationZ
        }
        // Uses the same compare-then-flag pattern as rotation, with bit 2048 for camera distance.
        val currentDistance = (scope as LayerScopeImpl).cameraDistance
        if (currentDistance != target.cameraDistance) {
            (scope as LayerScopeImpl).changedFlags = (scope as LayerScopeImpl).changedFlags or 2048
            (scope as LayerScopeImpl).cameraDistance = target.cameraDistance
        }
        (scope as LayerScopeImpl).setTransformOrigin(target.transformOrigin)
        (scope as LayerScopeImpl).setShape(target.shape)
        (scope as LayerScopeImpl).setClip(target.clip)
        (scope as LayerScopeImpl).setRenderEffect(null)
        (scope as LayerScopeImpl).setAmbientShadowColor(target.ambientShadowColor)
        (scope as LayerScopeImpl).setSpotShadowColor(target.spotShadowColor)
        (scope as LayerScopeImpl).setCompositingStrategy(0)
    }

    /**
     * Shadow elevation is the scope density times the element's a value, so 4 at density 2.5 gives
     * 10; the other setters take the element's values unscaled.
     */
    private fun invoke24(scope: GraphicsLayerScope, target: ShadowGraphicsLayerElement) {
        (scope as LayerScopeImpl).setShadowElevation((scope as LayerScopeImpl).getDensity() * target.a)
        (scope as LayerScopeImpl).setShape(target.b)
        (scope as LayerScopeImpl).setClip(target.c)
        (scope as LayerScopeImpl).setAmbientShadowColor(target.d)
        (scope as LayerScopeImpl).setSpotShadowColor(target.e)
    }

    private fun invoke23(entry: BackStackEntry, target: EntryNavigator): Any {
        return androidx.lifecycle.q_2(target, 1, entry)
    }

    /**
     * Visitor for a drop-target traversal. A detached node skips its subtree. An attached one
     * first walks its active child and that child's descendants with a visitor of the same kind,
     * then clears its own drop state.
     */
    private fun invoke22(node: DropTargetNode, target: Any?): TraversalAction {
        if (!node.node.isAttached) {
            return TraversalAction.SkipSubtreeAndContinueTraversal
        }
        val child = node.activeChild
        if (child != null) {
            // Visits the active child with a callback of the same kind, then its descendants.
            val visitor = ActionHandler(22, target as Holder)
            // Descendants are walked only when the child's own visit returns ContinueTraversal;
            // any other result leaves them unvisited.
            if (visitor(child) == TraversalAction.ContinueTraversal) {
                NodeTraversal.traverseDescendants(child, visitor)
            }
        }
        // Cleared after the walk, so every reached attached node ends with no active child and no
        // last event.
        node.activeChild = null
        node.lastEvent = null
        return TraversalAction.ContinueTraversal
    }

    /**
     * Enables back handling on the controller and returns a kind-4 DisposeAction bound to that
     * controller.
     */
    private fun invoke21(target: HostNavController): DisposeAction {
        val controller: NavController = target
        // The flag is set before updateBackHandling so that the update sees back handling enabled.
        controller.backHandlingEnabled = true
        controller.updateBackHandling()
        return DisposeAction(4, controller)
    }

    /**
     * The cause is ignored: completion with or without an error cancels the pending result,
     * passing false to cancel.
     */
    private fun invoke20(cause: Throwable?, result: PendingResult) {
        result.cancel(false)
    }

    /**
     * Returns true when key is used by none of the pattern's path, query or fragment arguments.
     * For example, with path arguments [id] and query arguments [page], the key sort gives true
     * and the key page gives false.
     */
    private fun invoke19(key: String, target: DeepLinkPattern): Boolean {
        val pathArguments = target.pathArguments
        // Reading value builds the lazy query map if it was not built yet; argument names from
        // every query parameter are then gathered.
        val queryMap = (target.queryParameters as Lazy<*>).value as Map<*, *>
        val argumentNames = ArrayList<Any?>()
        for (parameter in queryMap.values) {
            argumentNames.addAll((parameter as QueryParameter).argumentNames)
        }
        val fragmentArguments = (target.fragmentArguments as Lazy<*>).value as List<*>
        return !(pathArguments + argumentNames + fragmentArguments).contains(key)
    }

    private fun invoke18(density: Density, target: LayoutNode) {
        target.setDensity(density)
    }

    /**
     * Only reads the element and returns null; for standard lists an out-of-range index throws
     * IndexOutOfBoundsException from the read.
     */
    private fun invoke17(index: Int, target: List<*>): Any? {
        target[index]
        return null
    }

    /**
     * Records that value was read in the observer's current scope, all under the observer's lock.
     * The current map and scope must be set, or the non-null assertions throw.
     */
    private fun invoke16(value: Any?, observer: SnapshotObserver) {
        synchronized(observer.lock) {
            val scopeMap = observer.currentMap!!
            val scope = scopeMap.currentScope!!
            val token = scopeMap.currentToken
            val reads = scopeMap.currentScopeReads

            // On the first read in a scope, the read map is created and stored both as the current
            // reads and in scopeToValues, so later reads in that scope reuse it.
            val validReads = reads ?: run {
                val newReads = ObjectIntMap()
                scopeMap.currentScopeReads = newReads
                scopeMap.scopeToValues.set(scope, newReads)
                newReads
            }
            scopeMap.recordRead(value, token, scope, validReads)
        }
    }

    /**
     * A value counts as saveable when the registry has no predicate, or when the predicate accepts
     * it.
     */
    private fun invoke15(value: Any?, target: SaveableRegistry): Boolean {
        val predicate = target.canBeSaved
        return if (predicate != null) predicate.test(value) else true
    }

    /**
     * Builds an ordered map from a flat key/value list and returns the callback's result for it,
     * so ["a", 1, "b", 2] becomes {a=1, b=2}. An odd length fails the check with
     * IllegalStateException. A repeated key keeps its first position but takes its last value. A
     * non-String key throws ClassCastException.
     */
    private fun invoke14(items: List<Any?>, target: MapCallback): Any? {
        // Items alternate key, value.
        check(items.size % 2 == 0) { "non-zero remainder" }
        val result = LinkedHashMap<String, Any?>()
        var i = 0
        while (i < items.size) {
            result[items[i] as String] = items[i + 1]
            i += 2
        }
        return target(result)
    }

    /**
     * Ignores its argument and returns the runtime's init future; CameraCallback kind 9 uses a
     * kind-13 handler as its transform input.
     */
    private fun invoke13(ignored: Void?, target: CameraRuntime): Any? {
        return target.initFuture
    }

    /**
     * Formats one edit command as a log line. The prefix is " > " when it is the same instance as
     * current, and three spaces otherwise so lines align. Commit and set-composing commands show
     * only text length and new cursor position. Unknown types show their simple class name, or a
     * placeholder for anonymous classes.
     */
    private fun invoke12(command: EditCommand, current: EditCommand?): String {
        val sb = StringBuilders.startingWith(if (current === command) " > " else "   ")
        val name: String
        when (command) {
            is CommitTextCommand -> name = androidx.fragment.app.d0_2.n(
                StringBuilder("CommitTextCommand(text.length=").append(command.annotatedText.text.length)
                    .append(", newCursorPosition="), command.newCursorPosition, ')'
            )
            is SetComposingTextCommand -> name = androidx.fragment.app.d0_2.n(
                StringBuilder("SetComposingTextCommand(text.length=").append(command.annotatedText.text.length)
                    .append(", newCursorPosition="), command.newCursorPosition, ')'
            )
            is SetComposingRegionCommand -> name = command.toString()
            is DeleteSurroundingTextCommand -> name = command.toString()
            is DeleteSurroundingTextInCodePointsCommand -> name = command.toString()
            is SetSelectionCommand -> name = command.toString()
            is FinishComposingTextCommand -> name = "FinishComposingTextCommand()"
            is DeleteAllCommand -> name = "DeleteAllCommand()"
            else -> name = "Unknown EditCommand: " + (command::class.simpleName ?: "{anonymous EditCommand}")
        }
        return sb.append(name).toString()
    }

    /**
     * Resolves a copy of the request with its first field set to null, keeping weight, style,
     * synthesis and cache key, and returns the resolved value.
     */
    private fun invoke11(request: TypefaceRequest, target: TypefaceResolver): Any? {
        return target.resolve(
            TypefaceRequest(
                null,
                request.fontWeight,
                request.fontStyle,
                request.fontSynthesis,
                request.resourceCacheKey
            )
        ).value
    }

    private fun invoke10(value: Any?, target: CompositionImpl) {
        target.recordReadOf(value)
    }

    /**
     * Runs when the recomposer's effect job completes, under stateLock. With a runner job, the
     * state becomes ShuttingDown, the runner is cancelled with a cancellation wrapping cause, the
     * work continuation is dropped and a completion callback carrying cause is attached. With no
     * runner, the cancellation becomes closeCause and the state goes straight to ShutDown.
     */
    private fun invoke9(cause: Throwable?, target: Recomposer) {
        val cancellation = Cancellations.cancellationException("Recomposer effect job completed", cause)
        synchronized(target.stateLock) {
            val runnerJob = target.runnerJob
            if (runnerJob != null) {
                target.state.updateState(null, RecomposerState.ShuttingDown)
                Recomposer.activeInstances
                runnerJob.cancel(cancellation)
                target.workContinuation = null
                runnerJob.invokeOnCompletion(CompletionCallback(target, 11, cause))
            } else {
                target.closeCause = cancellation
                target.state.updateState(null, RecomposerState.ShutDown)
            }
        }
    }

    /**
     * Appends the producer's current value, which may be null, and returns true; each call grows
     * the list by exactly one.
     */
    private fun invoke8(list: MutableList<Any?>, target: FloatProducer): Boolean {
        list.add(target.invoke() as Float?)
        return true
    }

    private fun invoke7(receiver: SemanticsReceiver, target: SemanticsValue) {
        SemanticsWriter.write(receiver, target.value)
    }

    /**
     * Cancels the signal only when completion carries an error; a null cause leaves the signal
     * alone.
     */
    private fun invoke6(error: Throwable?, target: CancellationSignal) {
        error?.let { target.cancel() }
    }

    /**
     * A non-null error moves the store into a FailedState. In every case, the store's absolute
     * path is then removed from the shared active-files collection under its lock.
     */
    private fun invoke5(error: Throwable?, target: FileStore) {
        error?.let { target.state.updateState(null, FailedState(it)) }
        val lock = FileStore.activeFilesLock
        val store = target
        synchronized(lock) {
            FileStore.activeFiles.remove(store.file().absolutePath)
        }
    }

    private fun invoke4(command: EditCommand, target: CommandConsumer) {
        target.consume(command)
    }

    /**
     * Draws a rectangle filled with the brush, passing fixed zero and null arguments plus a mask
     * to the defaults helper.
     */
    private fun invoke3(scope: DrawScope, brush: Brush) {
        DrawScope.drawRectWithDefaults(scope, brush, 0L, 0L, 0.0f, null, 126)
    }

    /**
     * Applies a scroll delta and returns the part actually consumed, keeping the offset within
     * 0..max. With offset 90 and max 100, a delta of 20 returns 10 and leaves 100, a delta of -95
     * returns -90 and leaves 0, and a delta of 5 returns 5.
     */
    private fun invoke2(delta: Float, target: ScrollRange): Float {
        val map = target.offset
        val scrollValue = map.floatValue()
        val scrollMax = target.maxOffset.floatValue()
        val destValue = scrollValue + delta
        // Keep the resulting offset within 0..max.
        val clamped = when {
            destValue > scrollMax -> scrollMax - scrollValue
            destValue < 0f -> -scrollValue
            else -> delta
        }
        map.setFloatValue(scrollValue + clamped)
        return clamped
    }

    /**
     * Passes the matrix values to the owner's localToScreen only while the node is attached; for a
     * detached node the matrix is left as it was.
     */
    private fun invoke1(matrix: Matrix, target: CoordinatesNode) {
        val matrixValues = matrix.values
        if (target.isAttached()) NodeOwners.requireOwner(target).localToScreen(target, matrixValues)
    }

    /**
     * Sets the handle info for a cursor handle, taking its position from the source at call time
     * and anchoring it in the middle.
     */
    private fun invoke0(receiver: SemanticsReceiver, target: HandlePositionSource) {
        (receiver as SemanticsConfiguration).set(
            HandleSemantics.handleInfoKey,
            HandleInfo(Handle.Cursor, target.position(), HandleAnchor.Middle, true)
        )
    }

    /**
     * Builds a kind-12 handler whose target is the given command; the session is accepted but not
     * stored.
     */
    constructor(command: EditCommand, session: InputSession) : this(12, command)
}
