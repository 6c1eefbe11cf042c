/*
 * Lists the schools fetched from the server and returns the one picked to the caller as a result.
 * The school passed in under the "school" extra becomes the adapter's initial selection; the list
 * is then loaded once, sorted and shown. A letter bar scrolls the list to the first school whose
 * first letter matches. The toolbar back button and the hardware back key both finish with
 * RESULT_OK and whatever school the adapter holds as selected.
 */
package com.obvetor.dkeducation.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.bean.GetSchoolListBean;
import com.obvetor.dkeducation.common.widget.LetterBarView;
import com.obvetor.dkeducation.common.widget.mflistview.MFListView;
import com.obvetor.dkeducation.framework.AbsBaseActivity;

import d.p.a.d.api.Api;
import shared.core.app.common.api.http.callback.BeanCallback;
import shared.core.app.common.api.http.error.ErrorHandler;
import app.base.Initializable;
import app.school.select.SelectSchoolAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class SelectSchoolActivity extends AbsBaseActivity implements Initializable, View.OnClickListener, LetterBarView.OnLetterSelectListener {

    public MFListView listView;
    public LetterBarView letterBar;

    /**
     * The adapter is built on this same list instance, so appending to it and calling
     * notifyDataSetChanged updates the view.
     */
    public List<GetSchoolListBean.School> schools = new ArrayList<>();
    public SelectSchoolAdapter adapter;

    /**
     * Initial selection from the caller; it stays null when the intent carries no school.
     */
    public GetSchoolListBean.School selectedSchool;

    @Override
    public void initUI() {
        initToolbar();
        listView = (MFListView) findViewById(R.id.selectschool_school_lv);
        // Pull to refresh and load more are turned off; the list is filled by the single request
        // made in initData.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        letterBar = (LetterBarView) findViewById(R.id.letter_bar);
    }

    private void initToolbar() {
        bindViews(this);
        setTitleText("");
        setLeftButton(true, "", R.drawable.back);
    }

    @Override
    public void initData() {
        Intent intent = this.getIntent();
        if (null != intent) {
            selectedSchool = (GetSchoolListBean.School) intent.getSerializableExtra("school");
        }

        // The adapter must exist before loadSchools runs, since the response callback notifies it.
        adapter = new SelectSchoolAdapter(this, schools, selectedSchool);
        listView.setAdapter(adapter);

        loadSchools();
    }

    private void loadSchools() {
        Api.post("/api/getSchoolList", null, new BeanCallback<GetSchoolListBean>() {
            @Override
            public void onResponse(GetSchoolListBean body) {
                if (body != null) {
                    if ("success".equals(body.getRes())) {
                        List<GetSchoolListBean.School> data = body.getData();
                        if (null != data) {
                            // Results are appended, so calling loadSchools a second time would
                            // duplicate entries.
                            schools.addAll(data);
                        }
                        // Sorting uses the School natural ordering; onLetterSelect relies on this
                        // order so that its first match is the top of that letter's group.
                        Collections.sort(schools);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Errors only go to ErrorHandler and the list stays empty; the dialog is closed
                // from onAfter rather than here.
                ErrorHandler.handle(e);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog(SelectSchoolActivity.this, "");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void initEvent() {
        setLeftViewClickListener(this);
        letterBar.setOnLetterSelectListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                setResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_select_school);
        initUI();
        initData();
        initEvent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into setResult, so leaving by back still reports the current
        // selection.
        if (keyCode == event.KEYCODE_BACK) {
            setResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLetterSelect(String letter) {
        // Linear scan for the first school whose first letter matches, ignoring case; no match
        // leaves the list where it is. For the sorted list Anhui, Baoding, Beijing, choosing "b"
        // selects index 1.
        for (int i = 0; i < schools.size(); i++) {
            if (schools.get(i).getFirstLetter().equalsIgnoreCase(letter)) {
                listView.setSelection(i);
                break;
            }
        }
    }

    public void setResult() {
        Intent intent = new Intent();
        // The school comes from the adapter, which can differ from selectedSchool after the user
        // taps another row; LoginActivity ignores a null extra and keeps its previous school.
        intent.putExtra("school", adapter.getSelectedSchool());
        setResult(RESULT_OK, intent);
        finish();
    }

}
