/*
 * Plain holder pairing a view with two separately settable feedback listeners. It only stores and
 * returns them, has no logic of its own and starts with every field null.
 */
package ad.view.layout;

import android.view.View;

import com.huawei.hms.ads.AdFeedbackListener;

public class AdFeedbackHolder {

    public View view;
    public AdFeedbackListener feedbackListener;
    /**
     * Kept apart from feedbackListener; nothing here calls either listener.
     */
    public AdFeedbackListener otherFeedbackListener;


    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setFeedbackListener(AdFeedbackListener feedBackListener) {
        this.feedbackListener = feedBackListener;
    }


    public AdFeedbackListener getOtherFeedbackListener() {
        return otherFeedbackListener;
    }

    public void setOtherFeedbackListener(AdFeedbackListener otherFeedbackListener) {
        this.otherFeedbackListener = otherFeedbackListener;
    }

    public AdFeedbackListener getFeedbackListener() {
        return feedbackListener;
    }
}
