/*
 * Fills a popup with the privacy update notice: the update tips text, the shared tips from
 * appendTips and a closing tip. Four 《…》 titles inside the update text become bold, underlined
 * links. Each link opens DefaultNativeWebActivity on a URL from AppUrlConfig, in the order
 * getPrivacyUrl, getRecommendUseUrl, getUserAgreementUrl, getPaySvrUrl, so the titles in the
 * string resource must appear in that order. bindEvents rebuilds and shows the content once a root
 * view exists. The cancel button hands that same root view to a PrivacyDetainTipsDialog presenter.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.webview.ui.DefaultNativeWebActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.xk.qreader.R;

/**
 * 隐私政策更新提示
 */
public class PrivacyUpdateDialog extends PopupTaskContent {
    /**
     * Built in the constructor with the same context and popup task, and bound to a view only when
     * cancel is tapped.
     */
    public PrivacyDetainTipsDialog presenter;

    public PrivacyUpdateDialog(Context context, PopupTaskDialog<?> popupTaskDialog) {
        super(context, popupTaskDialog);
        presenter = new PrivacyDetainTipsDialog(context, popupTaskDialog);
    }

    @Override
    public void refreshContent() {
        // The title and bold submit text are reset on every refresh, since bindEvents calls this
        // each time the content is shown.
        titleText.setText("隐私政策更新提示");
        submitButton.setTypeface(Typeface.DEFAULT_BOLD);
        // Appended first, at offset 0, so indexes found in this string are also valid positions in
        // the builder. The tips appended after it get no link spans.
        String update_tips = context.getResources().getString(R.string.privacy_update_tips);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(update_tips);
        appendTips(spannableStringBuilder);
        spannableStringBuilder.append(context.getResources().getString(R.string.privacy_tips_8));
        int oneLeftIndex = update_tips.indexOf("《");
        // The +1 makes the exclusive end include the closing 》: for x《ab》y《cd》 the first link
        // spans 1 to 5.
        int oneRightIndex = update_tips.indexOf("》") + 1;
        if (oneRightIndex < 0) {
            oneRightIndex = 0;
        }
        // Underline and bold are separate spans over the same range as the clickable span. They
        // style the title even though updateDrawState sets only the underline.
        spannableStringBuilder.setSpan(new UnderlineSpan(), oneLeftIndex, oneRightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), oneLeftIndex, oneRightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping starts the web activity only if resolveActivity finds a handler, so a missing
        // activity does not throw ActivityNotFoundException.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View pWidget) {
                NBSActionInstrumentation.onClickEventEnter(pWidget, this);
                String privacyUrl = AppUrlConfig.getInstance().getPrivacyUrl(MainApplication.getContext());
                Intent intent = new Intent();
                intent.setClass(context, DefaultNativeWebActivity.class);
                // Each link passes its URL under url and sets INTENT_WEB_FINISH_HOME to true.
                intent.putExtra("url", privacyUrl);
                intent.putExtra("INTENT_WEB_FINISH_HOME", true);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, oneLeftIndex, oneRightIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Each search starts just after the previous match. In x《ab》y《cd》 the 《 search begins at 2
        // and finds 6, and the 》 search begins at 6 and finds 9, giving the span 6 to 10.
        int twoLeftIndex = update_tips.indexOf("《", oneLeftIndex + 1);
        int twoRightIndex = update_tips.indexOf("》", oneRightIndex + 1) + 1;
        if (twoRightIndex < 0) {
            twoRightIndex = 0;
        }
        spannableStringBuilder.setSpan(new UnderlineSpan(), twoLeftIndex, twoRightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), twoLeftIndex, twoRightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View pWidget) {
                NBSActionInstrumentation.onClickEventEnter(pWidget, this);
                String recommendUse = AppUrlConfig.getInstance().getRecommendUseUrl(MainApplication.getContext());
                Intent intent = new Intent();
                intent.setClass(context, DefaultNativeWebActivity.class);
                // Only this link adds the show_recall extra.
                intent.putExtra("show_recall", true);
                intent.putExtra("url", recommendUse);
                intent.putExtra("INTENT_WEB_FINISH_HOME", true);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, twoLeftIndex, twoRightIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The third and fourth links repeat the same search from the previous bounds and bind the
        // user agreement and pay service URLs.
        int threeLeftIndex = update_tips.indexOf("《", twoLeftIndex + 1);
        int threeRightIndex = update_tips.indexOf("》", twoRightIndex + 1) + 1;
        if (threeRightIndex < 0) {
            threeRightIndex = 0;
        }
        spannableStringBuilder.setSpan(new UnderlineSpan(), threeLeftIndex, threeRightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), threeLeftIndex, threeRightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View pWidget) {
                NBSActionInstrumentation.onClickEventEnter(pWidget, this);
                String userAgreement = AppUrlConfig.getInstance().getUserAgreementUrl(MainApplication.getContext());
                Intent intent = new Intent();
                intent.setClass(context, DefaultNativeWebActivity.class);
                intent.putExtra("url", userAgreement);
                intent.putExtra("INTENT_WEB_FINISH_HOME", true);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, threeLeftIndex, threeRightIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        int fourLeftIndex = update_tips.indexOf("《", threeLeftIndex + 1);
        int fourRightIndex = update_tips.indexOf("》", threeRightIndex + 1) + 1;
        if (fourRightIndex < 0) {
            fourRightIndex = 0;
        }
        spannableStringBuilder.setSpan(new UnderlineSpan(), fourLeftIndex, fourRightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), fourLeftIndex, fourRightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View pWidget) {
                NBSActionInstrumentation.onClickEventEnter(pWidget, this);
                String paySvr = AppUrlConfig.getInstance().getPaySvrUrl(MainApplication.getContext());
                Intent intent = new Intent();
                intent.setClass(context, DefaultNativeWebActivity.class);
                intent.putExtra("url", paySvr);
                intent.putExtra("INTENT_WEB_FINISH_HOME", true);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, fourLeftIndex, fourRightIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A transparent highlight hides the background drawn while a link is pressed, and the
        // movement method is what lets the clickable spans receive taps.
        contentText.setHighlightColor(Color.TRANSPARENT);
        contentText.setText(spannableStringBuilder);
        contentText.setMovementMethod(CustomMovementMethod.getInstance());
    }

    /**
     * Appends the common privacy tips 1 to 4, each after a spaced line; tips 1 to 3 in the smaller
     * sp_13 size, as the first privacy dialog shows them.
     */
    public final void appendTips(SpannableStringBuilder builder) {
        appendSpacedLine(builder);
        // Recorded before tip 1, so the sp_13 size span covers tips 1 to 3 and the spaced lines
        // after them, but leaves tip 4 at the view's own size.
        int smallStart = builder.length();
        builder.append(context.getResources().getString(R.string.privacy_tips_1));
        appendSpacedLine(builder);
        builder.append(context.getResources().getString(R.string.privacy_tips_2));
        appendSpacedLine(builder);
        builder.append(context.getResources().getString(R.string.privacy_tips_3));
        appendSpacedLine(builder);
        builder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(com.km.social.R.dimen.sp_13)),
                smallStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(context.getResources().getString(R.string.privacy_tips_4));
        appendSpacedLine(builder);
    }

    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);
        // The base view must be set up first, because the buttons are assigned by super.bindViews.
        submitButton.setText(context.getResources().getString(R.string.privacy_first_accept));
        cancelButton.setText(context.getResources().getString(R.string.privacy_first_disagree));
        // Cancel does not dismiss here. It binds the presenter to this dialog's root view and runs
        // its events, so both contents share one view.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                presenter.bindViews(PrivacyUpdateDialog.this.rootView);
                presenter.bindEvents();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void bindEvents() {
        // This does nothing until bindViews has supplied a root view. The content is rebuilt each
        // time it is shown.
        if (rootView != null) {
            refreshContent();
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
