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
import androidx.navigation.NavController;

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

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import o.n.u_2;
import o.p.r_2;

import org.json.JSONException;
import org.json.JSONObject;

import q.d.a.j.h;

import support.lookup.ConstantLookup;

import u.c0.i.o_2;
import u.t_2;
import u.v_2;
import u.w_2;
import u.y;

public class MainActivity extends BaseActivity {

    public ActivityMainBinding binding;

    public UpdateViewModel viewModel;
    public o.p.x.c appBarConfig;

    public Context appContext;
    public Activity hostActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplication();
        hostActivity = this;

        String PREFERENCE_FILE_NAME = getPackageName() + "_preference";
        SharedPreferences sharedPreferences = PreferenceUtil.getPreferences(appContext, PREFERENCE_FILE_NAME);

        viewModel = new u_2(this).a(UpdateViewModel.class);
        observeUpdateInfo();
        initViews();

        // 自动检测更新
        if (sharedPreferences.getBoolean("auto_check_update", false)) {
            new Thread(this::checkUpdate).start();
        }
    }

    public final void observeUpdateInfo() {
        viewModel.getUpdateInfo().e(this, this::showUpdateDialog);
    }

    private void showUpdateDialog(final String s) {
        ToastUtil.show(appContext, s);
        q.d.a.m.g.b.a uDialog = new q.d.a.m.g.b.a(hostActivity);
        uDialog.v(h.f(hostActivity));

        try {
            Objects.requireNonNull(s);
            JSONObject j0 = new JSONObject(s);

            String version = j0.getString("version");
            long mVersionCode = j0.getInt("version_code");
            String updateInfo = j0.getString("update_info");
            String mDownloadUrl = j0.getString("download_url");
            String web_html = j0.getString("web_url");

            uDialog.w(q.c.b.a.i.i("").j().f("新版本: ", version));
            uDialog.D(updateInfo.replaceAll("\\n", "\n").replaceAll("--", "✔ "));
            uDialog.d(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
            uDialog.d("下载", (dialog, which) -> onDownloadClicked(mDownloadUrl, dialog, which));
            uDialog.d("浏览器下载", (dialog, which) -> onWebDownloadClicked(web_html, dialog, which));

            long currentVersionCode = -1;
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                currentVersionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {

            }
            if (mVersionCode > currentVersionCode) uDialog.x();
            else ToastUtil.show(appContext, "已是最新版");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException ignored) {
        }
    }

    private void onDownloadClicked(String downloadUrl, q.d.a.m.g.b dialog, int which) {
        startDownload(downloadUrl);
    }

    private void onWebDownloadClicked(final String web_html, final q.d.a.m.g.b dialog, final int which) {
        openUrl(web_html);
    }

    public final boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public final String fetchUrl(final String url) throws EOFException, InterruptedIOException, ProtocolException, o_2 {
        return downloadString(url);
    }

    public final String downloadString(final String url) throws EOFException, InterruptedIOException, ProtocolException, o_2 {
        if (isMainThread()) {
            throw new NetworkOnMainThreadException();
        }

        try {
            t_2.b clientBuilder = new t_2.b();
            clientBuilder.c(1500L, TimeUnit.SECONDS);
            clientBuilder.d(1500L, TimeUnit.SECONDS);
            clientBuilder.e(1500L, TimeUnit.SECONDS);
            t_2 okHttpClient = clientBuilder.a();
            w_2.a requestBuilder = new w_2.a();
            requestBuilder.g(url);
            requestBuilder.b();
            w_2 request = requestBuilder.a();
            y response = ((v_2) okHttpClient.p(request)).c();
            return response.d().G();
        } catch (IOException ex) {
            Log.e("MainActivity", "网络错误 ：" + ex);
            throw ex;
        }
    }

    public final void startDownload(String url) {
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle("更新");
        request.setDescription(q.c.b.a.i.i("").j().f("链接: ", url));
        request.setAllowedOverRoaming(false);

        File destination = new File(getExternalFilesDir("Download"), File.separator + "latest.apk");
        if (destination.exists() && !matchesInstalledSignature(destination.getAbsolutePath())) {
            destination.delete();
        }
        if (!destination.exists()) {
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "latest.apk");
            manager.enqueue(request);
        } else {
            InstallUtil.installApk(appContext, destination.getAbsolutePath());
        }
    }

    private boolean matchesInstalledSignature(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final void checkUpdate() {
        String url = "https://gitee.com/example-user/to-update/raw/master/update.json";
        String response = null;
        try {
            response = fetchUrl(url);
        } catch (IOException e) {
            Log.e("MainActivity", e.toString());
        }
        String finalResponse = response;
        runOnUiThread(() -> {
            if (TextUtils.isEmpty(finalResponse)) {
                ToastUtil.show(getBaseContext(), "无法获取更新信息");
                return;
            }
            viewModel.setUpdateInfo(finalResponse);
        });
    }

    public final void initViews() {
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        Toolbar toolbar = (Toolbar) findViewById(0x7f13c2ce ^ 0x13f9 ^ 0x12a8
                ^ ConstantLookup.lookupInt("\u06e6\u06e2\u06df"));
        R(toolbar);

        DrawerLayout drawerLayout = binding.drawerLayout;
        NavigationView navigationView = binding.navView;

        o.p.x.c.b builder = new o.p.x.c.b(
                R.id.nav_home, R.id.nav_slideshow, R.id.nav_software);
        builder.b(drawerLayout);
        appBarConfig = builder.a();
        NavController navController = r_2.a(this, R.id.nav_host_fragment);
        o.p.x.d.g(this, navController, appBarConfig);
        o.p.x.d.h(navigationView, navController);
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
        if (drawerLayout.D(Gravity.START)) {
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
            ShellUtil.exec("su");
        } else if (id == R.id.action_contact_author) {
            openUrl("");
        } else if (id == R.id.action_feedback) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("MyUrl", "");
            startActivity(intent);
        } else if (id == R.id.action_show_about_dialog) {
            AppDialog dialog = new AppDialog(this);
            dialog.content(FileUtil.readAsset(appContext.getAssets(), "specification.txt"));
            dialog.showDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean P() {
        NavController navController = r_2.a(this, R.id.nav_host_fragment);
        return o.p.x.d.e(navController, appBarConfig) || super.P();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext = null;
        hostActivity = null;
    }
}
