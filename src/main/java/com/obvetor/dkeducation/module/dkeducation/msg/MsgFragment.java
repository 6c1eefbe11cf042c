/*
 * Shows the signed-in user's message list and lets the user filter it by message type and by read
 * status through one full-screen popup list opened from two header tabs. onCreateView runs initUI,
 * which binds views and builds the popup and both category lists. It then runs initData, which
 * creates the message adapter and sends the first request, and finally initEvent. selectedType and
 * selectedStatus hold the current filters that fetchMessages sends. visibleCategories is refilled
 * with either category list, and selectedTab records which one the popup is showing (-1 when
 * closed). Picking an entry stores it, refetches and closes the popup.
 */
package com.obvetor.dkeducation.module.dkeducation.msg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.TabMessageListBean;
import com.obvetor.dkeducation.common.bean.TabMsgCategory;
import com.obvetor.dkeducation.common.bean.UserBean;
import com.obvetor.dkeducation.common.widget.mflistview.MFListView;
import com.obvetor.dkeducation.framework.AbsBaseFragment;
import com.obvetor.dkeducation.module.MainActivity;
import com.obvetor.dkeducation.module.dkeducation.web.x5web.HtmlActivity2;

import d.p.a.d.api.Api;
import shared.core.app.common.api.http.callback.BeanCallback;
import shared.core.app.common.api.http.error.ErrorHandler;
import app.base.Initializable;
import app.tab.adapter.CategoryAdapter;
import app.tab.adapter.MessageAdapter;
import app.web.url.WebUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 信息
 */

public class MsgFragment extends AbsBaseFragment implements Initializable, View.OnClickListener, AdapterView.OnItemClickListener {

    private MessageAdapter messageAdapter;
    private MFListView messageList;
    /**
     * Backing list for messageAdapter; fetch results are copied into this same instance rather
     * than assigning a new list to the field.
     */
    private List<TabMessageListBean.MessageBean> messages = new ArrayList<>();
    private MainActivity mainActivity;
    private UserBean currentUser;
    private View rootView;

    private CategoryAdapter categoryAdapter;
    private PopupWindow categoryPopup;
    private TextView allCategoryText;
    private ImageView arrowIcon;
    private TextView typeCategoryText;
    private ImageView allArrowIcon;
    /**
     * Handed to categoryAdapter once; switchCategory clears and refills it, so the popup shows
     * whichever category list belongs to the tapped tab.
     */
    private List<TabMsgCategory> visibleCategories = new ArrayList<>();
    private List<TabMsgCategory> typeCategories = new ArrayList<>();
    private List<TabMsgCategory> statusCategories = new ArrayList<>();
    private String selectedType;
    private String selectedStatus;
    private LinearLayout allCategoryLayout;
    private LinearLayout categoryBar;
    private ListView categoryListView;
    private LinearLayout typeCategoryLayout;
    /**
     * Sentinel type: when selected, no TYPE parameter is sent, so the server is asked for every
     * type.
     */
    public static final String TYPE_ALL = "ALL";
    public static final String TYPE_NOTICE = "NOTICE";
    /**
     * 0 means the type tab owns the popup, 1 the read-status tab, -1 no popup open; reset to -1 by
     * the dismiss listener.
     */
    private int selectedTab = -1;


    private static final String TAG = "FragmentKeyDown";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the hosting activity to be MainActivity; it is used as the context for
        // adapters, dialogs, toasts and the detail intent.
        mainActivity= (MainActivity) getActivity();
        rootView=inflater.inflate(R.layout.msg_fragment,null);
        initUI();
        // Must follow initUI, because initData uses messageList and refreshMessages needs the
        // filter defaults that initUI sets through initCategoryPopup.
        initData();
        initEvent();
        return rootView;

    }

    private void refreshMessages() {
        // Requests with the current selectedType and selectedStatus, then closes the popup if it
        // is open, so a filter pick both reloads and dismisses.
        fetchMessages(currentUser.getTOKEN());
        dismissCategoryPopup();
    }

    private void initTitleBar() {
        bindViews(rootView);
        setTitle("消息中心");


        setLeftVisible(false);
    }
    @Override
    public void initData() {
        // Read on every initData, so the token sent reflects whoever is logged in when the view is
        // created.
        currentUser = DKEApplication.getUserBean();
        messageAdapter = new MessageAdapter(mainActivity, messages);
        messageList.setAdapter(messageAdapter);
        refreshMessages();
    }

    /**
     * position indexes straight into messages, so the list view's rows must match that list one to
     * one.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TabMessageListBean.MessageBean messageBean = messages.get(position);
        int messageID = messageBean.getId();
        Intent intent = new Intent(mainActivity, HtmlActivity2.class);
        // The detail screen receives a fixed TYPE of 1, the content page URL and the message id,
        // from which it loads the page.
        intent.putExtra("TYPE", 1);
        intent.putExtra("url", WebUrls.getContentUrl());
        intent.putExtra("id", messageID);
        startActivity(intent);
    }

    /**
     * 加载网络数据
     *
     * @param token
     */

    private void fetchMessages(String token) {
        Map<String, String> param = new HashMap<>();
        param.put("authorization", token);
        // Type ALL (any case) leaves TYPE out of the request; for example NOTICE sends
        // TYPE=NOTICE. STATUS is always sent, "0" meaning all.
        if (!TYPE_ALL.equalsIgnoreCase(selectedType)) {
            param.put("TYPE", selectedType);
        }
        param.put("STATUS", selectedStatus);
        Api.post("/MessageNotice/getMessageList", param, new BeanCallback<TabMessageListBean>() {
            @Override
            public void onSuccess(TabMessageListBean response) {
                if (null != response) {
                    // Only a "success" result replaces the list; if data is null the old rows stay
                    // shown.
                    if ("success".equalsIgnoreCase(response.getRes())) {
                        List<TabMessageListBean.MessageBean> result = response.getData();
                        if (result != null) {
                            // Clear plus addAll changes the list in place, and
                            // notifyDataSetChanged redraws the rows from it.
                            messages.clear();
                            messages.addAll(result);
                            messageAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A "false" result logs the user out before the server's description is
                        // toasted; any other non-success result only shows the toast.
                        if ("false".equalsIgnoreCase(response.getRes())) {
                            logout(mainActivity);
                        }
                        Toast.makeText(mainActivity, response.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(Call call, Exception e) {

                ErrorHandler.handle(e);
            }

            @Override
            public void onRequest(Request request) {
                super.onRequest(request);
                // The progress dialog opened when the request starts is closed in onFinish.
                showProgressDialog(mainActivity, "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialogs();
            }
        });
    }

    private void dismissCategoryPopup() {
        if (categoryPopup != null && categoryPopup.isShowing()) {
            categoryPopup.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on each resume so the root view regains focus and keeps receiving the back
        // key.
        registerBackKey();
    }

    private void registerBackKey() {
        // A view's key listener only gets events while it has focus, so the root is made focusable
        // in touch mode and asked for focus first.
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // When the popup is open, a back press closes it and is consumed. Otherwise false
                // lets the activity handle the key as usual.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (categoryPopup != null && categoryPopup.isShowing()) {
                        categoryPopup.dismiss();
                        return true;
                    }
                    Log.e(TAG, "点击了返回键");
                }
                return false;
            }
        });
    }

    private void initCategories() {
        // Appends without clearing, so it must run only once; a second call would duplicate every
        // entry.
        typeCategories.add(new TabMsgCategory(TYPE_ALL, "全部分类"));
        typeCategories.add(new TabMsgCategory(TYPE_NOTICE, "通知公告"));


        // Status codes are sent as STATUS: "0" all, "1" read, "2" unread, as the labels show.
        statusCategories.add(new TabMsgCategory("0", "全部"));
        statusCategories.add(new TabMsgCategory("1", "已读分类"));
        statusCategories.add(new TabMsgCategory("2", "未读分类"));

        selectedType = TYPE_ALL;
        selectedStatus = "0";
    }

    private void initCategoryPopup() {
        initCategories();
        View view = LayoutInflater.from(mainActivity).inflate(R.layout.popupwindow_category_list, null);
        // Any touch on the popup's content closes it; returning false lets the same touch still
        // reach the list rows.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (categoryPopup != null && categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                }
                return false;
            }
        });
        categoryListView = (ListView) view.findViewById(R.id.menu_lv);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Tab 0 stores the pick as the type filter, and any other value stores it as the
              // status filter, before the list is refetched.
              if (selectedTab == 0) {
                  TabMsgCategory category = categoryAdapter.getItem(position);
                  selectedType = category.getType();
                  categoryAdapter.setSelectedType(selectedType);
                  categoryAdapter.notifyDataSetChanged();
                  refreshMessages();
              } else {
                  TabMsgCategory category = categoryAdapter.getItem(position);
                  selectedStatus = category.getType();
                  categoryAdapter.setSelectedType(selectedStatus);
                  categoryAdapter.notifyDataSetChanged();
                  refreshMessages();
              }
          }
      });
        // 创建适配器
        categoryAdapter = new CategoryAdapter(mainActivity, visibleCategories);
        categoryListView.setAdapter(categoryAdapter);
        // 创建popup
        categoryPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Semi-transparent black backdrop with alpha 100 of 255, dimming the screen behind the
        // list.
        categoryPopup.setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
        categoryPopup.setAnimationStyle(0);
        categoryPopup.update();
        categoryPopup.setFocusable(false);
        categoryPopup.setTouchable(true); // 设置popupwindow可点击
        categoryPopup.setOutsideTouchable(true); // 设置popupwindow外部可点击
        categoryPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touches outside the popup window are consumed here; all other touches go through
                // normally.
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        // popup 消失的时候
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On any dismiss, both tab labels return to the normal colour and selectedTab
                // becomes -1, so the next tap on either tab opens the popup fresh.
                allCategoryText.setTextColor(getResources().getColor(R.color.main_nav_0));
                typeCategoryText.setTextColor(getResources().getColor(R.color.main_nav_0));
                selectedTab = -1;
            }
        });
    }

    private void switchCategory(int index) {
        // Opens the popup only when it is closed. Tapping the same tab while it is open closes it
        // and returns. Tapping the other tab while it is open falls through and swaps the list in
        // place.
        if (categoryPopup != null && !categoryPopup.isShowing()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Below API 24 the popup is dropped down directly under the category bar, 2 px
                // lower.
                categoryPopup.showAsDropDown(categoryBar, 0, 2);

            } else {
                int[] location = new int[2];
                categoryBar.getLocationInWindow(location);
                int parentLocationY = location[1];
                // From API 24 it is placed at an absolute window Y below the bar. For example, a
                // bar at y=200 with height 48 puts the popup at y=253.
                categoryPopup.showAtLocation(categoryBar, Gravity.NO_GRAVITY, 0, parentLocationY + categoryBar.getHeight() + 5);
            }
        } else {
            if (selectedTab == index) {
                if (categoryPopup != null && categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                    return;
                }
            }
        }
        // Index 0 highlights the type tab, loads the type categories and marks the current type;
        // index 1 does the same for read status.
        if (index == 0) {
            selectedTab = index;
            allCategoryText.setTextColor(getResources().getColor(R.color.app_b));
            typeCategoryText.setTextColor(getResources().getColor(R.color.main_nav_0));
            visibleCategories.clear();
            visibleCategories.addAll(typeCategories);
            categoryAdapter.setSelectedType(selectedType);
            categoryAdapter.notifyDataSetChanged();
        } else if (index == 1) {
            selectedTab = index;
            allCategoryText.setTextColor(getResources().getColor(R.color.main_nav_0));
            typeCategoryText.setTextColor(getResources().getColor(R.color.app_b));
            visibleCategories.clear();
            visibleCategories.addAll(statusCategories);
            categoryAdapter.setSelectedType(selectedStatus);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initEvent() {
        typeCategoryLayout.setOnClickListener(this);
        allCategoryLayout.setOnClickListener(this);
        messageList.setOnItemClickListener(this);
    }


    @Override
    public void initUI() {
        initTitleBar();
        messageList=(MFListView)rootView.findViewById(R.id.msg_msg_lv);
        // Pull-to-refresh and load-more are both off, so the list changes only through
        // fetchMessages.
        messageList.setPullLoadEnable(false);
        messageList.setPullRefreshEnable(false);

        categoryBar = (LinearLayout) rootView.findViewById(R.id.msg_category);
        allCategoryLayout = (LinearLayout) rootView.findViewById(R.id.msg_all_category_layout);
        allCategoryText = (TextView) rootView.findViewById(R.id.msg_all_category_tv);
        allArrowIcon = (ImageView) rootView.findViewById(R.id.all_arrow_iv);
        typeCategoryLayout = (LinearLayout) rootView.findViewById(R.id.msg_category_layout);
        typeCategoryText = (TextView) rootView.findViewById(R.id.msg_category_tv);
        arrowIcon = (ImageView) rootView.findViewById(R.id.arrow_iv);

        // Runs last because the popup's listeners use the tab text views bound just above, and
        // because it sets the filter defaults that initData needs.
        initCategoryPopup();
    }

    @Override
    public void onClick(View view) {
        // The two header layouts share this listener; the ids pick which category list
        // switchCategory shows.
        switch (view.getId()) {
            case R.id.msg_all_category_layout:    // 全部分类
                switchCategory(0);
                break;
            case R.id.msg_category_layout:   //已读未读
                switchCategory(1);
                break;
        }
    }
}
