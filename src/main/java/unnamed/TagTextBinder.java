package unnamed;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlebex.qmres.span.CenterAlignImageSpan;

/**
 * Text helpers of the book pages: the network-diagnosis tag of an empty page (hands on to
 * NetworkErrorTipHelper), a line of major characters, and text that starts with a tag or icon
 * picture.
 */
public class TagTextBinder {

    /**
     * The placeholder the picture is drawn over.
     */
    public static final String IMAGE_PLACEHOLDER = "[tag]";

    public static void bind(TextView diagnosisButton, String tag) {
        NetworkErrorTipHelper.setNoConnectionTip(diagnosisButton, tag);
    }

    public static void bindTag(TextView diagnosisButton, String tag) {
        NetworkErrorTipHelper.setNoConnectionTip(diagnosisButton, tag);
    }

    public static void bindTagView(TextView diagnosisButton, String tag) {
        NetworkErrorTipHelper.setNoConnectionTip(diagnosisButton, tag);
    }

    /**
     * "主角：" and the characters.
     */
    public static String formatCharacters(String characters) {
        return "主角：" + characters;
    }

    /**
     * The text after a tag picture.
     */
    public static void setTagText(TextView textView, Drawable tag, String text) {
        if (textView == null) {
            return;
        }
        if (tag == null) {
            textView.setText(text);
            return;
        }
        tag.setBounds(0, 0, tag.getIntrinsicWidth(), tag.getIntrinsicHeight());
        SpannableStringBuilder builder = new SpannableStringBuilder(IMAGE_PLACEHOLDER);
        builder.setSpan(new CenterAlignImageSpan(tag), 0, IMAGE_PLACEHOLDER.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(' ');
        if (text != null) {
            builder.append(text);
        }
        textView.setText(builder);
    }

    /**
     * The text after an icon drawn at the given size.
     */
    public static void setTextWithIcon(TextView textView, int iconRes, int iconWidth, int iconHeight, String text) {
        if (textView == null) {
            return;
        }
        Drawable icon = ContextCompat.getDrawable(textView.getContext(), iconRes);
        if (icon == null) {
            textView.setText(text);
            return;
        }
        icon.setBounds(0, 0, iconWidth, iconHeight);
        SpannableStringBuilder builder = new SpannableStringBuilder(IMAGE_PLACEHOLDER);
        builder.setSpan(new CenterAlignImageSpan(icon), 0, IMAGE_PLACEHOLDER.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(' ');
        if (text != null) {
            builder.append(text);
        }
        textView.setText(builder);
    }
}
