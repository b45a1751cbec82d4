/*
 * Handles taps on the god-comment sticker. After the fast-click check it routes the adapter's
 * jumpUrl through UriRouter when that url is non-empty. It then logs a click event whose name
 * depends only on yourSelf, and it logs the event even when there is no url.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmutil.TextUtil;

/**
 * 神评贴纸点击
 */
public class GodStickerClick implements View.OnClickListener {
    public final CommentItem item;
    public final boolean yourSelf;

    public GodStickerClick(CommentItem commentItem, boolean yourSelf) {
        this.item = commentItem;
        this.yourSelf = yourSelf;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick()) return;
        if (TextUtil.isNotEmpty(item.adapter.jumpUrl)) {
            UriRouter.getInstance().handUri(v.getContext(), item.adapter.jumpUrl);
        }
        EventTracker3.trackEvent(yourSelf ? "myhomepage_posts_cleversticker_#_click" :
                "othershomepage_posts_cleversticker_#_click");
    }
}
