package valvavan;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import app.common.startup.AppInitializer;

import q.d.a.e.h;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        h.d(this);
        AppInitializer.getInstance(this).init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("App", "onConfigurationChanged");
    }
}
