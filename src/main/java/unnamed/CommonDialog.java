package unnamed;

import android.app.Activity;

/**
 * The two-button comment warning dialog whose title and content the page sets from the server's
 * reply (sensitive words, leaving an unsent comment).
 */
public class CommonDialog extends CommentSensitiveWarningDialog {

    public CommonDialog(Activity activity) {
        super(activity);
    }

    /**
     * Takes effect once the dialog was shown (its views exist); an empty title keeps the default.
     */
    public void setTitle(String title) {
        if (titleView != null && !android.text.TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Takes effect once the dialog was shown (its views exist); empty content keeps the default.
     */
    public void setContent(String content) {
        if (contentView != null && !android.text.TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }
}
