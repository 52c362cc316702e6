package valvavan.filemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import app.common.dialog.AppDialog;
import app.common.startup.AppInitializer;
import app.common.util.ShellUtil;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.textview.QMUILinkTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import valvavan.App;
import valvavan.filemanager.activity.CrashActivity;
import valvavan.filemanager.activity.MainActivity;
import valvavan.filemanager.activity.SettingsActivity;
import valvavan.filemanager.activity.SplashActivity;
import valvavan.filemanager.ui.web.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private static final String UPDATE = "{\"version\":\"2.0\",\"version_code\":%d,\"update_info\":\"--修复\","
            + "\"download_url\":\"http://localhost/latest.apk\",\"web_url\":\"http://localhost/\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // No frame is drawn here, so the drawer's slide is settled by the scroll step that drawing runs.
    private static void settle(DrawerLayout drawer) {
        idle();
        drawer.computeScroll();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void crashOnAnyThreadOpensCrashScreen() throws Exception {
        assertTrue(app instanceof App);
        Field instance = AppInitializer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // the test JVM outlives each test's application: start this one's again
        app.onCreate();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom https://example.org/bug");
        });
        thread.start();
        thread.join();
        Intent intent = started();
        assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());

        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
        assertEquals("错误页面", ((QMUITopBar) crash.findViewById(R.id.top_bar)).getTitle().toString());
        QMUILinkTextView text = crash.findViewById(R.id.link_text_view);
        assertTrue(text.getText().toString().contains("IllegalStateException: boom"));
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        idle();
        assertEquals("url=https://example.org/bug", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashWithoutPermissionsAsks() {
        SplashActivity cancelled = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        assertEquals("缺少必要权限", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertTrue(cancelled.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        splash.onRequestPermissionsResult(10, request.requestedPermissions, new int[] {-1, -1, -1});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());

        ActivityController<SplashActivity> granted = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(app).grantPermissions(splash.permissions);
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowAppOpsManager appOps = shadowOf(app.getSystemService(AppOpsManager.class));
        int uid = app.getApplicationInfo().uid;
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        granted.get().onRequestPermissionsResult(10, splash.permissions, new int[3]);
        assertFalse(granted.get().isFinishing()); // all-files access is still asked for in the settings
        Intent settings = shadowOf(granted.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        granted.pause().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(granted.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWithPermissionsOpensMainAfterOneSecond() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(started());
        idle();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        splash.onRequestPermissionsResult(10, splash.permissions, new int[3]);
        idle();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void mainScreenNavigatesThroughDrawer() {
        MainActivity main = main();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment);
        assertEquals(R.id.nav_home, nav.getCurrentDestination().getId());
        assertEquals("首页", toolbar.getTitle().toString());

        main.binding.navView.getMenu().performIdentifierAction(R.id.nav_software, 0);
        idle();
        assertEquals(R.id.nav_software, nav.getCurrentDestination().getId());
        assertEquals("软件", toolbar.getTitle().toString());

        DrawerLayout drawer = main.binding.drawerLayout;
        main.onSupportNavigateUp();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
    }

    @Test
    public void settingsSwitchWritesWhatMainReads() {
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started()).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        SwitchPreferenceCompat autoCheck = fragment.findPreference("auto_check_update");
        autoCheck.performClick();
        assertTrue(app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).getBoolean("auto_check_update", false));
        assertTrue(settings.onSupportNavigateUp());
    }

    @Test
    public void requestRootRunsShell() {
        shadowOf(main()).clickMenuItem(R.id.action_request_root);
        assertEquals("", ShellUtil.exec("no-such-command"));
    }

    @Test
    public void contactAuthorOpensBrowserOrToasts() {
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.action_contact_author);
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        shadowOf(app).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.action_contact_author);
        assertEquals("无法打开链接: ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackLoadsUrlInWebView() {
        shadowOf(main()).clickMenuItem(R.id.action_feedback);
        Intent intent = started();
        assertEquals("", intent.getStringExtra("MyUrl"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent.putExtra("MyUrl", "http://localhost/feedback")).setup().get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost/feedback", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsSpecification() throws Exception {
        shadowOf(main()).clickMenuItem(R.id.action_show_about_dialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        String specification = new String(Files.readAllBytes(Paths.get("src/main/assets/specification.txt")), StandardCharsets.UTF_8);
        assertEquals(specification, message.getText().toString());
    }

    @Test
    public void updateCheckFetchesAndShowsNewVersion() throws Exception {
        MainActivity main = main();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(String.format(UPDATE, 2)));
        String url = server.url("/update.json").toString();
        assertThrows(NetworkOnMainThreadException.class, () -> main.fetchUrl(url));
        String[] fetched = new String[1];
        Thread thread = new Thread(() -> {
            try {
                fetched[0] = main.fetchUrl(url);
            } catch (Exception ignored) {
            }
        });
        thread.start();
        thread.join();
        server.shutdown();

        main.viewModel.setUpdateInfo(fetched[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "新版本: 2.0"));
        assertNotNull(find(dialog.getWindow().getDecorView(), "✔ 修复"));

        main.viewModel.setUpdateInfo(String.format(UPDATE, 1));
        assertEquals("已是最新版", ShadowToast.getTextOfLatestToast());
        main.viewModel.setUpdateInfo("{\"version\":\"3.0\"}");
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateActionsDownloadBrowseAndCancel() throws Exception {
        MainActivity main = main();
        File stale = new File(main.getExternalFilesDir("Download"), "latest.apk");
        new FileOutputStream(stale).close();
        PackageInfo older = new PackageInfo(); // a validly signed earlier update
        older.packageName = main.getPackageName();
        older.versionCode = 1;
        older.signatures = new Signature[] {new Signature("0102")};
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(older.packageName).signatures = older.signatures;
        shadowOf(main.getPackageManager()).setPackageArchiveInfo(stale.getAbsolutePath(), older);
        main.viewModel.setUpdateInfo(String.format(UPDATE, 2));
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        find(window, "下载").performClick();
        assertFalse(stale.exists());
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://localhost/latest.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        find(window, "浏览器下载").performClick();
        assertEquals("http://localhost/", started().getDataString());
        find(window, "取消").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
