/*
 * Static helpers that load bitmaps from assets or content URIs, correct their rotation, downscale
 * them and save them as JPEG. loadBitmapFromUri and loadBitmap take the same path: try the
 * MediaStore decoder, fall back to decoding the file path from getImagePath, then rotate by the
 * value from getExifOrientation when it is positive. In the loaders, decode failures are printed
 * and give null rather than throwing, so callers must check for null. No state is shared between
 * calls.
 */
package app.face.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtil {
    public static String TAG = "BitmapUtil";

    /**
     * Returns null when the asset cannot be opened or decoded; the exception is only printed.
     */
    public static Bitmap loadAssetBitmap(String pathName, Context ctx) {
        Bitmap bitmap = null;
        try {
            InputStream is = ctx.getAssets().open(pathName);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    public static Bitmap loadBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = getMediaStoreBitmap(context, uri);

        // The path lookup runs even when the first decode succeeded, but its result is used only
        // as the fallback source.
        String picPath = getImagePath(context, uri);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(picPath);
        }

        int orientation = getExifOrientation(context, uri);
        // An orientation of 0, or -1 for a row count other than one, leaves the bitmap as is; 90
        // turns a 400x300 image into 300x400.
        if (orientation > 0 && bitmap != null) {
            bitmap = rotateBitmap(bitmap, orientation);
        }
        return bitmap;
    }
    public static Bitmap getMediaStoreBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Returns the ORIENTATION value when the query yields exactly one row, -1 for any other row
     * count, and 0 when the cursor is null or the query throws.
     */
    public static int getExifOrientation(Context context, Uri uri) {
        int degree = 0;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() != 1) {
                    return -1;
                }
                cursor.moveToFirst();
                degree = cursor.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return degree;
    }
    /**
     * Takes the DATA column of the first row, or uri.getPath() when no cursor comes back; gives
     * null if the column is absent or there are no rows.
     */
    public static String getImagePath(Context context, Uri uri) {
        String imagePath = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            imagePath = uri.getPath();
        } else {
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (dataColumn != -1 && cursor.moveToFirst()) {
                imagePath = cursor.getString(dataColumn);
            }
            cursor.close();
        }
        return imagePath;
    }
    /**
     * createBitmap with a matrix sizes the result to the rotated bounds, so no pixels are cut off;
     * the input bitmap is kept.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.preRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }
    public static Bitmap loadBitmap(Context context, Uri uri) {
        Bitmap bitmap = getMediaStoreBitmap(context, uri);

        String picPath = getImagePath(context, uri);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(picPath);
        }

        int orientation = getExifOrientation(context, uri);
        if (orientation > 0 && bitmap != null) {
            bitmap = rotateBitmap(bitmap, orientation);
        }
        return bitmap;
    }
    /**
     * Writes JPEG at quality 100 over any existing file; a null bitmap or an unwritable path is
     * only printed.
     */
    public static void saveBitmapToFile(String filePath, Bitmap bmp) {
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(filePath);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Scales to 200 px wide with integer division, so 800x600 becomes 200x150; a width of 200 or
     * less returns the same instance.
     */
    public static Bitmap scaleBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) return null;

        int srcHeight = bitmap.getHeight();
        int srcWidth = bitmap.getWidth();
        int scaledHeight = srcHeight;
        if (srcWidth > 200) {
            scaledHeight = srcHeight * 200 / srcWidth;
        }
        if (srcWidth <= 200) return bitmap;

        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 200, scaledHeight, true);
        if (bitmap != null) {
            // The source is recycled, so callers must use only the returned bitmap.
            bitmap.recycle();
        }

        return newBitmap;
    }
}
