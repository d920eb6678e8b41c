// Stand-in for Play Core's AppUpdateInfo (not served by any reachable registry): whether an update
// is there and which install types it allows.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.AppUpdateType;

public class AppUpdateInfo {
    private final int updateAvailability;
    private final boolean immediateAllowed;
    private final boolean flexibleAllowed;

    AppUpdateInfo(int updateAvailability, boolean immediateAllowed, boolean flexibleAllowed) {
        this.updateAvailability = updateAvailability;
        this.immediateAllowed = immediateAllowed;
        this.flexibleAllowed = flexibleAllowed;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return appUpdateType == AppUpdateType.IMMEDIATE ? immediateAllowed
                : appUpdateType == AppUpdateType.FLEXIBLE && flexibleAllowed;
    }
}
