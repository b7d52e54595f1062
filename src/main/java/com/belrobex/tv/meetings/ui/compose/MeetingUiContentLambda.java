/*
 * Two-argument Compose content function (Composer, changed flags) used in three forms. The form is
 * fixed by which constructor runs, since each constructor sets classId itself. Eight captured
 * objects sit in Object fields whose names match only the drawer forms. Each branch casts them
 * back to the types its constructor took and calls a static renderer: the drawer, the drawer body,
 * or ContentLayout.render.
 */
package com.belrobex.tv.meetings.ui.compose;

import android.app.Activity;
import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;

import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel;

import content.ContentLayout;
import drawer.NavigationDrawerState;
import focus.FocusRequesterState;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;
import lazyitem.LazyItemOptions;
import permissions.PermissionLauncher;
import scroll.ContentScrollState;
import components.ComposeState;
import components.SliderConfig;

public final class MeetingUiContentLambda implements Function2 {
    public final int classId;
    public final Object activity;
    public final Object context;
    public final Object dialogState;
    public final Object drawerState;
    public final Object participants;
    public final Object sessionState;
    public final Object state;
    public final Object viewModel;

    /**
     * Sets classId 1 for renderDrawer. Its parameters match the classId 0 constructor except that
     * the drawer state comes before the view model; that order alone decides which constructor,
     * and so which branch, a call site gets.
     */
    public MeetingUiContentLambda(NavigationDrawerState drawerState, MeetingUiViewModel meetingUiViewModel, PermissionLauncher permissionLauncher, Context context, CoroutineScope coroutineScope, Activity activity, State stateHolder, ContentScrollState scrollState) {
        this.classId = 1;
        this.drawerState = drawerState;
        this.viewModel = meetingUiViewModel;
        this.sessionState = permissionLauncher;
        this.context = context;
        this.participants = coroutineScope;
        this.activity = activity;
        this.dialogState = stateHolder;
        this.state = scrollState;
    }

    /**
     * Sets classId 2. Here the field names do not describe the contents: viewModel holds the
     * ComposeState, drawerState the Modifier, and context the LazyItemOptions. The two
     * FocusRequesterStates and the two content functions fill the rest. The trailing int is not
     * stored.
     */
    public MeetingUiContentLambda(ComposeState composeState, Modifier modifier, SliderConfig sliderConfig, LazyItemOptions lazyItemOptions, FocusRequesterState focusRequesterState, FocusRequesterState focusRequesterState2, Function2 function2, Function3 function3, int n) {
        this.classId = 2;
        this.viewModel = composeState;
        this.drawerState = modifier;
        this.sessionState = sliderConfig;
        this.context = lazyItemOptions;
        this.participants = focusRequesterState;
        this.activity = focusRequesterState2;
        this.dialogState = function2;
        this.state = function3;
    }

    /**
     * Sets classId 0 for renderDrawerBody. The view model comes first, which is the reverse of the
     * classId 1 constructor.
     */
    public MeetingUiContentLambda(MeetingUiViewModel meetingUiViewModel, NavigationDrawerState drawerState, PermissionLauncher permissionLauncher, Context context, CoroutineScope coroutineScope, Activity activity, State stateHolder, ContentScrollState scrollState) {
        this.classId = 0;
        this.viewModel = meetingUiViewModel;
        this.drawerState = drawerState;
        this.sessionState = permissionLauncher;
        this.context = context;
        this.participants = coroutineScope;
        this.activity = activity;
        this.dialogState = stateHolder;
        this.state = scrollState;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // Case 0 is empty and falls out to renderDrawerBody, 1 calls renderDrawer, and any other
        // value, in practice 2, renders ContentLayout.
        switch (this.classId) {
            default: {
                // fixed changed-flags for this composable call
                ContentLayout.render((ComposeState)this.viewModel, (Modifier)this.drawerState, (SliderConfig)this.sessionState, (LazyItemOptions)this.context, (FocusRequesterState)this.participants, (FocusRequesterState)this.activity, (Function2)this.dialogState, (Function3)this.state, (Composer)object, 12807217);
                // Unit is returned directly because this branch does not return the result of
                // render; the second argument is unused here.
                return Unit.INSTANCE;
            }
            case 1: {
                // Unboxing object2 throws NullPointerException if the flags argument is null.
                return MeetingUiKt.renderDrawer((NavigationDrawerState)this.drawerState, (MeetingUiViewModel)this.viewModel, (PermissionLauncher)this.sessionState, (Context)this.context, (CoroutineScope)this.participants, (Activity)this.activity, (State)this.dialogState, (ContentScrollState)this.state, (Composer)object, (Integer)object2);
            }
            case 0: 
        }
        return MeetingUiKt.renderDrawerBody((NavigationDrawerState)this.drawerState, (MeetingUiViewModel)this.viewModel, (PermissionLauncher)this.sessionState, (Context)this.context, (CoroutineScope)this.participants, (Activity)this.activity, (State)this.dialogState, (ContentScrollState)this.state, (Composer)object, (Integer)object2);
    }
}
