/*
 * Fills a popup shown when the privacy policy update is declined: bindViews relabels the two
 * buttons and makes the cancel button dismiss the dialog and release the app's activities, while
 * bindEvents rebuilds the message and shows the root view. refreshContent assembles the message
 * from string resources in one SpannableStringBuilder. It highlights one segment and makes another
 * a bold underlined link to the about screen. It then turns the first four 《…》 titles found in the
 * finished text into links that open, in order, the user, privacy, child and young protocol URLs
 * in the in-app web page.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.km.app.basic.AboutBasicActivity;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.webview.ui.DefaultNativeWebActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.xk.qreader.R;

/**
 * 隐私政策挽留弹框
 */
public class PrivacyDetainTipsDialog extends PopupTaskContent {

    public PrivacyDetainTipsDialog(Context context, PopupTaskDialog<?> popupTaskDialog) {
        super(context, popupTaskDialog);
    }

    @Override
    public void bindEvents() {
        // Skipped until a root view exists; the text is rebuilt before the view is made visible,
        // so it is shown with freshly built content.
        if (rootView != null) {
            refreshContent();
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        cancelButton.setText(context.getResources().getString(R.string.privacy_detain_refuse));
        submitButton.setText(context.getResources().getString(R.string.privacy_detain_accept));
        // Only the cancel button gets a click listener in this method; the submit button's text is
        // changed but its listener is left as it was.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the click for the NBS instrumentation agent;
                // the same pair wraps every click handler in this class.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismissDialog(false);
                //app退出
                AppManager.getInstance().releaseActivities(context);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void refreshContent() {
        titleText.setText("隐私政策更新提示");
        submitButton.setTypeface(Typeface.DEFAULT_BOLD);

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(context.getResources().getString(R.string.privacy_detain_tips_1));
        appendSpacedLine(spannable);
        // Span bounds are taken from the builder length just before and after each append, so each
        // style covers exactly that one resource string.
        int spanStart = spannable.length();
        spannable.append(context.getResources().getString(R.string.privacy_detain_tips_new_2));
        int spanEnd = spannable.length();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.standard_font_fca000));
        // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto text appended right after the
        // segment.
        spannable.setSpan(foregroundColorSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append(context.getResources().getString(R.string.privacy_detain_tips_new_3));
        spanStart = spannable.length();
        spannable.append(context.getResources().getString(R.string.privacy_detain_tips_new_4));
        spanEnd = spannable.length();
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannable.setSpan(underlineSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(styleSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacyAboutSpan = new ClickableSpan() {
            // Overriding without calling super keeps the underline but skips ClickableSpan's
            // default link colouring, so the link keeps the surrounding text colour.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                Intent intent = new Intent();
                intent.setClass(context, AboutBasicActivity.class);
                // resolveActivity guards startActivity: if nothing handles the intent, the tap
                // does nothing instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        spannable.setSpan(privacyAboutSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append("。");

        appendSpacedLine(spannable);
        spannable.append(context.getResources().getString(R.string.privacy_detain_tips_new_5));

        // Bracket positions are searched in this string, built after all text is appended, so
        // titles in any of the resource strings can be found.
        String plainText = spannable.toString().trim();
        //设置可点击条目
        int beginPosition;
        int endPosition;

        // Example: for text containing 《A》, the range runs from the index of 《 to one past the
        // index of 》, and since the end is exclusive both brackets fall inside the link.
        beginPosition = plainText.indexOf("《");
        endPosition = plainText.indexOf("》") + 1;
        // A missing 《 falls back to index 0, so the styled range then starts at the beginning of
        // the text.
        if (beginPosition < 0) {
            beginPosition = 0;
        }
        spannable.setSpan(new UnderlineSpan(), beginPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), beginPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan userProtocol = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                // The URL is read from AppConfigStore with the application context at tap time,
                // not when the text is built.
                String url = AppConfigStore.getInstance().getUserProtocolUrl(MainApplication.getContext());
                Intent intent = new Intent();
                intent.setClass(context, DefaultNativeWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("INTENT_WEB_FINISH_HOME", true);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        // The link span uses EXCLUSIVE_INCLUSIVE, so it would extend over text inserted at its
        // end, while the underline and bold on the same range would not.
        spannable.setSpan(userProtocol, beginPosition, endPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Each search starts at the previous end, so successive passes take the second, third and
        // fourth bracketed titles in text order; which URL each title opens depends on that order.
        beginPosition = plainText.indexOf("《", endPosition);
        endPosition = plainText.indexOf("》", endPosition) + 1;
        if (beginPosition < 0) {
            beginPosition = 0;
        }
        spannable.setSpan(new UnderlineSpan(), beginPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), beginPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacyProtocol = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                String url = AppConfigStore.getInstance().getPrivacyProtocolUrl(MainApplication.getContext());
                Intent intent = new Intent();
                intent.setClass(context, DefaultNativeWebActivity.class);
                // Only the privacy link adds show_recall; the other three protocol intents carry
                // just url and INTENT_WEB_FINISH_HOME.
                intent.putExtra("show_recall", true);
                intent.putExtra("url", url);
                intent.putExtra("INTENT_WEB_FINISH_HOME", true);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        spannable.setSpan(privacyProtocol, beginPosition, endPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        beginPosition = plainText.indexOf("《", endPosition);
        endPosition = plainText.indexOf("》", endPosition) + 1;
        if (beginPosition < 0) {
            beginPosition = 0;
        }
        spannable.setSpan(new UnderlineSpan(), beginPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), beginPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan childSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                String url = AppConfigStore.getInstance().getChildProtocolUrl(MainApplication.getContext());
                Intent intent = new Intent();
                intent.setClass(context, DefaultNativeWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("INTENT_WEB_FINISH_HOME", true);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        spannable.setSpan(childSpan, beginPosition, endPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        beginPosition = plainText.indexOf("《", endPosition);
        endPosition = plainText.indexOf("》", endPosition) + 1;
        if (beginPosition < 0) {
            beginPosition = 0;
        }
        spannable.setSpan(new UnderlineSpan(), beginPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), beginPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan youngerSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                String url = AppConfigStore.getInstance().getYoungProtocolUrl(MainApplication.getContext());
                Intent intent = new Intent();
                intent.setClass(context, DefaultNativeWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("INTENT_WEB_FINISH_HOME", true);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        spannable.setSpan(youngerSpan, beginPosition, endPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A transparent highlight stops the TextView from painting a coloured box over a link
        // while it is pressed.
        contentText.setHighlightColor(Color.TRANSPARENT);
        contentText.setText(spannable);
        // ClickableSpans receive taps only when the TextView has a movement method; this one is
        // CustomMovementMethod's shared instance.
        contentText.setMovementMethod(CustomMovementMethod.getInstance());
        // Shows the message from its first line each time it is rebuilt.
        contentText.scrollTo(0, 0);
    }

}
