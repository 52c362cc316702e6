/*
 * Application entry point. On creation it first registers this application with
 * QMUISwipeBackActivityManager and then runs AppInitializer's setup. A configuration change is
 * only logged after the framework handles it.
 */
package valvavan;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import app.common.startup.AppInitializer;

import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        QMUISwipeBackActivityManager.init(this);
        AppInitializer.getInstance(this).init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("App", "onConfigurationChanged");
    }
}
