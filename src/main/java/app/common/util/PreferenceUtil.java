package app.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
