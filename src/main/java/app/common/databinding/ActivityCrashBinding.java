package app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.textview.QMUILinkTextView;

import valvavan.filemanager.R;

public final class ActivityCrashBinding {

    private final View root;
    public final QMUITopBar topBar;
    public final QMUILinkTextView linkTextView;

    private ActivityCrashBinding(View root) {
        this.root = root;
        topBar = root.findViewById(R.id.top_bar);
        linkTextView = root.findViewById(R.id.link_text_view);
    }

    public static ActivityCrashBinding inflate(LayoutInflater inflater) {
        return new ActivityCrashBinding(inflater.inflate(R.layout.activity_crash, null, false));
    }

    public View getRoot() {
        return root;
    }
}
