/*
 * Runs one of many small zero-argument actions chosen by an integer kind, each working on a single
 * target object whose type depends on the kind. The actions include completing navigation
 * transitions, building and restoring a navigation controller, bumping a version counter, forcing
 * subcomposed slots to recompose, dispatching modifier-local updates, and refreshing layer
 * outlines. Each call is independent: the only state touched is whatever the target holds.
 */
package app.navigation

import android.os.Bundle
import android.webkit.WebView
import androidx.compose.foundation.c_2
import androidx.lifecycle.a0_2
import androidx.navigation.fragment.NavHostFragment
import conversion.Results
import coroutines.PendingResult
import coroutines.ScopeCancellation
import flows.FlowValues
import flows.ValueFlow
import foundation.ClickHandlerNode
import foundation.EdgeGlowEffect
import foundation.EdgeGlowFactory
import foundation.ObservedHolder
import foundation.OverscrollNode
import graphics.LayerScope
import jobs.WorkTracker
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import layer.LayerHandle
import modifier.ModifierNode
import modifierlocal.LocalKey
import modifierlocal.LocalUpdateManager
import navcontrol.BackStackEntry
import navcontrol.HostNavController
import navcontrol.NavigationState
import node.CompatNode
import node.Coordinator
import node.LocalValues
import node.UiNode
import observe.ObservedNode
import platform.CallbackSlot
import platform.HostView
import providers.LazyProvider
import providers.Service
import rendering.RenderState
import rendering.Renderer
import scrolling.VersionedItem
import state.InputValue
import state.ValueHolder
import stream.DataStream
import subcompose.SlotState
import subcompose.SubcomposeHost
import tls.TlsHandshake
import transport.Connection
import vector.VectorList
import java.security.cert.X509Certificate

/**
 * Zero-argument lambda whose body is selected by [kind] and which works on [target].
 */
class SwitchLambda(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Builds a kind 0 lambda over the given navigation state, so invoking it completes that
     * state's pending transitions.
     */
    constructor(entry: BackStackEntry, state: NavigationState) : this(0, state)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val state = target as NavigationState
            // Iterates the transitions flow's current value, so every entry pending at the moment
            // of the call is marked complete.
            for (entry in state.transitions.flow.value as Iterable<BackStackEntry>) {
                state.markTransitionComplete(entry)
            }
            Unit
        }
        1 -> {
            val fragment = target as NavHostFragment
            val context = fragment.context
                ?: throw IllegalStateException("NavController cannot be created before the fragment is attached")
            val controller = HostNavController(context)
            controller.setLifecycleOwner(fragment)
            controller.setViewModelStore(fragment.viewModelStore)
            // The dialog navigator is registered before the fragment navigator; both share the
            // child fragment manager, so their transactions stay scoped to this fragment.
            val dialogNavigator = DialogDestinationNavigator(fragment.requireContext(), fragment.childFragmentManager)
            val navigatorProvider = controller.navigatorProvider
            navigatorProvider.addNavigator(dialogNavigator)
            val containerContext = fragment.requireContext()
            val containerFragmentManager = fragment.childFragmentManager
            val id = fragment.id
            // Fall back to the default container id when the fragment has none
            val containerId = if (id == 0 || id == -1) 2131427962 else id
            navigatorProvider.addNavigator(FragmentDestinationNavigator(containerContext, containerFragmentManager, containerId))
            // Restored state is consumed before the provider for the same key is registered below,
            // so a recreated fragment gets back its previous back stack.
            val savedState = fragment.savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:navControllerState")
            if (savedState != null) {
                controller.restoreState(savedState)
            }
            fragment.savedStateRegistry.registerSavedStateProvider("android-support-nav:fragment:navControllerState", a0_2(1, controller))
            val graphState = fragment.savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:graphId")
            if (graphState != null) {
                // A graph id saved across recreation overrides the fragment's current field, so
                // the graph chosen earlier is inflated again.
                fragment.graphId = graphState.getInt("android-support-nav:fragment:graphId")
            }
            fragment.savedStateRegistry.registerSavedStateProvider("android-support-nav:fragment:graphId", a0_2(2, fragment))
            val graphId = fragment.graphId
            var startDestinationArgs: Bundle? = null
            // A nonzero field graph id wins; otherwise the id comes from the arguments bundle,
            // e.g. field 0 with argument id 5 inflates graph 5 with the bundled start destination
            // arguments, while both 0 leaves the controller with no graph.
            if (graphId != 0) {
                controller.setGraph(controller.navInflaterLazy.value.inflate(graphId), null)
            } else {
                val arguments = fragment.arguments
                val argumentGraphId = arguments?.getInt("android-support-nav:fragment:graphId") ?: 0
                if (arguments != null) {
                    startDestinationArgs = arguments.getBundle("android-support-nav:fragment:startDestinationArgs")
                }
                if (argumentGraphId != 0) {
                    controller.setGraph(controller.navInflaterLazy.value.inflate(argumentGraphId), startDestinationArgs)
                }
            }
            controller
        }
        2 -> {
            (target as ObservedNode).refresh()
            Unit
        }
        3 -> Results.wrap((target as PendingResult).result())
        4 -> {
            val item = target as VersionedItem
            val version = item.version
            val versionState = item.versionState
            // The counter only advances if nobody bumped it since this item captured its version:
            // version 3 with state 3 sets state to 4, but with state already 4 nothing happens.
            if (version == versionState.currentValue()) {
                versionState.update(versionState.currentValue() + 1)
            }
            Unit
        }
        5 -> {
            (target as ClickHandlerNode).onClick.invoke()
            // Returns true after running the click callback, reporting the event as handled.
            true
        }
        6 -> ObservedNode.resolve((target as ObservedHolder).node)
        7 -> {
            val overscrollNode = target as OverscrollNode
            // Rereads the factory on each call, so a null factory also clears any previously
            // created edge glow effect.
            val factory = LocalValues.currentValueOf(overscrollNode, c_2.a) as EdgeGlowFactory?
            overscrollNode.overscrollFactory = factory
            overscrollNode.overscrollEffect = if (factory != null) {
                EdgeGlowEffect(factory.context, factory.density, factory.glowColor, factory.drawPadding)
            } else {
                null
            }
            Unit
        }
        8 -> FlowValues.latest((target as ValueFlow).current()) as InputValue
        9 -> (target as ValueHolder).value
        10 -> {
            (target as WebView?)?.goBack()
            Unit
        }
        11 -> (target as LazyProvider).instance.value as Service
        12 -> (target as RenderState).current
        13 -> (target as Renderer).render()
        14 -> ((target as Connection).stream as DataStream).open()
        15 -> {
            val state = (target as SubcomposeHost).state()
            val root = state.root
            val childCount = (root.foldedChildren() as VectorList).vector.size
            // Slots are only invalidated when the recorded index no longer matches the root's
            // current child count.
            if (state.currentIndex != childCount) {
                val nodeStates = state.nodeStates
                val values = nodeStates.values
                val metadata = nodeStates.metadata
                // Metadata is scanned in 8-slot groups from index 0 to size minus 2.
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var i = 0
                    while (true) {
                        var slot = metadata[i]
                        // Skip metadata groups with no occupied slot
                        if ((slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // Every group before the last holds 8 slots and the last holds 7: for
                            // i below lastIndex, i - lastIndex is negative, its inverse is
                            // non-negative and the shift yields 0, giving 8; at i == lastIndex the
                            // difference is 0, its inverse is -1, the shift yields 1, giving 7.
                            val slotCount = 8 - ((i - lastIndex).inv() ushr 31)
                            for (j in 0 until slotCount) {
                                // The loop treats a low byte below 0x80 as an occupied slot; its
                                // value sits at index i * 8 + j, e.g. group 2 slot 3 is
                                // values[19].
                                if ((slot and 0xFFL) < 0x80L) {
                                    (values[(i shl 3) + j] as SlotState).forceRecompose = true
                                }
                                slot = slot shr 8
                            }
                            // A short group can only be the last one, so the scan stops there.
                            if (slotCount != 8) {
                                break
                            }
                        }
                        if (i == lastIndex) {
                            break
                        }
                        i++
                    }
                }
                // Only a root that is not a lookahead root is asked to remeasure here.
                if (!root.isLookaheadRoot()) {
                    root.requestRemeasure()
                }
            }
            Unit
        }
        16 -> target as LayerHandle
        17 -> {
            val manager = target as LocalUpdateManager
            val insertedKeys = manager.insertedKeys
            val inserted = manager.inserted
            val removedKeys = manager.removedKeys
            // The flag is cleared before processing so that changes arriving during dispatch can
            // mark the manager invalid again.
            manager.invalidated = false
            // Collecting consumers in a set means a node reached through several keys is updated
            // exactly once.
            val toUpdate = HashSet<CompatNode>()
            val removed = manager.removed
            val removedContent = removed.content
            val removedSize = removed.size
            for (index in 0 until removedSize) {
                val layoutNode = removedContent[index] as UiNode
                // Removed nodes and their keys are parallel lists, matched by index.
                val key = removedKeys.content[index] as LocalKey
                val head = layoutNode.nodes.head as ModifierNode
                // Only an attached head node can reach live consumers, so detached trees are
                // skipped.
                if (head.isAttached) {
                    LocalUpdateManager.invalidateConsumers(head, key, toUpdate)
                }
            }
            // Removals are handled and cleared before insertions, and all four lists end empty so
            // the next pass starts fresh.
            removed.clear()
            removedKeys.clear()
            val insertedContent = inserted.content
            val insertedSize = inserted.size
            for (index in 0 until insertedSize) {
                val insertedNode = insertedContent[index] as CompatNode
                val key = insertedKeys.content[index] as LocalKey
                if (insertedNode.isAttached) {
                    LocalUpdateManager.invalidateConsumers(insertedNode, key, toUpdate)
                }
            }
            inserted.clear()
            insertedKeys.clear()
            for (compatNode in toUpdate) {
                compatNode.updateConsumer()
            }
            Unit
        }
        // Each peer certificate is cast to X509Certificate; a certificate of any other type throws
        // ClassCastException.
        18 -> (target as TlsHandshake).peerCertificates().map { it as X509Certificate }
        19 -> {
            val layoutDelegate = (target as UiNode).layoutDelegate
            // Marks children dirty in the measure pass, and in the lookahead pass when one exists.
            layoutDelegate.measurePass.childrenDirty = true
            val lookaheadPass = layoutDelegate.lookaheadPass
            if (lookaheadPass != null) {
                lookaheadPass.childrenDirty = true
            }
            Unit
        }
        20 -> {
            val block = target as (LayerScope) -> Unit
            val scope = Coordinator.sharedLayerScope
            block.invoke(scope)
            // The outline is computed after the block runs, so it reflects the shape, size,
            // direction and density the block just set on the shared scope.
            scope.outline = scope.shape.createOutline(scope.size, scope.layoutDirection, scope.density)
            Unit
        }
        21 -> (target as WorkTracker).snapshot()
        22 -> {
            // Cancels the host view's scope with no cause, ending any coroutines launched in it.
            ScopeCancellation.cancel((target as HostView).scope, null)
            Unit
        }
        23 -> {
            (target as CallbackSlot).callback = null
            Unit
        }
        else -> {
            ((target as Ref.ObjectRef<*>).element as Function0<*>).invoke()
            Unit
        }
    }
}
