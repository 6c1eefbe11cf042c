/*
 * Provides a search box for adding friends, with a clear icon and a result list backed by
 * AddFriendAdapter. onCreate runs initUI, initData and initEvent in order, and the activity itself
 * acts as both click listener and text watcher. Typing shows or hides the clear icon. Tapping the
 * search label only checks that the box is not empty.
 */
package com.obvetor.dkeducation.module.dkeducation.im.organization;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.widget.mflistview.MFListView;
import com.obvetor.dkeducation.framework.AbsBaseActivity;

import app.base.Initializable;
import app.friend.adapter.AddFriendAdapter;

public class AddFriendActivity extends AbsBaseActivity implements Initializable, View.OnClickListener, TextWatcher{

    public EditText searchEdit;
    public ImageView clearButton;
    public TextView searchText;
    public MFListView resultList;
    public AddFriendAdapter resultAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addfriend_activity);
        initUI();
        initData();
        initEvent();
    }

    @Override
    public void initUI() {
        initTitleBar();
        resultList = (MFListView)findViewById(R.id.addfriend_search_lv);
        searchText = (TextView)findViewById(R.id.addfriend_search_text);
        clearButton = (ImageView)findViewById(R.id.addfriend_del_iv);
        searchEdit = (EditText)findViewById(R.id.addfriend_search_et);
    }

    @Override
    public void initData() {
        resultAdapter = new AddFriendAdapter(this);
        resultList.setAdapter(resultAdapter);
        // Refresh and load-more gestures are off, so the list changes only through its adapter.
        resultList.setPullRefreshEnable(false);
        resultList.setPullLoadEnable(false);
    }

    @Override
    public void initEvent() {
        setLeftViewClickListener(this);
        clearButton.setOnClickListener(this);
        searchText.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
    }

    private void initTitleBar() {
        bindViews(this);
        setTitleText("添加好友");
        setLeftButton(true, "返回", R.drawable.back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addfriend_search_text:
                searchFriend();
                break;
            case R.id.addfriend_del_iv:
                clearSearchText();
                break;
            case R.id.left:
                finish();
                break;
        }
    }

    private void searchFriend(){
        // Only empty text triggers the toast; spaces count as content because the string is not
        // trimmed.
        if(TextUtils.isEmpty(searchEdit.getText().toString())){
            showToast("搜索内容不能为空");
        }
    }

    private void clearSearchText(){
        // Setting empty text fires onTextChanged with length 0, which hides the clear icon.
        searchEdit.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called for each edit, including setText. After any edit the icon shows while the box
        // holds text; for example, typing a shows it and deleting it hides it.
        if(s.length() > 0){
            clearButton.setVisibility(View.VISIBLE);
        }else{
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
