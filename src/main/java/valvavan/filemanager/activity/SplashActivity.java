/*
 * Entry screen that makes sure storage permissions are in place before opening MainActivity. With
 * everything granted, it moves on after a 1000 ms delay. Otherwise it shows a dialog that cannot
 * be cancelled: cancel finishes the activity, and request asks for the permissions with code 10.
 * On Android R and above, checkPermissions may open the system all-files-access settings page and
 * set allFilesAccessRequested. onResume then opens MainActivity once that access is granted.
 */
package valvavan.filemanager.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import app.common.dialog.AppDialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import support.lookup.ConstantLookup;

public class SplashActivity extends AppCompatActivity {

    public Context appContext;
    /**
     * Set when checkPermissions opened the all-files-access settings page. It makes onResume watch
     * for the grant and stops the permission result handler from showing the denial toast.
     */
    public boolean allFilesAccessRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(0x7f16b536 ^ 0x1021 ^ 0x3a1 ^ 0x14cb ^ ConstantLookup.lookupInt("\u06e2\u06e0\u06e1"));
        appContext = getApplication();

        AppDialog permissionDialog = new AppDialog(this);
        permissionDialog.cancelable(false);
        permissionDialog.title("缺少必要权限");
        permissionDialog.message("需要存储权限才能继续使用");

        permissionDialog.negative("取消", this::onCancelClicked);
        permissionDialog.positive("申请", this::onRequestClicked);

        if (!checkPermissions()) {
            permissionDialog.showDialog();
        } else {
            // The Handler is bound to this thread's looper, the main one here, and posts the
            // navigation after 1000 ms.
            new Handler().postDelayed(this::navigateToMain, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is only set on Android R or above, so this check never reaches
        // isExternalStorageManager on older versions.
        if (allFilesAccessRequested && Environment.isExternalStorageManager()) navigateToMain();
    }

    private void onCancelClicked(View view) {
        finish();
    }

    private void onRequestClicked(View view) {
        // Request code 10 is the only code onRequestPermissionsResult acts on.
        ActivityCompat.requestPermissions(this, permissions, 10);
    }

    private void navigateToMain() {
        startActivity(new Intent(appContext, MainActivity.class));
        finish();
    }

    public final boolean checkPermissions() {
        // Returns false at the first runtime permission that is not granted, before looking at
        // all-files access. INTERNET is a normal permission that the platform grants at install
        // time.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getBaseContext(), permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            boolean result = ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!result) {
                // This path starts the settings activity and sets the flag, so calling
                // checkPermissions can leave the screen.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        .setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                allFilesAccessRequested = true;
            }
            return result;
        } else return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10) {
            if (checkPermissions()) {
                new Handler().postDelayed(this::navigateToMainDelayed, 1000);
            } else if (!allFilesAccessRequested) {
                Toast.makeText(appContext, "Permission Denied", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void navigateToMainDelayed() {
        Intent appIntent = new Intent(appContext, MainActivity.class);
        startActivity(appIntent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The array is filled when the object is built, so it is ready before onCreate or a permission
     * request reads it.
     */
    public final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };
}
