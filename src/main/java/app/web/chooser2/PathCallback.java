/*
 * Callback that receives a single file path as a String.
 */
package app.web.chooser2;

public interface PathCallback {
    void onPath(String path);
}
