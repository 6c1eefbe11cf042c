/*
 * Cuts a face region out of a row-major ARGB pixel buffer whose row width is rawWidth. clampRect
 * bounds a Rect to the buffer, taking the height as pixels.length / rawWidth. cropPixels copies
 * the bounded rows into a new array, and cropFaceBitmap widens the FaceInfo box and wraps that
 * region as a Bitmap.
 */
package app.face.image;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.idl.facesdk.FaceInfo;

public class FaceCropUtil {
    public static void clampRect(int[] pixels, int rawWidth, Rect rect) {
        rect.left = Math.max(rect.left, 0);
        rect.top = Math.max(rect.top, 0);
        rect.right = Math.min(rect.right, rawWidth);
        int rawHeight = pixels.length / rawWidth;
        rect.bottom = Math.min(rect.bottom, rawHeight);
        // sort() swaps reversed edges so that width() and height() are not negative.
        rect.sort();
    }

    public static int[] cropPixels(int[] pixels, int rawWidth, Rect rect) {
        clampRect(pixels, rawWidth, rect);
        int[] rectPixels = new int[rect.width() * rect.height()];
        for (int i = rect.top; i < rect.bottom; ++i) {
            int src = i * rawWidth;
            try {
                System.arraycopy(pixels, src + rect.left, rectPixels, rect.width() * (i - rect.top), rect.width());
            } catch (Exception e) {
                e.printStackTrace();
                // If any row copy throws, the whole crop returns null.
                return null;
            }
        }
        return rectPixels;
    }

    public static Bitmap cropFaceBitmap(int[] pixels, FaceInfo faceInfo, int rawWidth) {
        int[] pts = new int[8];
        faceInfo.getRectPoints(pts);
        int orgWidth = pts[6] - pts[2];

        int orgHeight = pts[7] - pts[3];
        // The box grows to 1.5x width and 2x height around the face centre, then keeps its top
        // four fifths: a 100x120 face at (320,240) gives left 245, top 120, right 395, bottom 312.
        int width = orgWidth * 3 / 2;
        int height = orgHeight * 2;
        int left = faceInfo.mCenter_x - width / 2;
        int top = faceInfo.mCenter_y - height / 2;
        left = Math.max(left, 0);
        top = Math.max(top, 0);
        int bottom = top + height * 4 / 5;
        int right = left + width;
        Rect rect = new Rect(left, top, right, bottom);
        clampRect(pixels, rawWidth, rect);
        return Bitmap.createBitmap(pixels, rect.top * rawWidth + rect.left, rawWidth, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
    }
}
