package valvavan.filemanager.activity;

import android.os.Bundle;

import valvavan.filemanager.R;

import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import o.b.b.d;

import support.lookup.ConstantLookup;

public class SettingsActivity extends d {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(0x7f0c1a9a ^ 0x411 ^ 0x916 ^ 0x1e02 ^ ConstantLookup.lookupInt("\u06e4\u06e2\u06e8")
                ^ ConstantLookup.lookupInt("\u06e2\u06e7\u06e2"));
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.settings, new RootPreferencesFragment());
            transaction.commit();
        }
        o.b.b.a actionBar = J();
        if (actionBar != null) {
            actionBar.m(true);
            actionBar.n(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("TITLE_TAG", getTitle());
    }

    @Override
    public boolean P() {
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        }
        return super.P();
    }

    public static class RootPreferencesFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
        }
    }
}
