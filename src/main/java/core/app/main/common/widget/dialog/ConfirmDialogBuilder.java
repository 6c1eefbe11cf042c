/*
 * Builds an AlertDialog with confirm and cancel buttons whose clicks go to a listener instead of
 * closing the dialog. Setters fill fields, create builds the dialog from them, and show calls
 * create first if needed. Settings changed after create only apply after another create call. The
 * listener receives this builder and decides whether to call dismiss; without a listener, each
 * button just dismisses.
 */
package core.app.main.common.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/** A confirm/cancel dialog; from a non-activity context it shows as an overlay window. */
public class ConfirmDialogBuilder {
    public interface ConfirmDialogListener {
        void onConfirm(ConfirmDialogBuilder builder, View view);

        void onCancel(ConfirmDialogBuilder builder, View view);
    }

    private Context context;
    private String title;
    private String message;
    private ConfirmDialogListener listener;
    private AlertDialog dialog;

    public ConfirmDialogBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public ConfirmDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialogBuilder setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialogBuilder create() {
        // The null button listeners would close the dialog on click; the handlers set in onShow
        // replace that behaviour.
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null).setNegativeButton("取消", null).create();
        if (!(context instanceof Activity)) {
            // A non-activity context has no window token, so the dialog is shown as an overlay
            // window, which needs the overlay permission.
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The buttons are looked up in the show callback because they exist only once the
                // dialog is shown.
                final View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                final View cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onConfirm(ConfirmDialogBuilder.this, ok);
                        else dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onCancel(ConfirmDialogBuilder.this, cancel);
                        else dismiss();
                    }
                });
            }
        });
        return this;
    }

    public void show() {
        if (dialog == null) create();
        dialog.show();
    }

    public void dismiss() {
        // Calling dismiss before any create does nothing.
        if (dialog != null) dialog.dismiss();
    }
}
