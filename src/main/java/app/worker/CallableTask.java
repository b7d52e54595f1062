package app.worker;

import app.callbacks.Callback;
import app.callbacks.Invocable;
import app.coroutines.CoroutineScope;
import app.device.SystemIdInfoDao;
import app.focus.FocusRequester;
import app.material.ContentInfoSource;
import app.media2.MeetingDatabase;
import app.media2.RequestSpec;
import app.model.WorkProgress;
import app.navigation.NavDrawerState;
import app.runtime.State;
import app.work.Data;
import app.work.Logger2;

import androidx.room.RoomDatabase;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import com.belrobex.tv.direct_calls.ui.compose.component.HardwareDialogType;
import com.belrobex.tv.direct_calls.ui.compose.screens.DirectCallUiScreenKt;
import com.belrobex.tv.direct_calls.ui.viewmodel.DirectCallsViewModel;
import com.belrobex.tv.recordingplayer.presentation.ui.components.SettingsItemPlaybackDrawerBodyKt;
import com.belrobex.tv.recordingplayer.presentation.ui.composables.PlayBackSpeed;
import com.belrobex.tv.recordingplayer.presentation.ui.composables.RecordedMeetingPlayerKt;
import com.belrobex.tv.ui.activity.SearchContactActivity;
import com.belrobex.tv.ui.compose.MainNavigationDrawerKt;
import com.belrobex.tv.ui.compose.screens.HomeScreenKt;
import com.belrobex.tv.ui.compose.screens.SettingScreenKt;
import com.belrobex.tv.ui.viewmodel.AppUpdateViewModel;

import android.app.Activity;
import android.content.Context;

import java.util.Objects;
import java.util.UUID;

/**
 * Runs one of several fixed actions chosen by selector. The three arguments are untyped and are
 * cast per case, so their order and types must match that case.
 */
public final class CallableTask implements Invocable {

    public final int selector;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The selector comes last. Arguments that don't fit the casts of the chosen case make invoke
     * throw ClassCastException.
     */
    public CallableTask(Object first, Object second, Object third, int selector) {
        this.selector = selector;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        // Selector 0 stores work progress and 1 to 6 each forward to a UI action. Any other value,
        // including a negative one, runs the default branch.
        switch (this.selector) {
            case 0:
                WorkProgressUpdater workProgressUpdater = (WorkProgressUpdater) this.first;
                UUID uuid = (UUID) this.second;
                Data data = (Data) this.third;
                workProgressUpdater.getClass();
                String workSpecId = uuid.toString();
                Logger2 logger2 = Logger2.get();
                uuid.toString();
                Objects.toString(data);
                logger2.getClass();
                WorkDatabase workDatabase = workProgressUpdater.workDatabase;
                // The outer transaction makes the spec lookup and the progress insert one unit.
                workDatabase.beginTransaction();
                try {
                    RequestSpec workSpec = workDatabase.f().getWorkSpec(workSpecId);
                    // No spec row means progress arrived after the work finished. The throw leaves
                    // the transaction unmarked, so nothing is committed.
                    if (workSpec == null) {
                        throw new IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                    }
                    // Progress is inserted only in state 2. Any other state skips the insert but
                    // still commits the empty outer transaction.
                    if (workSpec.state == 2) {
                        WorkProgress workProgress = new WorkProgress(workSpecId, data);
                        MeetingDatabase meetingDatabase = workDatabase.e();
                        RoomDatabase roomDatabase = (WorkDatabase_Impl) meetingDatabase.roomDatabase;
                        // The nested transaction is ended on both the success and the error path,
                        // so the outer one is never left unbalanced.
                        roomDatabase.assertNotSuspendingTransaction();
                        roomDatabase.beginTransaction();
                        try {
                            ((SystemIdInfoDao) meetingDatabase.dao).insert(workProgress);
                            roomDatabase.setTransactionSuccessful();
                            roomDatabase.endTransaction();
                        } catch (Throwable error) {
                            roomDatabase.endTransaction();
                            throw error;
                        }
                    } else {
                        Logger2.get().getClass();
                    }
                    workDatabase.setTransactionSuccessful();
                } catch (Throwable failure) {
                    try {
                        Logger2.get().getClass();
                        throw failure;
                    } finally {
                        workDatabase.endTransaction();
                    }
                }
                // Only the success path reaches here. The failure path already ended the
                // transaction in the finally block, so each path ends it exactly once.
                workDatabase.endTransaction();
                return null;
            case 1:
                return DirectCallUiScreenKt.onHardwareDialogConfirm((DirectCallsViewModel) this.first, (HardwareDialogType) this.second, (Activity) this.third);
            case 2:
                return SettingsItemPlaybackDrawerBodyKt.runSelectAction((Callback) this.first, (PlayBackSpeed) this.second, (Invocable) this.third);
            case 3:
                return RecordedMeetingPlayerKt.closeDrawerOrHide((ContentInfoSource) this.first, (CoroutineScope) this.second, (State) this.third);
            case 4:
                return SearchContactActivity.startDirectCallUi((State) this.first, (State) this.second, (SearchContactActivity) this.third);
            case 5:
                return MainNavigationDrawerKt.openUpdateDialog((AppUpdateViewModel) this.first, (NavDrawerState) this.second, (FocusRequester) this.third);
            case 6:
                return HomeScreenKt.startDirectCall((State) this.first, (State) this.second, (Context) this.third);
            default:
                return SettingScreenKt.onBackPressed((NavDrawerState) this.first, (State) this.second, (Activity) this.third);
        }
    }
}
