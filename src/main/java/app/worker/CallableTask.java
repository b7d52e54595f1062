/*
 * Packs one of eight zero-argument actions into a single Function0. The selector chosen at
 * construction picks the branch in invoke, and first, second and third carry that branch's
 * arguments, cast to the types the branch expects. Case 0 stores work progress in the WorkDatabase
 * inside a transaction and returns null. Cases 1 to 6 and the default each hand the three values
 * to one UI or view-model function and return Unit.INSTANCE. A value of the wrong type fails with
 * ClassCastException only when invoke runs, not at construction.
 */
package app.worker;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusRequester;
import androidx.tv.material3.DrawerState;
import androidx.work.Data;
import androidx.work.Logger;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkProgress;
import androidx.work.impl.model.WorkSpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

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

public final class CallableTask implements Function0<Object> {

    /**
     * Values 0 to 6 pick a specific case, and every other value runs the default settings
     * back-press action.
     */
    public final int selector;
    public final Object first;
    public final Object second;
    public final Object third;

    public CallableTask(Object first, Object second, Object third, int selector) {
        this.selector = selector;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                // Case 0 expects first to be a WorkProgressUpdater, second the work's UUID and
                // third the progress Data.
                WorkProgressUpdater workProgressUpdater = (WorkProgressUpdater) this.first;
                UUID uuid = (UUID) this.second;
                Data data = (Data) this.third;
                workProgressUpdater.getClass();
                // The UUID's string form serves as the work spec id, both for the lookup and for
                // the stored WorkProgress row.
                String workSpecId = uuid.toString();
                Logger logger2 = Logger.get();
                uuid.toString();
                Objects.toString(data);
                logger2.getClass();
                WorkDatabase workDatabase = workProgressUpdater.workDatabase;
                // The transaction opens before the lookup, so the state check and the insert see
                // the same database state.
                workDatabase.beginTransaction();
                try {
                    WorkSpec workSpec = workDatabase.workSpecDao().getWorkSpec(workSpecId);
                    // A missing spec throws here. The catch below ends the transaction and
                    // rethrows, so the caller sees this exception.
                    if (workSpec == null) {
                        throw new IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                    }
                    // Progress is inserted only while the work runs. Any other state skips the insert
                    // but still commits the empty outer transaction.
                    if (workSpec.state == WorkInfo.State.RUNNING) {
                        WorkProgress workProgress = new WorkProgress(workSpecId, data);
                        // The DAO's insert runs in its own nested transaction, ended on both the
                        // success and the error path, so the outer one is never left unbalanced.
                        workDatabase.workProgressDao().insert(workProgress);
                    } else {
                        Logger.get().getClass();
                    }
                    // Marked successful on both the RUNNING and the skipped path, so the
                    // endTransaction after the try commits.
                    workDatabase.setTransactionSuccessful();
                } catch (Throwable failure) {
                    // On any failure, the transaction is ended without having been marked
                    // successful, so nothing it did is committed. The same throwable is rethrown,
                    // and the later endTransaction is not reached.
                    try {
                        Logger.get().getClass();
                        throw failure;
                    } finally {
                        workDatabase.endTransaction();
                    }
                }
                // Reached only when the try block finished without throwing; this ends the
                // transaction opened above.
                workDatabase.endTransaction();
                return null;
            case 1:
                DirectCallUiScreenKt.onHardwareDialogConfirm((DirectCallsViewModel) this.first, (HardwareDialogType) this.second, (Activity) this.third);
                return Unit.INSTANCE;
            case 2:
                SettingsItemPlaybackDrawerBodyKt.runSelectAction((Function1) this.first, (PlayBackSpeed) this.second, (Function0) this.third);
                return Unit.INSTANCE;
            case 3:
                // Case 3 uses the androidx.compose.material3 DrawerState, unlike cases 5 and
                // default, which use the androidx.tv.material3 one imported at the top.
                RecordedMeetingPlayerKt.closeDrawerOrHide((androidx.compose.material3.DrawerState) this.first, (CoroutineScope) this.second, (MutableState) this.third);
                return Unit.INSTANCE;
            // Case 4 takes its receiver from third and passes first and second as the arguments,
            // unlike the other cases, which pass the values in order to a static function.
            case 4:
                ((SearchContactActivity) this.third).startDirectCallUi((MutableState) this.first, (MutableState) this.second);
                return Unit.INSTANCE;
            case 5:
                MainNavigationDrawerKt.openUpdateDialog((AppUpdateViewModel) this.first, (DrawerState) this.second, (FocusRequester) this.third);
                return Unit.INSTANCE;
            case 6:
                HomeScreenKt.startDirectCall((MutableState) this.first, (MutableState) this.second, (Context) this.third);
                return Unit.INSTANCE;
            // Every selector outside 0 to 6 lands here.
            default:
                SettingScreenKt.onBackPressed((DrawerState) this.first, (MutableState) this.second, (Activity) this.third);
                return Unit.INSTANCE;
        }
    }
}
