// Stand-in for QMUI's swipe-back activity manager (com.qmuiteam:arch is not served); nothing in the app swipes back, so init has nothing to track.
package q.d.a.e;

import android.app.Application;

public class h {

    public static void d(Application application) {
    }
}
