/*
 * Lists new friend entries in an MFListView backed by a NewFriendAdapter built from this activity.
 * Pull-to-load-more and pull-to-refresh are both switched off, so the list shows only what the
 * adapter holds. Tapping any row opens the friend request screen through IntentNavigator, whatever
 * its position, and the toolbar's left button closes the activity.
 */
package com.obvetor.dkeducation.module.dkeducation.im.organization;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.widget.mflistview.MFListView;
import com.obvetor.dkeducation.framework.AbsBaseActivity;

import app.helper.IntentNavigator;
import app.base.Initializable;
import app.friend.adapter.NewFriendAdapter;

/**
 * 新的朋友
 */
public class NewFriendActivity extends AbsBaseActivity implements Initializable, View.OnClickListener
,AdapterView.OnItemClickListener{
    public MFListView listView;
    public NewFriendAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newfriend_activity);
        // initUI must run before initData and initEvent, since both use the listView assigned
        // there.
        initUI();
        initData();
        initEvent();
    }

    @Override
    public void initUI() {
        setupToolbar();
        listView = (MFListView) findViewById(R.id.newfriend_lv);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }

    @Override
    public void initEvent() {
        setLeftViewClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        adapter = new NewFriendAdapter(this);
        listView.setAdapter( adapter );
    }

    private void setupToolbar() {
        bindViews(this);
        setTitleText("新的好友");
        setLeftButton(true, "返回", R.drawable.back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IntentNavigator.openFriendRequest(this);
    }
}
