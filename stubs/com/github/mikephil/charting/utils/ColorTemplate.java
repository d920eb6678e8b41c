// Stand-in for MPAndroidChart's ColorTemplate (not served by any reachable registry): only rgb(),
// which reads an opaque colour from "#RRGGBB".
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {
    private ColorTemplate() {
    }

    public static int rgb(String hex) {
        int c = Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16);
        return Color.rgb((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF);
    }
}
