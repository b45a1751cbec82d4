/*
 * bindView must run first: it looks up the title and content views and hides the dialog's cancel
 * button. onShown then sets the title and turns the first two 《…》 spans of the tips text into
 * links. The first opens the user agreement and the second the privacy policy, each built by
 * linkTo as an underlined span that opens the native web page.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.km.app.marketing.popup.view.PrivacyPopupTask;
import com.xk.qreader.R;

/**
 * The text of the privacy update prompt (PrivacyPopupTask): that the user agreement and privacy
 * policy changed, each name opening its page. The prompt closes only by accepting, so it has no
 * cancel.
 */
public class PrivacyPresenter {

    public final Activity activity;
    public final PrivacyPopupTask task;
    public TextView titleView;
    public TextView contentView;

    public PrivacyPresenter(Activity activity, PrivacyPopupTask task) {
        this.activity = activity;
        this.task = task;
    }

    public void bindView(View dialogView) {
        titleView = dialogView.findViewById(R.id.title_tv);
        contentView = dialogView.findViewById(R.id.km_ui_content_tv);
        View cancel = dialogView.findViewById(com.km.social.R.id.cancel);
        if (cancel != null) {
            cancel.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the prompt when it shows, with the pages' addresses of that moment.
     */
    public void onShown() {
        if (titleView != null) {
            titleView.setText(R.string.privacy_update_title);
        }
        if (contentView == null) {
            return;
        }
        String text = activity.getString(R.string.privacy_update_tips);
        SpannableStringBuilder spb = new SpannableStringBuilder(text);
        // For the text "a《X》b《Y》", userStart is 1 and userEnd is 4, one past 》, so the span
        // includes the closing mark.
        int userStart = text.indexOf("《");
        int userEnd = text.indexOf("》", userStart) + 1;
        // When 》 is missing, indexOf gives -1 and userEnd becomes 0, failing this check, so text
        // without brackets is shown unlinked.
        if (userStart >= 0 && userEnd > userStart) {
            spb.setSpan(linkTo(AppConfigStore.getInstance().getUserProtocolUrl(activity), false), userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second pair is searched only after the first closing mark; in the example
            // privacyStart is 5 and privacyEnd is 8.
            int privacyStart = text.indexOf("《", userEnd);
            int privacyEnd = text.indexOf("》", privacyStart) + 1;
            if (privacyStart >= 0 && privacyEnd > privacyStart) {
                spb.setSpan(linkTo(AppConfigStore.getInstance().getPrivacyProtocolUrl(activity), true), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        contentView.setText(spb);
        // Without LinkMovementMethod the ClickableSpans would draw but not receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public ClickableSpan linkTo(final String url, final boolean showRecall) {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setClassName(activity, PageRouter.NATIVE_WEB_ACTIVITY);
                intent.putExtra("url", url);
                if (showRecall) {
                    // Only the privacy link sets show_recall, since onShown passes true for it
                    // alone.
                    intent.putExtra("show_recall", true);
                }
                // Starts the page only when some activity resolves the intent, so an unresolvable
                // page does nothing instead of throwing.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
    }
}
