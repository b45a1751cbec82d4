/*
 * Describes one share target by an int channel type and turns that type into a display icon and
 * title using the stored Context's resources. loadIcon and loadTitle each switch over the eight
 * constants; getIcon and getTitle just delegate to them, so every call resolves the resources
 * again. The type is not checked on construction: an unknown value yields the default icon and an
 * empty title.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntDef;
import androidx.core.content.res.ResourcesCompat;

import com.km.social.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 渠道对象
 */
public class ShareChannelItem {
    /**
     * Supplies resources, theme and strings for every lookup, so it must stay usable for as long
     * as icons or titles are requested.
     */
    public Context context;
    /**
     * Expected to be one of the ChannelType constants; it is public and mutable, so a later change
     * alters what the getters return.
     */
    public int type;

    /**
     * The eight constants run from 0 to 7 without gaps.
     */
    public static final int WECHAT_FRIENDS = 0; // 微信好友
    public static final int WECHAT_MOMENTS = 1; // 微信朋友圈
    public static final int QR_CODE = 2;        // 二维码分享
    public static final int QQ = 3;             // qq好友
    public static final int QZONE = 4;          // qq空间
    public static final int COPY_LINK = 5;      // 复制链接
    public static final int SYSTEM_SHARE = 6;   // 系统分享
    public static final int SAVE_LOCAL = 7;     // 保存本地

    /**
     * Source retention means this only drives lint checks; at runtime any int is accepted.
     */
    @IntDef({WECHAT_FRIENDS, WECHAT_MOMENTS, QR_CODE, QQ, QZONE, COPY_LINK, SYSTEM_SHARE, SAVE_LOCAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelType {
    }

    /**
     * No validation here: an out-of-range type is stored as given.
     */
    public ShareChannelItem(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public final Drawable loadIcon(boolean nightMode) {
        // The default icon is loaded first and kept only when no case below matches.
        Drawable resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.km_social_share_ic_default, context.getTheme());
        // Each known type picks a day or night drawable; for example type QZONE (4) with nightMode
        // true gives share_icon_qqzone_night, and with false gives share_icon_qqzone.
        switch (type) {
            case WECHAT_FRIENDS: {
                if (nightMode) {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_wechat_night, context.getTheme());
                } else {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_wechat, context.getTheme());
                }
            }
            break;
            case WECHAT_MOMENTS: {
                if (nightMode) {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_friends_night, context.getTheme());
                } else {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_friends, context.getTheme());
                }
            }
            break;
            case QR_CODE: {
                if (nightMode) {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_f2f_night, context.getTheme());
                } else {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_f2f, context.getTheme());
                }
            }
            break;
            case QQ: {
                if (nightMode) {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_qq_night, context.getTheme());
                } else {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_qq, context.getTheme());
                }
            }
            break;
            case QZONE: {
                if (nightMode) {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_qqzone_night, context.getTheme());
                } else {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_qqzone, context.getTheme());
                }
            }
            break;
            case COPY_LINK: {
                if (nightMode) {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_link_night, context.getTheme());
                } else {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_link, context.getTheme());
                }
            }
            break;
            case SYSTEM_SHARE: {
                if (nightMode) {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_other_night, context.getTheme());
                } else {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_other, context.getTheme());
                }
            }
            break;
            case SAVE_LOCAL: {
                if (nightMode) {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_savelocal_night, context.getTheme());
                } else {
                    resId = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_savelocal, context.getTheme());
                }
            }
            break;
            // Unknown types, such as 8 or -1, fall through here and return the default icon.
            default:
                break;
        }
        return resId;
    }

    public final String loadTitle() {
        // Stays empty for an unknown type, so callers get "" rather than null.
        String res = "";
        // Same mapping as loadIcon but with no night variant; for example SAVE_LOCAL (7) gives the
        // km_social_text_share_save_to_album string.
        switch (type) {
            case WECHAT_FRIENDS: {
                res = context.getString(R.string.km_social_text_wechat_friends);
            }
            break;
            case WECHAT_MOMENTS: {
                res = context.getString(R.string.km_social_text_wechat_moments);
            }
            break;
            case QR_CODE: {
                res = context.getString(R.string.km_social_text_share_qrcode);
            }
            break;
            case QQ: {
                res = context.getString(R.string.km_social_text_share_qq);
            }
            break;
            case QZONE: {
                res = context.getString(R.string.km_social_text_share_qzone);
            }
            break;
            case COPY_LINK: {
                res = context.getString(R.string.km_social_text_share_copy);
            }
            break;
            case SYSTEM_SHARE: {
                res = context.getString(R.string.km_social_text_share_system);
            }
            break;
            case SAVE_LOCAL: {
                res = context.getString(R.string.km_social_text_share_save_to_album);
            }
            break;
            default:
                break;
        }
        return res;
    }

    /**
     * Resolved anew on each call; nothing is cached in this class.
     */
    public Drawable getIcon(boolean nightMode) {
        return loadIcon(nightMode);
    }

    /**
     * Annotated so lint checks callers against the channel constants; the stored value itself is
     * returned unchecked.
     */
    @ChannelType
    public int getType() {
        return type;
    }

    /**
     * Like getIcon, looks the title up again on every call.
     */
    public String getTitle() {
        return loadTitle();
    }
}
