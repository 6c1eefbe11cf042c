/*
 * Shows one image inside the browser pager. newInstance stores the URL in the arguments Bundle,
 * onCreate reads it back, onCreateView inflates the layout and finds the views, and
 * onActivityCreated starts loading once the views exist. Web URLs go through Universal Image
 * Loader with a progress bar that is hidden on success. Any other non-null string is passed to
 * ImageLoaderHelper as a local file.
 */
package com.obvetor.dkeducation.common.support.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.util.android.polites.GestureImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import d.p.a.d.api.image.ImageLoaderHelper;

public class PictureDetailFragment extends Fragment {
    public String url;
    public GestureImageView imageView;
    public ProgressBar progressBar;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.classmanage_dynamic_picture_detail, container, false);
        initUI();
        return rootView;
    }

    private void initUI() {
        imageView = (GestureImageView) rootView.findViewById(R.id.picbrower_image);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 显示图片
        if (url != null && (url.contains("http://") || url.contains("https://"))) {
            progressBar.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadListener());
        } else if (url != null) {
            try {
                // Any exception from the file load is caught and ignored, leaving the image view
                // empty.
                ImageLoaderHelper.getInstance().displayFile(url, imageView);
            } catch (Exception e) {
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which the framework keeps across fragment recreation; with no
        // arguments url stays null and nothing is loaded.
        url = getArguments() != null ? getArguments().getString("url") : null;
    }

    public static PictureDetailFragment newInstance(String imageUrl, Context context) {
        final PictureDetailFragment f = new PictureDetailFragment();
        final Bundle args = new Bundle();
        // Only the URL goes into the Bundle under the key "url" that onCreate reads.
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    public class ImageLoadListener extends SimpleImageLoadingListener {

        public ImageLoadListener() {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Only successful completion hides the progress bar; the failure and cancel callbacks
            // are not overridden here.
            progressBar.setVisibility(View.GONE);
        }

    }
}
