/*
 * Full-screen picture browser. onCreate inflates the layout, initUI binds the views and click
 * handlers, then initData reads the start index and URL list from the launching Intent and hands
 * them to a ViewPager. Each page is a PictureDetailFragment built by the inner adapter. The
 * page-change listener keeps the shared position field and the "n/total" indicator in step with
 * swipes. The save button uses position to pick its URL, and the current page goes into the saved
 * state so a recreated activity reopens on that page.
 */
package com.obvetor.dkeducation.common.support.picture;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.ConstantValue;
import com.obvetor.dkeducation.framework.AbsBaseActivity;

import com.lib.base.module.dialog.picture.SaveImageDialog;

import java.util.ArrayList;

/**
 * 图片浏览
 */
public class PictureBrowerAcitivty extends AbsBaseActivity implements View.OnClickListener {

    public static final String STATE_POSITION = "STATE_POSITION";
    public ViewPager pager;// 图片pager
    public int position;// 开始位置
    public TextView indicatorView;// 左右标示
    public ImageButton closeButton;
    public ArrayList<String> photoUrls;// 所有图片url
    public Bundle savedState;
    public PictureDetailFragment detailFragment;
    public ImageView mSaveImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classmanage_dynamic_picbrower);
        // Kept so initData can prefer a restored page over the Intent index; initUI must run
        // before initData because initData writes to indicatorView and pager.
        savedState = savedInstanceState;
        initUI();
        initData();
    }

    private void initData() {
        // 拿到数据
        position = getIntent().getIntExtra(ConstantValue.DYNAMIC_PICTURE_POSITION, 0);
        photoUrls = getIntent().getStringArrayListExtra(ConstantValue.DYNAMIC_PICTURE_URL_LIST);
        // The indicator is 1-based: start index 0 with 5 URLs shows "1/5".
        indicatorView.setText((position + 1) + "/" + photoUrls.size());
        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoUrls);
        // 绑定数据
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener());
        // A page saved by onSaveInstanceState takes precedence over the Intent's start index.
        if (savedState != null) {
            position = savedState.getInt(STATE_POSITION);
        }
        pager.setCurrentItem(position);
    }

    private void initUI() {
        pager = (ViewPager) findViewById(R.id.dynamic_pic_pager);
        indicatorView = (TextView) findViewById(R.id.dynamic_pic_indicator);
        closeButton = (ImageButton) findViewById(R.id.classmanage_picbrower_close_btn);
        mSaveImage = (ImageView) findViewById(R.id.save_image);

        mSaveImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<String> photoUrls;

        public PhotoPagerAdapter(FragmentManager fm, ArrayList<String> photoUrls) {
            super(fm);
            this.photoUrls = photoUrls;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of failing here.
            return photoUrls == null ? 0 : photoUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = photoUrls.get(position);
            // Overwritten for every page the pager builds, including neighbours it creates ahead
            // of time, so it holds the last fragment created, not necessarily the visible one.
            detailFragment = PictureDetailFragment.newInstance(url, getApplicationContext());
            return detailFragment;
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        public PageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Updates the outer field so that onClick saves the image of the page now on screen.
            PictureBrowerAcitivty.this.position = position;
            indicatorView.setText((position + 1) + "/" + photoUrls.size());
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_image:
                new SaveImageDialog.Builder(this).setUrl(photoUrls.get(position)).show();
                break;
            case R.id.classmanage_picbrower_close_btn:
                finish();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the pager itself, so the page restored by initData matches what was showing.
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
    }
}
