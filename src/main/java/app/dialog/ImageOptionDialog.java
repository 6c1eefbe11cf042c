/*
 * Builds an alert dialog with a single list item once, in the constructor, and each call to show
 * displays that same dialog. Tapping the item calls the listener's onSaveImage.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The options of a long-pressed picture on a page. */
public class ImageOptionDialog {
    public interface OptionListener {
        void onSaveImage();
    }

    private final AlertDialog dialog;

    public ImageOptionDialog(Context context, final OptionListener listener) {
        dialog = new AlertDialog.Builder(context).setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The item index is ignored because there is only one item.
                listener.onSaveImage();
            }
        }).create();
    }

    public void show() {
        dialog.show();
    }
}
