/*
 * Records the on-screen position and size of a set of views from an activity. Callers must call
 * update() before getViewAttrs(); until then the list is null. Each update() rebuilds the list
 * from the views' current geometry. ViewAttrs is Parcelable so the snapshot can travel in an
 * Intent or Bundle.
 */
package com.obvetor.dkeducation.common.util.easy;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

public class EasyTransitionOptions {

    public Activity activity;
    public View[] views;
    public ArrayList<ViewAttrs> viewAttrs;

    public EasyTransitionOptions(Activity activity, View[] views) {
        this.activity = activity;
        this.views = views;

    }

    public static EasyTransitionOptions of(Activity activity, View... views) {
        return new EasyTransitionOptions(activity, views);
    }

    public Activity getActivity() {
        return activity;
    }


    public void update() {
        if (views == null) {
            return;
        }
        // A fresh list on every call; if views is null, the earlier list, or null, is kept.
        viewAttrs = new ArrayList<>();
        for (View view : views) {
            // getLocationOnScreen fills [x, y] in absolute screen pixels; a view not yet laid out
            // reports width and height 0.
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            viewAttrs.add(new ViewAttrs(view.getId(), location[0], location[1], view.getWidth(), view.getHeight()));
        }
    }

    public ArrayList<ViewAttrs> getViewAttrs() {
        return viewAttrs;
    }

    public static class ViewAttrs implements Parcelable {

        public int viewId;

        public float left;
        public float top;
        public float width;
        public float height;

        public ViewAttrs(int viewId, float left, float top, float width, float height) {
            this.viewId = viewId;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in the Parcel constructor: id, left, top,
            // width, height.
            dest.writeInt(this.viewId);
            dest.writeFloat(this.left);
            dest.writeFloat(this.top);
            dest.writeFloat(this.width);
            dest.writeFloat(this.height);
        }

        public ViewAttrs(Parcel in) {
            this.viewId = in.readInt();
            this.left = in.readFloat();
            this.top = in.readFloat();
            this.width = in.readFloat();
            this.height = in.readFloat();
        }

        /**
         * Parcelable requires this static CREATOR to rebuild ViewAttrs and arrays of it from a
         * Parcel.
         */
        public static final Creator<ViewAttrs> CREATOR = new Creator<ViewAttrs>() {
            @Override
            public ViewAttrs createFromParcel(Parcel source) {
                return new ViewAttrs(source);
            }

            @Override
            public ViewAttrs[] newArray(int size) {
                return new ViewAttrs[size];
            }
        };
    }

}
