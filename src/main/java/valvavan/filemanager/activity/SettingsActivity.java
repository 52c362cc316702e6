package valvavan.filemanager.activity;

import android.os.Bundle;

import valvavan.filemanager.R;

import o.b.b.d;
import o.l.b.v_2;
import o.q.g;

import support.lookup.ConstantLookup;

public class SettingsActivity extends d {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(0x7f0c1a9a ^ 0x411 ^ 0x916 ^ 0x1e02 ^ ConstantLookup.lookupInt("\u06e4\u06e2\u06e8")
                ^ ConstantLookup.lookupInt("\u06e2\u06e7\u06e2"));
        if (savedInstanceState == null) {
            v_2 transaction = z().j();
            transaction.o(R.id.settings, new RootPreferencesFragment());
            transaction.h();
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
        if (z().P0()) {
            return true;
        }
        return super.P();
    }

    public static class RootPreferencesFragment extends g {
        @Override
        public void X1(Bundle savedInstanceState, String rootKey) {
            i2(R.xml.root_preferences, rootKey);
        }
    }
}
