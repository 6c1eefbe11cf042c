/* Stand-in for the Baidu face SDK (com.baidu.idl.facesdk): a detected face's box. */
package com.baidu.idl.facesdk;

public class FaceInfo {
    public int mCenter_x;
    public int mCenter_y;
    public int mWidth;

    /** The corners of the face box: x0,y0 (top left), x1,y1, x2,y2, x3,y3 (bottom right). */
    public void getRectPoints(int[] pts) {
        int h = mWidth / 2;
        int[] p = {mCenter_x - h, mCenter_y - h, mCenter_x - h, mCenter_y - h,
                mCenter_x + h, mCenter_y + h, mCenter_x + h, mCenter_y + h};
        System.arraycopy(p, 0, pts, 0, 8);
    }
}
