/*
 * Main screen that sets up a toolbar, a navigation drawer and a NavController, and can check for
 * an update. The check runs on a worker thread: checkUpdate fetches text with OkHttp through
 * downloadString, then posts it on the UI thread into UpdateViewModel. The LiveData observer
 * passes that text to showUpdateDialog, which parses the JSON, records latestVersionCode and
 * offers a dialog only when the remote version code is higher than the installed one. The dialog's
 * download action calls startDownload. It reuses an existing latest.apk only if
 * matchesInstalledSignature accepts it against latestVersionCode, and otherwise enqueues a new
 * download with DownloadManager.
 */
package valvavan.filemanager.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import app.common.base.BaseActivity;
import app.common.databinding.ActivityMainBinding;
import app.common.dialog.AppDialog;
import app.common.util.FileUtil;
import app.common.util.InstallUtil;
import app.common.util.PreferenceUtil;
import app.common.util.ShellUtil;
import app.common.util.ToastUtil;
import app.common.viewmodel.UpdateViewModel;

import valvavan.filemanager.R;
import valvavan.filemanager.ui.web.WebActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.common.base.Joiner;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import support.lookup.ConstantLookup;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends BaseActivity {

    /**
     * Set in initViews. onBackPressed throws AssertionError while it is still null.
     */
    public ActivityMainBinding binding;

    public UpdateViewModel viewModel;
    public AppBarConfiguration appBarConfig;

    public Context appContext;
    public Activity hostActivity;
    /**
     * The version_code from the last parsed update JSON, 0 until one is parsed.
     * matchesInstalledSignature treats any APK older than this as stale.
     */
    public long latestVersionCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplication();
        hostActivity = this;

        // Uses the package name plus "_preferences", the same file name the Android preference
        // library uses for default shared preferences.
        String PREFERENCE_FILE_NAME = getPackageName() + "_preferences";
        SharedPreferences sharedPreferences = PreferenceUtil.getPreferences(appContext, PREFERENCE_FILE_NAME);

        viewModel = new ViewModelProvider(this).get(UpdateViewModel.class);
        // The observer is attached before the automatic check can post a value, so the first
        // result reaches showUpdateDialog.
        observeUpdateInfo();
        initViews();

        // 自动检测更新
        if (sharedPreferences.getBoolean("auto_check_update", false)) {
            new Thread(this::checkUpdate).start();
        }
    }

    public final void observeUpdateInfo() {
        // LiveData passes each new update text to showUpdateDialog while this activity is at least
        // started.
        viewModel.getUpdateInfo().observe(this, this::showUpdateDialog);
    }

    private void showUpdateDialog(final String updateJson) {
        ToastUtil.show(appContext, updateJson);
        QMUIDialog.MessageDialogBuilder updateDialog = new QMUIDialog.MessageDialogBuilder(hostActivity);
        updateDialog.setSkinManager(QMUISkinManager.defaultInstance(hostActivity));

        try {
            // A null text ends the method silently through the NullPointerException catch.
            // Malformed JSON or a missing key throws JSONException, which is printed, and no
            // dialog appears.
            Objects.requireNonNull(updateJson);
            JSONObject json = new JSONObject(updateJson);

            String version = json.getString("version");
            // version_code is read as an int and widened to long. It is kept so that
            // matchesInstalledSignature can compare APK versions later.
            long versionCode = json.getInt("version_code");
            latestVersionCode = versionCode;
            String updateInfo = json.getString("update_info");
            String downloadUrl = json.getString("download_url");
            String webUrl = json.getString("web_url");

            updateDialog.setTitle(Joiner.on("").skipNulls().join("新版本: ", version));
            // Each "--" in the update text becomes a check mark and a space, so "--Fix" shows as
            // "✔ Fix".
            updateDialog.setMessage(updateInfo.replaceAll("\\n", "\n").replaceAll("--", "✔ "));
            updateDialog.addAction(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
            updateDialog.addAction("下载", (dialog, which) -> onDownloadClicked(downloadUrl, dialog, which));
            updateDialog.addAction("浏览器下载", (dialog, which) -> onWebDownloadClicked(webUrl, dialog, which));

            // Stays -1 if the package lookup fails. Any remote code of 0 or more then opens the
            // dialog.
            long currentVersionCode = -1;
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                currentVersionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {

            }
            // With a remote code of 12 and an installed code of 11, the dialog shows. With 11
            // against 11, only the already-latest toast appears.
            if (versionCode > currentVersionCode) updateDialog.show();
            else ToastUtil.show(appContext, "已是最新版");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException ignored) {
        }
    }

    private void onDownloadClicked(String downloadUrl, QMUIDialog dialog, int which) {
        startDownload(downloadUrl);
    }

    private void onWebDownloadClicked(final String webUrl, final QMUIDialog dialog, final int which) {
        openUrl(webUrl);
    }

    public final boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public final String fetchUrl(final String url) throws IOException {
        return downloadString(url);
    }

    public final String downloadString(final String url) throws IOException {
        // Compares the main looper with the calling thread's looper, and refuses network work on
        // the UI thread.
        if (isMainThread()) {
            throw new NetworkOnMainThreadException();
        }

        try {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Each call builds its own client with 15-second connect, read and write timeouts.
            clientBuilder.connectTimeout(15L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(15L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(15L, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = clientBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            Request request = requestBuilder.build();
            Response response = okHttpClient.newCall(request).execute();
            // execute() does not throw on HTTP error statuses, so a 404 page's body is returned as
            // text like any other response.
            return response.body().string();
        } catch (IOException ex) {
            Log.e("MainActivity", "网络错误 ：" + ex);
            // Logs the error and rethrows it, so the caller sees the failure.
            throw ex;
        }
    }

    public final void startDownload(String url) {
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allows mobile and Wi-Fi networks. Roaming is excluded below.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle("更新");
        request.setDescription(Joiner.on("").skipNulls().join("链接: ", url));
        request.setAllowedOverRoaming(false);

        // The APK always goes to latest.apk in this app's external Downloads directory, so a later
        // call finds the earlier file.
        File destination = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "latest.apk");
        // A leftover file is deleted unless it is the same package, at least latestVersionCode,
        // and signed like the installed app.
        if (destination.exists() && !matchesInstalledSignature(destination.getAbsolutePath())) {
            destination.delete();
        }
        // A file that survived the check is installed directly. Otherwise a download is only
        // enqueued, and nothing in this method installs it when it finishes.
        if (!destination.exists()) {
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "latest.apk");
            manager.enqueue(request);
        } else {
            InstallUtil.installApk(appContext, destination.getAbsolutePath());
        }
    }

    private boolean matchesInstalledSignature(String apkPath) {
        PackageManager pm = getPackageManager();
        // Returns false for an APK that cannot be parsed, belongs to another package, has no
        // signatures, or is older than latestVersionCode. For example, an archive with version 11
        // when latestVersionCode is 12 fails and is downloaded again.
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.versionCode < latestVersionCode
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same signatures in the same order as the installed package.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final void checkUpdate() {
        String url = "https://gitee.com/example-user/to-update/raw/master/update.json";
        String response = null;
        try {
            // An IOException leaves response null, which the UI-thread step reports with a toast.
            response = fetchUrl(url);
        } catch (IOException e) {
            Log.e("MainActivity", e.toString());
        }
        // Copied into an effectively final local so the lambda can capture it.
        String finalResponse = response;
        runOnUiThread(() -> {
            // TextUtils.isEmpty covers both null and the empty string.
            if (TextUtils.isEmpty(finalResponse)) {
                ToastUtil.show(getBaseContext(), "无法获取更新信息");
                return;
            }
            // Setting the value on the UI thread triggers the observer, which leads to
            // showUpdateDialog.
            viewModel.setUpdateInfo(finalResponse);
        });
    }

    public final void initViews() {
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();

        // Must run before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        // The view id is computed at runtime with ConstantLookup. It must resolve to a Toolbar in
        // the inflated layout for the action bar setup to work.
        Toolbar toolbar = findViewById(0x7f13c2ce ^ 0x13f9 ^ 0x12a8
                ^ ConstantLookup.lookupInt("\u06e6\u06e2\u06df"));
        setSupportActionBar(toolbar);

        DrawerLayout drawerLayout = binding.drawerLayout;
        NavigationView navigationView = binding.navView;

        // These three destinations count as top level, so they show the drawer icon instead of an
        // up arrow.
        AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_slideshow, R.id.nav_software);
        builder.setOpenableLayout(drawerLayout);
        appBarConfig = builder.build();
        // Needs nav_host_fragment in the layout just set as content view.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfig);
        NavigationUI.setupWithNavController(navigationView, navController);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (binding == null) throw new AssertionError();
        DrawerLayout drawerLayout = binding.drawerLayout;
        // An open start drawer takes the back press first. Only when it is closed does default
        // back handling run.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.action_request_root) {
            // Runs "su" through ShellUtil, and the outcome is not checked here.
            ShellUtil.exec("su");
        } else if (id == R.id.action_contact_author) {
            openUrl("");
        } else if (id == R.id.action_feedback) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("MyUrl", "");
            startActivity(intent);
        } else if (id == R.id.action_show_about_dialog) {
            AppDialog dialog = new AppDialog(this);
            // The about dialog shows the text of the asset file specification.txt.
            dialog.content(FileUtil.readAsset(appContext.getAssets(), "specification.txt"));
            dialog.showDialog();
        }
        // Every branch, handled or not, still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Lets the NavController handle up navigation first, then falls back to the default
        // behaviour.
        return NavigationUI.navigateUp(navController, appBarConfig) || super.onSupportNavigateUp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LiveData removes this activity's observer on destroy, so showUpdateDialog does not run
        // afterwards with these references cleared.
        appContext = null;
        hostActivity = null;
    }
}
