/*
 * Builds a two-button consent dialog whose body mixes styled text with five tappable links.
 * createDialogView inflates the layout and stores the title, content, cancel and submit views in
 * fields. showDialog then calls setupContent, which fills those views, so they must already be
 * assigned. Accepting dismisses the dialog and calls the AcceptListener, while refusing dismisses
 * it and calls AppManager.releaseActivities. One bold phrase opens AboutBasicActivity; the four
 * 《…》 titles are found by scanning the built text, and each opens DefaultNativeWebActivity with a
 * URL from AppConfigStore.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.km.app.basic.AboutBasicActivity;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.webview.ui.DefaultNativeWebActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.dialog.DialogLimitFrameLayout;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.torlebex.qmsdk.app.AppManager;
import com.xk.qreader.R;

public class PrivacyDetainDialog extends AbstractCustomDialog {


    public TextView titleView;
    public TextView contentView;
    public TextView cancelView;
    public KMMainButton submitButton;

    /**
     * Called only from the accept button, after dismissal; may be null, because the handler checks
     * before calling it.
     */
    public AcceptListener callback;

    public PrivacyDetainDialog(Activity context, AcceptListener mDialogInterfaces){
        super(context);
        this.callback = mDialogInterfaces;

    }

    @Override
    public View createDialogView(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = inflater.inflate(R.layout.km_ui_dialog_updown_layout, null);
        // A click listener makes the dialog body clickable, so taps on it are consumed here
        // instead of reaching views behind it.
        mDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleView = mDialogView.findViewById(R.id.title_tv);
        submitButton = mDialogView.findViewById(R.id.submit);
        cancelView = mDialogView.findViewById(com.km.social.R.id.cancel);
        contentView = mDialogView.findViewById(R.id.km_ui_content_tv);
        DialogLimitFrameLayout dialogLimitFrameLayout = mDialogView.findViewById(R.id.dialog_limit_fl);
        // The frame's height stays between the dp_118 and dp_330 dimensions however long the body
        // text is.
        dialogLimitFrameLayout.setMinimumHeight(mContext.getResources().getDimensionPixelOffset(com.dalsavel.mobad.R.dimen.dp_118));
        dialogLimitFrameLayout.setMaxHeight(mContext.getResources().getDimensionPixelOffset(com.dalsavel.mobad.R.dimen.dp_330));
        return mDialogView;
    }

    @Override
    public void showDialog() {
        // setupContent dereferences fields that only createDialogView assigns, so it runs after
        // the base dialog has been shown.
        super.showDialog();
        setupContent();
    }

    /**
     * Every call rebuilds the whole body text and replaces each click listener, so showing the
     * dialog again resets its content instead of appending to it.
     */
    public final void setupContent(){
        titleView.setText("隐私保护提示");
        submitButton.setTypeface(Typeface.DEFAULT_BOLD);
        submitButton.setText(mContext.getResources().getString(R.string.privacy_detain_accept));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The dialog closes before the listener runs; with a null listener, accepting only
                // closes it.
                dismissDialog();
                if (callback != null){
                    callback.onAccept();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        cancelView.setText(mContext.getResources().getString(R.string.privacy_detain_refuse));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismissDialog();
                // The refuse path never calls the AcceptListener.
                AppManager.getInstance().releaseActivities(mContext);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Body order: tips_1, a spacing line, tips_new_2 in the fca000 colour, tips_new_3,
        // tips_new_4 as a bold underlined link, a full stop, another spacing line, then
        // tips_new_5, which holds the 《…》 titles.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(mContext.getResources().getString(R.string.privacy_detain_tips_1));
        appendSpacing(builder);
        // start and end are read before and after the append, so the span covers exactly the
        // appended string; with a 4-character string appended at length 10, it covers 10 to 14.
        int start = builder.length();
        builder.append(mContext.getResources().getString(R.string.privacy_detain_tips_new_2));
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,
                R.color.standard_font_fca000)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(mContext.getResources().getString(R.string.privacy_detain_tips_new_3));
        start = builder.length();
        builder.append(mContext.getResources().getString(R.string.privacy_detain_tips_new_4));
        end = builder.length();
        builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This link shares the range of the underline and bold spans above, so the whole styled
        // phrase is tappable.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                Intent intent = new Intent();
                intent.setClass(mContext, AboutBasicActivity.class);
                // resolveActivity returns null when no activity matches, and skipping
                // startActivity then avoids an ActivityNotFoundException.
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("。");
        appendSpacing(builder);
        builder.append(mContext.getResources().getString(R.string.privacy_detain_tips_new_5));
        // each 《…》 title in the text becomes a link to its protocol page
        String charSequence = builder.toString().trim();
        // indexOf("》") + 1 makes end exclusive and includes the closing bracket; for "ab《X》c",
        // start is 2 and end is 5, which spans 《X》.
        start = charSequence.indexOf("《");
        end = charSequence.indexOf("》") + 1;
        // indexOf returns -1 when no 《 is found, and start is raised to 0 so setSpan never
        // receives a negative start.
        if (start < 0){
            start = 0;
        }
        builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                String url = AppConfigStore.getInstance().getUserProtocolUrl(MainApplication.getContext());
                Intent intent = new Intent();
                intent.setClass(mContext, DefaultNativeWebActivity.class);
                // The web page receives the URL and the INTENT_WEB_FINISH_HOME flag under these
                // extra keys.
                intent.putExtra("url", url);
                intent.putExtra("INTENT_WEB_FINISH_HOME", true);
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Each search starts at the previous end, so titles are matched in order; in "ab《X》c《Y》",
        // this second pass finds start 6 and end 9.
        start = charSequence.indexOf("《",end);
        end = charSequence.indexOf("》",end) + 1;
        if (start < 0){
            start = 0;
        }
        builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                String url = AppConfigStore.getInstance().getPrivacyProtocolUrl(MainApplication.getContext());
                Intent intent = new Intent();
                intent.setClass(mContext, DefaultNativeWebActivity.class);
                // Among the four title links, only the second one adds show_recall.
                intent.putExtra("show_recall", true);
                intent.putExtra("url", url);
                intent.putExtra("INTENT_WEB_FINISH_HOME", true);
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }


            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The third 《…》 title links to the child protocol URL.
        start = charSequence.indexOf("《",end);
        end = charSequence.indexOf("》",end) + 1;
        if (start < 0){
            start = 0;
        }
        builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                String url = AppConfigStore.getInstance().getChildProtocolUrl(MainApplication.getContext());

                Intent intent = new Intent();
                intent.setClass(mContext, DefaultNativeWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("INTENT_WEB_FINISH_HOME", true);
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The fourth 《…》 title links to the young protocol URL.
        start = charSequence.indexOf("《",end);
        end = charSequence.indexOf("》",end) + 1;
        if (start < 0){
            start = 0;
        }
        builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                String url = AppConfigStore.getInstance().getYoungProtocolUrl(MainApplication.getContext());

                Intent intent = new Intent();
                intent.setClass(mContext, DefaultNativeWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("INTENT_WEB_FINISH_HOME", true);
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // A transparent highlight hides the background that TextView would otherwise draw behind a
        // pressed link.
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setText(builder);
        // ClickableSpans receive taps only through a movement method, so without this line none of
        // the links would respond.
        contentView.setMovementMethod(CustomMovementMethod.getInstance());
    }

    /**
     * Adds three characters: a newline, a single space carrying the spacing span, and another
     * newline, which places the space on a line of its own between paragraphs.
     */
    public final void appendSpacing (SpannableStringBuilder spannableString){
        spannableString.append("\n");
        int lineSpaceStart = spannableString.length();
        spannableString.append(" ");
        int lineSpaceEnd = spannableString.length();
        // The span covers only the one space, so its dp_4 value affects that line alone and none
        // of the surrounding text.
        spannableString.setSpan(new VerticalSpacingSpan(mContext.getResources().getDimensionPixelOffset(com.km.social.R.dimen.dp_4)), lineSpaceStart, lineSpaceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append("\n");

    }


    /**
     * Implemented by the caller to learn that the user accepted; the dialog itself calls it only
     * after dismissing.
     */
    public interface AcceptListener{
        void onAccept();
    }
}
