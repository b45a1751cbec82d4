/*
 * Builds a two-part hint where only the appended second part is clickable and coloured. A
 * ClickGuard check drops rapid repeat taps before the link opens. The movement method and
 * highlight colour are set on the TextView so the span can react to taps.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dalsavel.mobad.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.span.CustomMovementMethod;

public class NetworkErrorTipHelper {

    /**
     * Sets a no-connection hint whose trailing link opens the network diagnosis for the page that
     * url names (PageRouter.openUrl). A null TextView is ignored.
     */
    public static void setNoConnectionTip(final TextView contentPagerNoNetwork, final String url) {
        if(null == contentPagerNoNetwork){
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder("仍无法连接？");
        // start and end bracket only the appended text: the first part has 6 characters and the
        // second 11, so both spans cover positions 6 to 17.
        int start = ssb.length();
        ssb.append("点击查看其他解决方案>");
        int end = ssb.length();
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (!ClickGuard.isFastClick()) {
                    PageRouter.openUrl(view.getContext(), url,false);
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                // The clickable span draws without underline and with a transparent colour; the
                // separate foreground span set below applies the orange standard colour to the
                // same range.
                ds.setColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.transparent));
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //设置特殊字符的颜色
        ssb.setSpan(new ForegroundColorSpan2(ContextCompat.getColor(contentPagerNoNetwork.getContext(), com.xk.qreader.R.color.standard_font_fca000),false)
                , start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // A ClickableSpan only receives taps when the TextView has a movement method that
        // dispatches them.
        contentPagerNoNetwork.setMovementMethod(CustomMovementMethod.getInstance());
        contentPagerNoNetwork.setHighlightColor(ContextCompat.getColor(contentPagerNoNetwork.getContext(), com.xk.qreader.R.color.standard_bg_f5f5f5));
        contentPagerNoNetwork.setText(ssb);
    }
}
