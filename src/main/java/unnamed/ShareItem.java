/*
 * Share option holding a context and one of eight type codes, from which it resolves an icon and a
 * label. getIcon and getLabel delegate to private loaders that switch on the type and pick day or
 * night drawables and string resources. Nothing is cached, so every call reads resources again.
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
 * Description: 一个分享项，类似于应用抽屉里面的 {@link android.content.pm.ResolveInfo}
 */
public class ShareItem {
	/**
	 * Type codes 0 to 7. ShareTypeDef lists them so lint can check int arguments; its source
	 * retention leaves nothing at runtime.
	 */
	public final static int WECHAT = 0;
	public final static int WECHAT_MOMENTS = 1;
	public final static int QR_CODE = 2;
	public final static int QQ = 3;
	public final static int QZONE = 4;
	public final static int COPY_LINK = 5;
	public final static int SYSTEM = 6;
	public final static int SAVE_LOCAL = 7;

	/**
	 * Description: 分享的类型
	 */
	@IntDef({WECHAT, WECHAT_MOMENTS, QR_CODE, QQ, QZONE, COPY_LINK, SYSTEM, SAVE_LOCAL})
	@Retention(RetentionPolicy.SOURCE)
	public @interface ShareTypeDef {

	}

	/**
	 * Supplies resources, theme and strings, and is kept for the item's whole lifetime.
	 */
	private Context context;

	@ShareTypeDef
	private int type;

	/**
	 * The type is not range-checked at runtime; only lint enforces ShareTypeDef.
	 */
	public ShareItem(Context context, @ShareTypeDef int type) {
		this.context = context;
		this.type = type;
	}

	public Drawable getIcon(boolean nightMode) {
		return loadIcon(nightMode);
	}

	public int getType() {
		return type;
	}

	private Drawable loadIcon(boolean nightMode) {
		// The default drawable is loaded first and kept for any type outside the listed codes, so
		// an unknown type still gets the default icon.
		Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.km_social_share_ic_default, context.getTheme());
		switch (type) {
			case WECHAT:
				// Each case swaps in the night variant when nightMode is true; for example, WECHAT
				// with nightMode true gives share_icon_wechat_night.
				drawable = ResourcesCompat.getDrawable(context.getResources(), (nightMode ? R.drawable.share_icon_wechat_night : R.drawable.share_icon_wechat), context.getTheme());
				break;
			case WECHAT_MOMENTS:
				drawable = ResourcesCompat.getDrawable(context.getResources(), (nightMode ? R.drawable.share_icon_friends_night : R.drawable.share_icon_friends), context.getTheme());
				break;
			case QQ:
				drawable = ResourcesCompat.getDrawable(context.getResources(), (nightMode ? R.drawable.share_icon_qq_night : R.drawable.share_icon_qq), context.getTheme());
				break;
			case QZONE:
				drawable = ResourcesCompat.getDrawable(context.getResources(), (nightMode ? R.drawable.share_icon_qqzone_night : R.drawable.share_icon_qqzone), context.getTheme());
				break;
			case COPY_LINK:
				drawable = ResourcesCompat.getDrawable(context.getResources(), (nightMode ? R.drawable.share_icon_link_night : R.drawable.share_icon_link), context.getTheme());
				break;
			case QR_CODE:
				drawable = ResourcesCompat.getDrawable(context.getResources(), (nightMode ? R.drawable.share_icon_f2f_night : R.drawable.share_icon_f2f), context.getTheme());
				break;
			case SAVE_LOCAL:
				drawable = ResourcesCompat.getDrawable(context.getResources(), (nightMode ? R.drawable.share_icon_savelocal_night : R.drawable.share_icon_savelocal), context.getTheme());
				break;
			case SYSTEM:
				drawable = ResourcesCompat.getDrawable(context.getResources(), (nightMode ? R.drawable.share_icon_other_night : R.drawable.share_icon_other), context.getTheme());
				break;
			default:
				break;
		}
		return drawable;
	}

	public String getLabel() {
		return loadLabel();
	}

	private String loadLabel() {
		// An unknown type yields an empty label.
		String share = "";
		switch (type) {
			case WECHAT:
				share = context.getString(R.string.km_social_text_wechat_friends);
				break;
			case WECHAT_MOMENTS:
				share = context.getString(R.string.km_social_text_wechat_moments);
				break;
			case QQ:
				share = context.getString(R.string.km_social_text_share_qq);
				break;
			case QZONE:
				share = context.getString(R.string.km_social_text_share_qzone);
				break;
			case COPY_LINK:
				share = context.getString(R.string.km_social_text_share_copy);
				break;
			case QR_CODE:
				share = context.getString(R.string.km_social_text_share_qrcode);
				break;
			case SYSTEM:
				share = context.getString(R.string.km_social_text_share_system);
				break;
			case SAVE_LOCAL:
				share = context.getString(R.string.km_social_text_share_save_to_album);
				break;
			default:
				break;
		}
		return share;
	}
}
