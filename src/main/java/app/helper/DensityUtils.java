/*
 * Device helpers: dp-to-pixel conversion, and opening the app's system settings page, the gallery,
 * the camera and the dialer. The gallery and camera results arrive in the activity's
 * onActivityResult under RequestCodes values. The name takePhoto returns is what the caller needs
 * to find the captured file afterwards.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

import app.session.RequestCodes;
import app.util.date.FileStorage;

public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // Needed when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the gallery; the picked picture comes back under RequestCodes.PICK_PHOTO. */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, RequestCodes.PICK_PHOTO);
    }

    /**
     * Opens the camera writing into FileStorage.getImageDir; the result comes back under
     * RequestCodes.TAKE_PHOTO.
     *
     * @return the name of the picture file in that folder
     */
    public static String takePhoto(Activity activity) {
        // The name comes from the current time so each photo gets its own file; two calls in the
        // same millisecond would share a name.
        String name = System.currentTimeMillis() + ".jpg";
        File file = new File(FileStorage.getImageDir(activity), name);
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider", and that provider's paths must cover the image folder, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write into the content uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, RequestCodes.TAKE_PHOTO);
        return name;
    }

    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
