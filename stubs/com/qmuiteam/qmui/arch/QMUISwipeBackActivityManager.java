// Stand-in for QMUI's swipe-back activity manager (com.qmuiteam:arch is not served); nothing in the app swipes back, so init has nothing to track.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class QMUISwipeBackActivityManager {

    public static void init(Application application) {
    }
}
