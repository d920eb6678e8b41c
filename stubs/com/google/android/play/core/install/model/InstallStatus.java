// Stand-in for Play Core's InstallStatus (not served by any reachable registry): the install step
// an InstallState reports; only the one the app checks.
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int DOWNLOADED = 11;

    private InstallStatus() {
    }
}
