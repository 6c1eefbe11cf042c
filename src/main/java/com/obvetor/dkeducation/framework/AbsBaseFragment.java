/*
 * Fragment counterpart of the base activity. It offers the same lazily built loading and
 * permission dialogs and the same title-bar setters, with views found inside the fragment's root
 * view by bindViews(View). logout ends the session and returns to the login screen.
 */
package com.obvetor.dkeducation.framework;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;

import app.session.UserManager;
import app.helper.IntentNavigator;
import app.helper.DensityUtils;
import lib.shared.common.util.widget.dialog.LoadingDialog;

public class AbsBaseFragment extends Fragment {

    public LoadingDialog loadingDialog;
    public View leftView;
    public ImageView leftButton;
    public TextView leftText;
    public ImageView rightButtonImg;
    public TextView titleText;
    public Button rightButton;
    public Activity activity;
    public RelativeLayout frameLayout;
    public ProgressDialog progressDialog;
    public AlertDialog permissionsDialog;

    /**
     * msg is ignored; only the loading dialog is shown.
     */
    public void showProgressDialog(Context context, String msg) {
        showLoadingDialog(context);
    }
    /**
     * Built on the first call only, so later calls reuse the first message and context.
     */
    public void showPermissionsDialog(final Context context, String message) {
        if(permissionsDialog == null){
            AlertDialog.Builder builder = new  AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton("\u8bbe\u7f6e",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DensityUtils.openAppSettings(context);
                }
            });
            builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissPermissionsDialog();
                }
            });
            permissionsDialog = builder.create();
        }
        permissionsDialog.show();
    }
    /**
     * Closes only the loading dialog.
     */
    public void dismissDialogs() {
        dismissLoadingDialog();
    }

    /**
     * Created once with the first context passed; later contexts are ignored.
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

    public void dismissPermissionsDialog(){
        if(permissionsDialog.isShowing()) {
            permissionsDialog.dismiss();
        }
    }

    /**
     * Unlike the activity version, this closes both the loading dialog and progressDialog.
     */
    public void dismissProgressDialog() {
        dismissLoadingDialog();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reflects progressDialog only, not the loading dialog.
     */
    public boolean isProgressDialogShowing() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Needs bindViews first, because leftButton and leftText are used without null checks. A null
     * label hides the text and an icon of 0 hides the image.
     */
    public void setLeftButton(boolean visible, String leftbutton, int icon) {
        if (!visible) {
            leftButton.setVisibility(View.GONE);
            leftText.setVisibility(View.GONE);
        } else {
            if (leftbutton != null) {
                leftText.setVisibility(View.VISIBLE);
                leftText.setText(leftbutton);
            } else {
                leftText.setVisibility(View.GONE);
            }
            if (icon != 0) {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setImageResource(icon);
            } else {
                leftButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 功能：设置Left按钮显示
     */
    public void setLeftVisible(boolean arg) {
        if (!arg) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        if(titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * The image wins when both are given, because the res branch runs last and hides the text
     * button. A null label with res 0 leaves the button's visibility unchanged.
     */
    public void setRightButton(boolean visible, String rightbutton,
                                  int res) {
        if (!visible) {
            rightButton.setVisibility(View.GONE);
            rightButtonImg.setVisibility(View.GONE);
        } else {
            if (rightbutton != null) {
                rightButtonImg.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(rightbutton);
            }
            if (res != 0) {
                rightButtonImg.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                rightButtonImg.setImageResource(res);
            } else {
                rightButtonImg.setVisibility(View.GONE);
            }
        }

    }

    /**
     * One listener on both right-side views, so it fires whichever is visible.
     */
    public void setRightClickListener(View.OnClickListener listener) {
        if (rightButton != null) {
            rightButtonImg.setOnClickListener(listener);
            rightButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置左侧点击事件
     */
    public void setLeftViewClickListener(View.OnClickListener listener) {
        if (leftView != null) {
            leftView.setOnClickListener(listener);
        }

    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        if (leftButton != null) {
            leftButton.setOnClickListener(listener);
        }
    }

    /**
     * 绑定控件
     */
    public void bindViews(View v) {

        // getActivity returns null while the fragment is detached, so bind once the fragment is
        // attached. Views missing from v stay null.
        activity = getActivity();
        frameLayout = (RelativeLayout) v.findViewById(R.id.oppo_frame);
        leftView = v.findViewById(R.id.left);
        leftButton = (ImageView) v.findViewById(R.id.leftbtn);
        leftText = (TextView) v.findViewById(R.id.lefttext);
        titleText = (TextView) v.findViewById(R.id.title);
        rightButton = (Button) v.findViewById(R.id.rightbtn);
        rightButtonImg = (ImageView) v.findViewById(R.id.rightbtn_image);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only defers to Fragment, so subclasses supply their own root view and pass it to
        // bindViews.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Clears the session first, then closes every activity the application tracks, then opens
     * login with the task cleared.
     */
    public void logout(Context context){
        UserManager.getInstance().logout(context);
        DKEApplication.removeAllActivity();
        IntentNavigator.openLoginClearTask(context);
    }

}
