// Stand-in for Play Core's AppUpdateManager (not served by any reachable registry). No store is
// reachable, so no update is available unless a test calls setUpdateAvailable; install steps
// reach the registered listeners only through reportInstallState; starting the update flow and
// completing the update are recorded, nothing is installed.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {
    // What the absent store answers; read on every getAppUpdateInfo() call.
    private static boolean storeHasUpdate;
    private static boolean storeAllowsImmediate;

    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();
    private int startUpdateFlowCalls;
    private int lastUpdateType = -1;
    private int lastRequestCode = -1;
    private int completeUpdateCalls;

    AppUpdateManager() {
    }

    /** Test hook: the store offers an update, installable immediately or only flexibly. */
    public static void setUpdateAvailable(boolean immediateAllowed) {
        storeHasUpdate = true;
        storeAllowsImmediate = immediateAllowed;
    }

    /** Test hook: back to the default, no update available. */
    public static void setNoUpdateAvailable() {
        storeHasUpdate = false;
        storeAllowsImmediate = false;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(storeHasUpdate
                ? new AppUpdateInfo(UpdateAvailability.UPDATE_AVAILABLE, storeAllowsImmediate, true)
                : new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, false, false));
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    /** Test hook: tells every registered listener this install status. */
    public void reportInstallState(int installStatus) {
        InstallState state = new InstallState(installStatus);
        for (InstallStateUpdatedListener listener : new ArrayList<>(listeners))
            listener.onStateUpdate(state);
    }

    public void startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
                                         Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        startUpdateFlowCalls++;
        lastUpdateType = appUpdateType;
        lastRequestCode = requestCode;
    }

    public void completeUpdate() {
        completeUpdateCalls++;
    }

    /** Test hook: how often startUpdateFlowForResult was called. */
    public int getStartUpdateFlowCalls() {
        return startUpdateFlowCalls;
    }

    /** Test hook: the update type of the last startUpdateFlowForResult, or -1. */
    public int getLastUpdateType() {
        return lastUpdateType;
    }

    /** Test hook: the request code of the last startUpdateFlowForResult, or -1. */
    public int getLastRequestCode() {
        return lastRequestCode;
    }

    /** Test hook: how often completeUpdate was called. */
    public int getCompleteUpdateCalls() {
        return completeUpdateCalls;
    }
}
