/*
 * Shows an error text passed in the "error" intent extra on a gray-topped screen. The back button
 * and the first menu item both end the whole process with System.exit instead of finishing the
 * activity. In the text, web links only show a toast with their URL, and mail and phone links do
 * nothing.
 */
package valvavan.filemanager.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.common.databinding.ActivityCrashBinding;
import app.common.util.ToastUtil;

import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIColorHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.textview.QMUILinkTextView;

public final class CrashActivity extends QMUIActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The "error" extra is null when the starting intent did not set it.
        String error = intent.getStringExtra("error");

        ActivityCrashBinding crashBinding = ActivityCrashBinding.inflate(getLayoutInflater());

        QMUITopBar topBar = crashBinding.topBar;
        topBar.setBackgroundColor(QMUIColorHelper.setColorAlpha(Color.GRAY, 0.6f));
        topBar.setTitle("错误页面");
        // Exits the process with status 0 rather than returning to a previous screen.
        topBar.addLeftBackImageButton().setOnClickListener(v -> {
            System.exit(0);
        });

        QMUILinkTextView linkTextView = crashBinding.linkTextView;
        linkTextView.setText(error);
        linkTextView.setTextColor(Color.BLACK);
        // Only the web URL callback reacts, with a toast showing the URL. Mail and telephone link
        // clicks are ignored.
        linkTextView.setOnLinkClickListener(new QMUILinkTextView.OnLinkClickListener() {
            public void onWebUrlLinkClick(String url) {
                ToastUtil.show(CrashActivity.this.getBaseContext(), "url=" + url);
            }

            public void onMailLinkClick(String address) {
            }

            public void onTelLinkClick(String number) {
            }
        });

        // The view tree is configured on the binding first and attached afterwards, so all of
        // these settings are in place when the screen first shows.
        setContentView(crashBinding.getRoot());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 and 1 are the ids that onOptionsItemSelected switches on. Both items show in
        // the bar when there is room.
        menu.add(0, 0, 0, "重启").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 1, 0, "上传").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 0 ends the process with status 1. Every other id, including 1, returns true with no
        // action.
        switch (item.getItemId()) {
            case 0:
                System.exit(1);
                break;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
