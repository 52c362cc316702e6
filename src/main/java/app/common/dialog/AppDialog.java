package app.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import valvavan.filemanager.R;

public class AppDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;

    public AppDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_app);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
    }

    public AppDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public AppDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public AppDialog message(String message) {
        messageView.setText(message);
        return this;
    }

    public AppDialog content(String content) {
        return message(content);
    }

    public AppDialog negative(String text, View.OnClickListener listener) {
        return button(R.id.dialog_negative, text, listener);
    }

    public AppDialog positive(String text, View.OnClickListener listener) {
        return button(R.id.dialog_positive, text, listener);
    }

    private AppDialog button(int id, String text, View.OnClickListener listener) {
        Button button = findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
        return this;
    }

    public void showDialog() {
        show();
    }
}
