/*
 * Base activity that gives subclasses shared screen helpers. It lazily creates and reuses a
 * loading dialog, a permission dialog, a single toast and a background worker thread. It also
 * drives a title bar whose views bindViews finds, and classifies connectivity broadcasts into a
 * state code. onCreate adds the activity to the application's list and onDestroy removes it,
 * cancels the toast, closes the loading dialog and stops the worker thread. bindViews must run
 * after the layout is set and before the title-bar setters, and registerNetReceiver must be paired
 * with unregisterNetReceiver.
 */
package com.obvetor.dkeducation.framework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;

import app.helper.DensityUtils;
import app.helper.permission.PermissionHelper;
import lib.shared.common.util.widget.dialog.LoadingDialog;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class AbsBaseActivity extends AppCompatActivity {

    /**
     * Replaced by bindViews with the concrete class's simple name. getWorkLooper uses it as the
     * worker thread's name, so the name depends on whether bindViews ran first.
     */
    public String TAG = "DKE";

    public LoadingDialog loadingDialog;
    /**
     * One toast shared by every showToast variant, so a new message replaces the one on screen
     * rather than queuing behind it.
     */
    public Toast toast;
    /**
     * Default placement, 0 unless a subclass sets it. It is applied by showToast(int) and both
     * showToastLong methods, but not by showToast(CharSequence).
     */
    public int gravity;
    public int xOffset;
    public int yOffset;

    /**
     * Created on demand by getWorkLooper and quit in onDestroy.
     */
    public HandlerThread workThread;
    public Context mContext;
    public View left;
    public ImageView leftbtn;
    public TextView lefttext;
    public TextView titleText;
    public ImageView rightbtnImg;
    public Button rightbtn;
    public Activity activity;
    public RelativeLayout frameLayout;
    public ProgressDialog progressDialog;
    public AlertDialog permissionsdialog;
    public DKEApplication application;

    public static final int OFFSTATE = 0;
    public static final int MOBILESTATE = 1;
    public static final int WIFISTATE = 2;

    /**
     * Stays -1 until netReceiver handles its first broadcast, then holds OFFSTATE, MOBILESTATE or
     * WIFISTATE.
     */
    public int netState = -1;

    /**
     * msg is ignored; only the loading dialog is shown, and progressDialog is untouched.
     */
    public void showProgressDialog(Context context, String msg) {
        showLoadingDialog(context);
    }
    /**
     * The dialog is built only on the first call, so later calls show it with the first call's
     * message and context and ignore the new message.
     */
    public void showPermissionsdialog(final Context context, String message) {
        if(permissionsdialog == null){
            AlertDialog.Builder builder = new  AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton("\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Hands the context captured at build time to DensityUtils.openAppSettings.
                    DensityUtils.openAppSettings(context);
                }
            });
            builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissPermissionsdialog();
                }
            });
            permissionsdialog = builder.create();
        }
        permissionsdialog.show();
    }
    /**
     * Closes the loading dialog, not progressDialog; only dismissDialog closes progressDialog.
     */
    public void dismissProgressDialog() {
        dismissLoadingDialog();
    }
    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    public void dismissPermissionsdialog() {
        if(permissionsdialog.isShowing()) {
            permissionsdialog.dismiss();
        }
    }

    /**
     * Built once with the first context passed; later calls reuse that instance and ignore their
     * context argument.
     */
    public void showLoadingDialog(Context context) {
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog().init(context);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog(){
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Checks only progressDialog; the loading dialog used by showProgressDialog does not affect
     * the result.
     */
    public boolean isProgressDialogShowing() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Raw pixel sizes, which createDialog uses to turn fractional widths and heights into pixels.
     */
    public int getDisplayWidth() {
        return this.getResources().getDisplayMetrics().widthPixels;
    }

    public int getDisplayHeight() {
        return this.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Needs bindViews first, because leftbtn and lefttext are used without null checks. A null
     * label hides the text and an icon of 0 hides the image. For example, (true, null, someIcon)
     * shows only the icon.
     */
    public void setLeftButton(boolean visible, String leftbutton, int icon) {
        if (!visible) {
            leftbtn.setVisibility(View.GONE);
            lefttext.setVisibility(View.GONE);
        } else {
            if (leftbutton != null) {
                lefttext.setVisibility(View.VISIBLE);
                lefttext.setText(leftbutton);
            } else {
                lefttext.setVisibility(View.GONE);
            }
            if (icon != 0) {
                leftbtn.setVisibility(View.VISIBLE);
                leftbtn.setImageResource(icon);
            } else {
                leftbtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 功能：设置Left按钮显示
     */
    public void setLeftVisible(boolean arg) {
        if (!arg) {
            leftbtn.setVisibility(View.GONE);
        } else {
            leftbtn.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(String title) {
        if(titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Needs bindViews first. Text and image are exclusive, and the image wins: with (true, "Save",
     * someIcon) the res branch runs second and hides the button. With a null label and res 0, the
     * image is hidden and the button keeps whatever visibility it already had.
     */
    public void setRightButton(boolean visible, String rightbutton, int res) {
        if (!visible) {
            rightbtn.setVisibility(View.GONE);
            rightbtnImg.setVisibility(View.GONE);
        } else {
            if (rightbutton != null) {
                rightbtnImg.setVisibility(View.GONE);
                rightbtn.setVisibility(View.VISIBLE);
                rightbtn.setText(rightbutton);
            }
            if (res != 0) {
                rightbtnImg.setVisibility(View.VISIBLE);
                rightbtn.setVisibility(View.GONE);
                rightbtnImg.setImageResource(res);
            } else {
                rightbtnImg.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 设置右侧按钮点击事件
     */
    public void setRightButtonClickListener(View.OnClickListener listener) {
        // The listener goes on both the text button and the image, so it fires whichever of them
        // is visible.
        if (rightbtn != null) {
            rightbtnImg.setOnClickListener(listener);
            rightbtn.setOnClickListener(listener);
        }
    }

    /**
     * 设置左侧点击事件
     */
    public void setLeftViewClickListener(View.OnClickListener listener) {
        if (left != null) {
            left.setOnClickListener(listener);
        }

    }

    /**
     * Covers only the icon, while setLeftViewClickListener covers the whole left container.
     */
    public void setLeftButtonClickListener(View.OnClickListener listener) {
        if (leftbtn != null) {
            leftbtn.setOnClickListener(listener);
        }
    }

    /**
     * 绑定控件
     */
    public void bindViews(Activity a) {

        // Views missing from the layout stay null. setTitleText and the listener setters check for
        // that, but setLeftButton, setLeftVisible and setRightButton do not.
        activity = a;
        TAG = a.getClass().getSimpleName();
        frameLayout = (RelativeLayout) a.findViewById(R.id.oppo_frame);
        left = a.findViewById(R.id.left);
        leftbtn = (ImageView) a.findViewById(R.id.leftbtn);
        lefttext = (TextView) a.findViewById(R.id.lefttext);
        titleText = (TextView) a.findViewById(R.id.title);
        rightbtn = (Button) a.findViewById(R.id.rightbtn);
        rightbtnImg = (ImageView) a.findViewById(R.id.rightbtn_image);
    }

    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard, so calling it while the keyboard is already shown can hide
        // it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * 功能：加载layout为Dialog
     */
    public Dialog createDialog(Context context, int layout, float width, float height, int gravity) {
        // Uses the NoTitleDialog style.
        return createDialog(context, layout, R.style.NoTitleDialog, width, height, gravity);
    }

    /**
     * 功能：加载layout为Dialog
     */
    public Dialog createDialog(Context context, int layout, int style, float width, float height, int gravity) {
        Dialog dialog = new Dialog(context, style);
        dialog.setContentView(layout);
        // Touching outside does not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        int w = getDisplayWidth();
        int h = getDisplayHeight();
        WindowManager.LayoutParams p = window.getAttributes();
        // width and height are fractions of the screen, and 0 leaves the layout's own size. For
        // example, width 0.8 on a 1080 px screen gives p.width = 864. A gravity of 0 likewise
        // keeps the window's default.
        if (width != 0) {
            p.width = (int) (w * width);
        }
        if (height != 0) {
            p.height = (int) (h * height);
        }
        if (gravity != 0) {
            window.setGravity(gravity);
        }
        window.setAttributes(p);

        return dialog;
    }

    /**
     * 获取单线程后台线程
     *
     * @return 线程的Looper
     */
    public Looper getWorkLooper() {
        // The first call starts a thread named TAG at getThreadPriority's priority, and later
        // calls reuse it. HandlerThread.getLooper blocks until the thread's looper exists.
        if (workThread == null) {
            workThread = new HandlerThread(TAG, getThreadPriority());
            workThread.start();
        }
        return workThread.getLooper();
    }

    /**
     * Read once, when the worker thread is created; subclasses may override it to change the
     * priority.
     */
    public int getThreadPriority() {
        return Process.THREAD_PRIORITY_BACKGROUND;
    }

    /**
     * Activity生命周期
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // requestWindowFeature must come before any content is set, so subclasses should call
        // setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Makes the status bar translucent on KitKat and later.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // 实例化应用环境
        application = (DKEApplication) this.getApplication();
        // The application object must be a DKEApplication or the cast throws. onDestroy removes
        // this entry again.
        application.addActivity(this);
    }


    @Override
    public void onDestroy() {
        // Cancelled so the shared toast does not stay on screen after the activity is gone.
        if ((toast != null)) {
            toast.cancel();
        }
        application.removeActivity(this);
        // Closes the loading dialog while its window is still valid.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            dismissProgressDialog();
        }
        if (workThread != null) {
            // Stops the worker looper; any messages still queued on it are not processed.
            workThread.quit();
        }
        super.onDestroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permissions and grant results to the PermissionHelper singleton; requestCode is
        // not passed along.
        PermissionHelper.getInstance().onRequestPermissionsResult(permissions,grantResults);
    }

    public void showToast(int id) {
        final int i = id;
        // Posting through runOnUiThread lets this be called from the worker thread; on the UI
        // thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created once with empty text; every call resets the duration and text on the
                // same instance.
                if (toast == null) {
                    toast = Toast.makeText(getApplicationContext(), "",
                            Toast.LENGTH_SHORT);
                }
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(gravity, xOffset, yOffset);
                // Treated as a string resource id.
                toast.setText(i);
                toast.show();
            }

        });
    }

    public void showToastLong(int id) {
        final int i = id;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(getApplicationContext(), "",
                            Toast.LENGTH_LONG);
                }
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(gravity, xOffset, yOffset);
                toast.setText(i);
                toast.show();
            }

        });
    }

    public void showToast(CharSequence id) {
        final CharSequence i = id;
        // Unlike the other variants, this one sets no gravity, so the toast keeps whatever gravity
        // another variant last applied.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(getApplicationContext(), "",
                            Toast.LENGTH_SHORT);
                }
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setText(i);
                toast.show();
            }
        });
    }

    public void showToastLong(String id) {
        final String i = id;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(getApplicationContext(), "",
                            Toast.LENGTH_LONG);
                }
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(gravity, xOffset, yOffset);
                toast.setText(i);
                toast.show();
            }
        });
    }

    /**
     * The arguments are used instead of the fields. Because the toast is shared, this gravity
     * persists into later showToast(CharSequence) calls.
     */
    public void showToast(int id, int gravity, int xOffset, int yOffset) {
        final int i = id;
        final int g = gravity;
        final int x = xOffset;
        final int y = yOffset;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(getApplicationContext(), "",
                            Toast.LENGTH_SHORT);
                }
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(g, x, y);
                toast.setText(i);
                toast.show();
            }

        });
    }

    public void showToast(CharSequence id, int gravity, int xOffset,
                          int yOffset) {
        final CharSequence i = id;
        final int g = gravity;
        final int x = xOffset;
        final int y = yOffset;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(getApplicationContext(), "",
                            Toast.LENGTH_SHORT);
                }
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(g, x, y);
                toast.setText(i);
                toast.show();
            }

        });
    }

    public IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    /**
     * 动态注册广播
     */
    public void registerNetReceiver() {
        // Not registered automatically; subclasses call this and must balance it with
        // unregisterNetReceiver. Unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(netReceiver, connectivityFilter);
    }

    public void unregisterNetReceiver() {
        unregisterReceiver(netReceiver);
    }

    public BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            State mobile = null;
            State wifi = null;

            if (wifiNetInfo != null) {
                wifi = wifiNetInfo.getState();
            }
            if (mobNetInfo != null) {
                mobile = mobNetInfo.getState();
            }
            // Wi-Fi not connected while mobile is connected gives MOBILESTATE (1). Neither
            // connected gives OFFSTATE (0), and Wi-Fi connected gives WIFISTATE (2). If Wi-Fi info
            // exists but mobile info is null and Wi-Fi is down, no branch matches and netState
            // keeps its previous value.
            if (wifi != null && mobile != null
                    && State.CONNECTED != wifi
                    && State.CONNECTED == mobile) {
                netState = MOBILESTATE;
            } else if (wifi != null && mobile != null
                    && State.CONNECTED != wifi
                    && State.CONNECTED != mobile) {
                netState = OFFSTATE;
            } else if (wifi != null
                    && State.CONNECTED == wifi) {
                netState = WIFISTATE;
            }

            // Called on every broadcast, even when netState did not change.
            netstatuChange(netState);
        }
    };

    /**
     * Empty hook that subclasses override to react to the classified state.
     */
    public void netstatuChange(int state){

    }
}
