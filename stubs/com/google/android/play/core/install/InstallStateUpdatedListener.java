// Stand-in for Play Core's InstallStateUpdatedListener (not served by any reachable registry):
// told each install step.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
