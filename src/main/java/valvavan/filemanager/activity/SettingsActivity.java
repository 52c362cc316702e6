/*
 * Settings screen that hosts one preference fragment built from root_preferences and shows an up
 * button. The fragment is added only on first creation, because the fragment manager restores it
 * after recreation. Up navigation pops the fragment back stack before falling back to the default
 * behaviour.
 */
package valvavan.filemanager.activity;

import android.os.Bundle;

import valvavan.filemanager.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import support.lookup.ConstantLookup;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is computed at runtime from two ConstantLookup values. It must resolve to
        // a layout that contains the R.id.settings container used below.
        setContentView(0x7f0c1a9a ^ 0x411 ^ 0x916 ^ 0x1e02 ^ ConstantLookup.lookupInt("\u06e4\u06e2\u06e8")
                ^ ConstantLookup.lookupInt("\u06e2\u06e7\u06e2"));
        // Adds the fragment only when there is no saved state. After recreation the restored
        // fragment is already present, and adding another would create a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.settings, new RootPreferencesFragment());
            transaction.commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current title under "TITLE_TAG". Nothing in this class reads it back.
        outState.putCharSequence("TITLE_TAG", getTitle());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // A fragment popped off the back stack consumes the up press. Only with an empty stack
        // does default up navigation run.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        }
        return super.onSupportNavigateUp();
    }

    public static class RootPreferencesFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // rootKey, when not null, makes the fragment show the preference screen with that key
            // inside the XML instead of the root.
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
        }
    }
}
