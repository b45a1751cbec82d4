/*
 * Privacy consent dialog built on AbstractCustomDialog. createDialogView inflates the layout, and
 * findView stores the views and wires the two buttons to cancel() and onConfirm(). showDialog
 * rebuilds the message each time through buildPrivacyText, which reads those stored views, so
 * findView must have run first. The message is assembled from string resources joined by spaced
 * lines. The first four 《…》 titles in the opening resource string become bold, underlined links to
 * web pages, and a final line links to the basic-mode screen. Cancel and confirm both notify the
 * optional listener and report a click event.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.km.app.basic.AboutBasicActivity;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.utils.CommonMethod;
import com.dalsavel.reader.webview.ui.DefaultNativeWebActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.dialog.DialogLimitFrameLayout;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.tencent.bugly.crashreport.CrashReport;
import com.xk.qreader.R;

public class PrivacyDialog extends AbstractCustomDialog {
    /**
     * When false, cancel() still notifies the listener and reports the click but leaves the dialog
     * showing.
     */
    public boolean cancelDismisses = true;
    public TextView cancelTextView;
    public KMMainButton submitButton;
    public TextView titleTextView;
    public TextView contentTextView;
    /**
     * May be null; cancel() and onConfirm() both check before calling it.
     */
    public PrivacyDialogListener listener;

    public View rootView;

    public interface PrivacyDialogListener {

        void onConfirm();

        void cancel();
    }

    @Override
    public void dismissDialog() {
        // Dismissal from any path, confirm included, goes through dismissDialog(false).
        dismissDialog(false);
    }

    public PrivacyDialog(Activity activity, PrivacyDialogListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * The listener runs before the dialog is dismissed, so it sees the dialog still showing.
     */
    public void cancel() {
        if (listener != null) {
            listener.cancel();
        }
        CommonMethod.reportClickEvent("launch_privacywindow_cancel_click");
        if (cancelDismisses) {
            dismissDialog();
        }
    }

    @Override
    public View createDialogView(Activity activity) {
        rootView = LayoutInflater.from(activity)
                .inflate(R.layout.km_ui_dialog_updown_layout, null);
        // Setting a click listener makes the root view clickable, so taps on the dialog body are
        // consumed here; the listener only records the click event.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Views are looked up before the root is returned, so the fields buildPrivacyText needs
        // are set once the view exists.
        findView(rootView);
        return rootView;
    }

    public final void findView(View rootView) {
        contentTextView = (TextView) rootView.findViewById(R.id.km_ui_content_tv);
        titleTextView = rootView.findViewById(R.id.title_tv);
        DialogLimitFrameLayout dialogLimitFrameLayout = rootView.findViewById(R.id.dialog_limit_fl);

        // The content frame is held between the dp_118 and dp_330 dimension values, whatever the
        // length of the text.
        dialogLimitFrameLayout.setMinimumHeight(mContext.getResources().getDimensionPixelOffset(com.dalsavel.mobad.R.dimen.dp_118));
        dialogLimitFrameLayout.setMaxHeight(mContext.getResources().getDimensionPixelOffset(com.dalsavel.mobad.R.dimen.dp_330));
        submitButton = rootView.findViewById(R.id.submit);
        submitButton.setText(mContext.getResources().getString(R.string.privacy_first_accept));
        cancelTextView = rootView.findViewById(com.km.social.R.id.cancel);
        cancelTextView.setText(mContext.getResources().getString(R.string.privacy_first_disagree));
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                cancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onConfirm();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Appends the sections in order: the opening text, first tips, tips 1–3, tips 4, basic tips,
     * then the basic-mode link. Each is separated by appendSpacedLine, and tips 1–3 are set in a
     * smaller size.
     */
    public final void buildPrivacyText() {
        titleTextView.setText("隐私保护提示");
        submitButton.setTypeface(Typeface.DEFAULT_BOLD);
        String text = mContext.getResources().getString(R.string.privacy_default_tips);
        SpannableStringBuilder spb = new SpannableStringBuilder();
        spb.append(text);
        appendSpacedLine(spb);
        spb.append(mContext.getResources().getString(R.string.privacy_first_tips_0));
        appendSpacedLine(spb);
        // endStart marks where tips 1 begins. The size span is applied before tips 4 is appended,
        // so the size span ends just before tips 4.
        int endStart = spb.length();
        spb.append(mContext.getResources().getString(R.string.privacy_tips_1));
        appendSpacedLine(spb);
        spb.append(mContext.getResources().getString(R.string.privacy_tips_2));
        appendSpacedLine(spb);
        spb.append(mContext.getResources().getString(R.string.privacy_tips_3));
        appendSpacedLine(spb);
        spb.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(com.km.social.R.dimen.sp_13)), endStart, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.append(mContext.getResources().getString(R.string.privacy_tips_4));
        appendSpacedLine(spb);
        spb.append(mContext.getResources().getString(R.string.privacy_first_tips_basic));
        // Indices are found in text but applied to spb. This works because text is appended first
        // at offset 0, so its positions match. For "请阅读《A》和《B》", mStart is 3 and mEnd is 5 + 1 =
        // 6, so the span covers 《A》 including both brackets.
        int mStart = text.indexOf("《");
        int mEnd = text.indexOf("》") + 1;
        if (mEnd < 0) {
            mEnd = 0;
        }
        spb.setSpan(new UnderlineSpan(), mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new StyleSpan(Typeface.BOLD),
                mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first bracketed title opens the address from getUserProtocolUrl in the web activity.
        // The activity starts only if something resolves the intent.
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                String userProtocolUrl = AppConfigStore.getInstance().getUserProtocolUrl(MainApplication.getContext());
                Intent intent = new Intent();
                intent.setClass(mContext, DefaultNativeWebActivity.class);
                intent.putExtra("url", userProtocolUrl);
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
        };

        // The clickable span uses EXCLUSIVE_INCLUSIVE, so text inserted at its end would join the
        // link; the underline and bold spans would not grow.
        spb.setSpan(privacySpan, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Each search starts past the previous match, so the nth link covers the nth 《…》 pair. The
        // opening string needs at least four pairs, or mStart becomes -1, which setSpan rejects.
        mStart = text.indexOf("《", mStart + 1);
        mEnd = text.indexOf("》", mEnd + 1) + 1;
        if (mEnd < 0) {
            mEnd = 0;
        }
        spb.setSpan(new UnderlineSpan(), mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new StyleSpan(Typeface.BOLD),
                mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second title opens the getPrivacyProtocolUrl address and is the only link that also
        // passes show_recall=true.
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                String privacyProtocolUrl = AppConfigStore.getInstance().getPrivacyProtocolUrl(MainApplication.getContext());
                Intent intent = new Intent();
                intent.setClass(mContext, DefaultNativeWebActivity.class);
                intent.putExtra("show_recall", true);
                intent.putExtra("url", privacyProtocolUrl);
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
        };
        spb.setSpan(userSpan, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mStart = text.indexOf("《", mStart + 1);
        mEnd = text.indexOf("》", mEnd + 1) + 1;
        if (mEnd < 0) {
            mEnd = 0;
        }
        spb.setSpan(new UnderlineSpan(), mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new StyleSpan(Typeface.BOLD),
                mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The third title opens the getChildProtocolUrl address.
        ClickableSpan childSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                String childProtocolUrl = AppConfigStore.getInstance().getChildProtocolUrl(MainApplication.getContext());
                Intent intent = new Intent();
                intent.setClass(mContext, DefaultNativeWebActivity.class);
                intent.putExtra("url", childProtocolUrl);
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
        };
        spb.setSpan(childSpan, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mStart = text.indexOf("《", mStart + 1);
        mEnd = text.indexOf("》", mEnd + 1) + 1;
        if (mEnd < 0) {
            mEnd = 0;
        }
        spb.setSpan(new UnderlineSpan(), mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new StyleSpan(Typeface.BOLD),
                mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The fourth title opens the getYoungProtocolUrl address.
        ClickableSpan youngSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                String youngProtocolUrl = AppConfigStore.getInstance().getYoungProtocolUrl(MainApplication.getContext());
                Intent intent = new Intent();
                intent.setClass(mContext, DefaultNativeWebActivity.class);
                intent.putExtra("url", youngProtocolUrl);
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
        };
        spb.setSpan(youngSpan, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        appendSpacedLine(spb);
        // The basic-mode link covers the whole appended resource string rather than a bracketed
        // part, so its bounds come from spb lengths.
        int basicStart = spb.length();
        spb.append(mContext.getResources().getString(R.string.privacy_detain_basic_mode));
        int basicEnd = spb.length();
        spb.setSpan(new UnderlineSpan(), basicStart, basicEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new StyleSpan(Typeface.BOLD),
                basicStart, basicEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Opens AboutBasicActivity directly, with no URL extra.
        ClickableSpan basicSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                Intent intent = new Intent();
                intent.setClass(mContext, AboutBasicActivity.class);
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        spb.setSpan(basicSpan, basicStart, basicEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // A highlight colour of 0 is fully transparent, so tapping a link leaves no coloured
        // background. The movement method is what delivers taps to the ClickableSpans.
        contentTextView.setHighlightColor(0);
        contentTextView.setText(spb);
        contentTextView.setMovementMethod(CustomMovementMethod.getInstance());

    }

    @Override
    public void showDialog() {
        super.showDialog();
        // The text is built after super.showDialog(), so it is rebuilt from resources on every
        // show.
        buildPrivacyText();
        CommonMethod.reportClickEvent("launch_privacywindow_#_show");
        // If the stored first-guide flag is not set when the dialog appears, a caught exception is
        // posted to the crash reporter as a diagnostic; the dialog still shows.
        if (!DeviceConfigStore.getInstance().isFirstGuideKm()) {
            CrashReport.postCatchedException(new Throwable("启动丢失同意隐私权限状态"));
        }
    }
    /**
     * Separates sections with a newline, then a line holding only one space that carries a
     * VerticalSpacingSpan sized from dp_4, then another newline. The gap between paragraphs comes
     * from that span instead of a full blank line.
     */
    public final void appendSpacedLine(SpannableStringBuilder spb) {
        spb.append("\n");
        int mStart = spb.length();
        spb.append(" ");
        int mEnd = spb.length();
        spb.setSpan(new VerticalSpacingSpan(mContext.getResources().getDimensionPixelOffset(com.km.social.R.dimen.dp_4)),
                mStart, mEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.append("\n");
    }
    /**
     * Dismisses first, then notifies the listener and reports the click. It then registers the
     * network monitor with the application only if it is not yet registered, so repeated confirms
     * do not register it twice.
     */
    public void onConfirm() {
        dismissDialog();
        if (listener != null) {
            listener.onConfirm();
        }
        CommonMethod.reportClickEvent("launch_privacywindow_confirm_click");
        if (!NetworkMonitor.getInstance().isRegistered()) {
            NetworkMonitor.getInstance().register(MainApplication.getInstance());
        }
    }
}
