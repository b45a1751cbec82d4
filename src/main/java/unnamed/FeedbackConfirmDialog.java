/*
 * Holds the four values given through setFeedbackData and, when the right button is tapped, hands
 * them unchanged to the feedback page through PageRouter; the left button only dismisses. The
 * title, message and button texts are fixed string resources.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.xk.qreader.R;

/**
 * Asks before the feedback page opens with the text given to it (the network diagnosis's result,
 * already copied): go on to the feedback page, or stay.
 */
public class FeedbackConfirmDialog extends AbstractNormalDialog {

    public String feedbackId;
    public String content;
    public String moreWords;
    public String bindFrom;

    public FeedbackConfirmDialog(Activity activity) {
        super(activity);
    }

    /**
     * Call before the right button is tapped: the listener reads these fields at tap time, so
     * fields never set are passed as null.
     */
    public void setFeedbackData(String feedbackId, String content, String moreWords, String bindFrom) {
        this.feedbackId = feedbackId;
        this.content = content;
        this.moreWords = moreWords;
        this.bindFrom = bindFrom;
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.feedback_confirm_title);
    }

    @Override
    public String getContent() {
        return mContext.getString(R.string.feedback_confirm_content);
    }

    @Override
    public String[] getBottomBtnNames() {
        // Index 0 is the left (cancel) button and index 1 the right (go on) one, matching
        // onLeftClick and onRightClick in initData.
        return new String[]{mContext.getString(R.string.cancel), mContext.getString(R.string.feedback_confirm_go)};
    }

    @Override
    public void initData() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                dismissDialog();
            }

            @Override
            public void onRightClick(View view) {
                dismissDialog();
                PageRouter.startFeedbackActivity(mContext, feedbackId, content, moreWords, bindFrom);
            }
        });
    }
}
