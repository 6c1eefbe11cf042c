package app.helper.permission;

/** The answer to one PermissionHelper request. */
public interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
