package app.common.startup;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import valvavan.filemanager.activity.CrashActivity;

public class AppInitializer {

    private static AppInitializer instance;

    private final Context context;

    private AppInitializer(Context context) {
        this.context = context;
    }

    public static synchronized AppInitializer getInstance(Context context) {
        if (instance == null) instance = new AppInitializer(context.getApplicationContext());
        return instance;
    }

    public void init() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Intent intent = new Intent(context, CrashActivity.class);
            intent.putExtra("error", Log.getStackTraceString(error));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (previous != null) previous.uncaughtException(thread, error);
        });
    }
}
