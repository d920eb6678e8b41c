// Stand-in for Play Core's InstallState (not served by any reachable registry): an install step,
// reported to InstallStateUpdatedListener.
package com.google.android.play.core.install;

public class InstallState {
    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() {
        return installStatus;
    }
}
