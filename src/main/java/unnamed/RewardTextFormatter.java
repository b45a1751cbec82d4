package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.closead.model.entity.CloseAdInfoEntity;
import com.torlebex.qmuser.model.entity.OneClickLoginEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * Texts the user pages build from parts: the agreement line under the login buttons (each
 * agreement a link in 《》 that opens its page), the reward line of a comment, a nickname with its
 * review tip or author tag, and the fixed texts of the ad-free purchase pages.
 */
public class RewardTextFormatter {

    /**
     * The agreement line: prefix, then each agreement as a coloured link that opens its url and
     * counts eventId when one is given.
     */
    public static SpannableStringBuilder buildProtocolText(String prefix, List<OneClickLoginEntity.OneClickProtocol> protocols,
                                                           final String eventId, final int linkColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(TextUtil.replaceNullString(prefix));
        if (protocols == null) {
            return builder;
        }
        for (int i = 0; i < protocols.size(); i++) {
            final OneClickLoginEntity.OneClickProtocol protocol = protocols.get(i);
            if (protocol == null) {
                continue;
            }
            if (i > 0) {
                builder.append(i == protocols.size() - 1 ? "和" : "、");
            }
            int start = builder.length();
            builder.append("《").append(TextUtil.replaceNullString(protocol.getTitle())).append("》");
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (TextUtil.isNotEmpty(eventId)) {
                        StatisticsEventTracker.trackClick(eventId);
                    }
                    if (TextUtil.isNotEmpty(protocol.getUrl())) {
                        LoginNavigator.openWebPage(widget.getContext(), protocol.getUrl());
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static SpannableStringBuilder format(String prefix, List<OneClickLoginEntity.OneClickProtocol> protocols,
                                                String eventId, int linkColor) {
        return buildProtocolText(prefix, protocols, eventId, linkColor);
    }

    /**
     * The reward line of a comment: the message, then the gift's name and count in bold. A
     * comment that is no reward gives an empty line.
     */
    public static SpannableStringBuilder formatRewardText(Context context, boolean isReward, String message, String giftName,
                                                          String giftUrl, String giftCount) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!isReward) {
            return builder;
        }
        builder.append(TextUtil.replaceNullString(message));
        if (TextUtil.isNotEmpty(giftName)) {
            int start = builder.length();
            builder.append(giftName);
            if (TextUtil.isNotEmpty(giftCount)) {
                builder.append(" x").append(giftCount);
            }
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static SpannableStringBuilder format(Context context, boolean isReward, String message, String giftName,
                                                String giftUrl, String giftCount) {
        return formatRewardText(context, isReward, message, giftName, giftUrl, giftCount);
    }

    /**
     * A nickname followed by its review tip in a smaller grey.
     */
    public static void applyText(TextView textView, CharSequence nickname, String reviewTip) {
        if (textView == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(nickname == null ? "" : nickname);
        if (TextUtil.isNotEmpty(reviewTip)) {
            int start = builder.length();
            builder.append(reviewTip);
            builder.setSpan(new ForegroundColorSpan(0xFF999999), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(0.8f), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    /**
     * An author's name with the author tag after it: "签约作者" for the site's own authors,
     * "作者" for the others.
     */
    public static void setNameWithAuthorTag(TextView textView, String nickname, boolean isQmAuthor) {
        if (textView == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(TextUtil.replaceNullString(nickname));
        int start = builder.length();
        builder.append(isQmAuthor ? " 签约作者" : " 作者");
        builder.setSpan(new ForegroundColorSpan(0xFFFCA000), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(0.75f), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * The network check link of an empty page.
     */
    public static void bindNetDiagnosis(TextView button, String pageName) {
        if (button == null) {
            return;
        }
        NetworkErrorTipHelper.setNoConnectionTip(button, pageName);
    }

    /**
     * The text of the tip a tourist with a bound phone gets before buying ad-free time.
     */
    public static CharSequence getTipsText() {
        return "为保障您的权益，请登录绑定手机号的账号后再购买";
    }

    /**
     * The agreements line of the ad-free purchase page: the member and auto-renewal agreements as
     * links in the given colour, those the server sent.
     */
    public static CharSequence getVipInfoText(final int linkColor, CloseAdInfoEntity closeAdInfo) {
        SpannableStringBuilder builder = new SpannableStringBuilder("开通前请阅读");
        CloseAdInfoEntity.ProtocolEntity protocol = closeAdInfo == null ? null : closeAdInfo.getProtocol();
        if (protocol == null) {
            return builder;
        }
        appendLink(builder, "《会员服务协议》", protocol.getVip(), linkColor);
        if (TextUtil.isNotEmpty(protocol.getAutoPay())) {
            builder.append("和");
            appendLink(builder, "《自动续费服务协议》", protocol.getAutoPay(), linkColor);
        }
        return builder;
    }

    private static void appendLink(SpannableStringBuilder builder, String title, final String url, final int linkColor) {
        int start = builder.length();
        builder.append(title);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (TextUtil.isNotEmpty(url)) {
                    LoginNavigator.openWebPage(widget.getContext(), url);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
