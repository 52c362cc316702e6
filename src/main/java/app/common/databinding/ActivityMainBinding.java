package app.common.databinding;

import android.view.LayoutInflater;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import valvavan.filemanager.R;

public final class ActivityMainBinding {

    public final DrawerLayout drawerLayout;
    public final NavigationView navView;

    private ActivityMainBinding(DrawerLayout root) {
        drawerLayout = root;
        navView = root.findViewById(R.id.nav_view);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return new ActivityMainBinding((DrawerLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    public DrawerLayout getRoot() {
        return drawerLayout;
    }
}
