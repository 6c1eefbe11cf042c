/*
 * Shows and hides the soft keyboard for a view and tracks the keyboard height that sizes a panel.
 * Heights are cached in static fields, where 0 means not loaded yet. The saved keyboard height is
 * read through KeyboardSharedPreferences, with the container dimension as its default. The
 * container height and the maximum height come from dimension resources, and getPanelHeight
 * combines all three.
 */
package app.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obvetor.dkeducation.R;

/**
 * 输入法的显示/隐藏及保存/获取输入法高度的工具类
 */
public class KeyboardUtil {
    public static int savedKeyboardHeight = 0;
    public static int containerMaxHeight = 0;
    public static int containerHeight = 0;

    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        v.clearFocus();
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showKeyboard(View v) {
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    public static boolean saveKeyboardHeight(Context ctx, int height) {
        // An unchanged or negative height returns false without touching storage; otherwise the
        // cache is updated and the result of the store call is returned.
        if (savedKeyboardHeight == height) return false;
        if (height < 0) return false;

        savedKeyboardHeight = height;
        Log.d("KeyBordUtil", String.format("save keyboard: %d", height));
        return KeyboardSharedPreferences.save(ctx, height);
    }

    public static int getPanelHeight(Context ctx) {
        int keyboardHeight = getSavedKeyboardHeight(ctx);
        // The panel is at least the container height and at most the maximum: with container 250,
        // keyboard 800 and maximum 600, the result is 600.
        int panelHeight = Math.max(KeyboardUtil.getContainerHeight(ctx.getResources()), keyboardHeight);
        int maxHeight = KeyboardUtil.getContainerMaxHeight(ctx.getResources());
        panelHeight = Math.min(maxHeight, panelHeight);
        return panelHeight;
    }

    public static int getSavedKeyboardHeight(Context ctx) {
        // A stored height of 0 cannot be told apart from not loaded, so in that case storage is
        // read again on each call.
        if (savedKeyboardHeight == 0) {
            int defaultHeight = getContainerHeight(ctx.getResources());
            savedKeyboardHeight = KeyboardSharedPreferences.get(ctx, defaultHeight);
        }
        return savedKeyboardHeight;
    }

    public static int getContainerHeight(Resources res) {
        if (containerHeight == 0) {
            containerHeight = res.getDimensionPixelSize(R.dimen.chat_detail_container);
        }
        return containerHeight;
    }

    public static int getContainerMaxHeight(Resources res) {
        if (containerMaxHeight == 0) {
            containerMaxHeight = res.getDimensionPixelSize(R.dimen.chat_detail_container_maxheight);
        }
        return containerMaxHeight;
    }
}
