package unnamed;

import android.view.View;

import com.torlebex.qmutil.TextUtil;

/**
 * Tap on the god-comment sticker: opens the adapter's god jump link when one is set and records
 * the click.
 */
public class GodStickerClickListener implements View.OnClickListener {
    public final CommentItemDelegate delegate;
    public final boolean yourSelf;

    public GodStickerClickListener(CommentItemDelegate delegate, boolean yourSelf) {
        this.delegate = delegate;
        this.yourSelf = yourSelf;
    }

    @Override
    public void onClick(View v) {
        if (FastClickChecker.isFastClick()) return;
        if (TextUtil.isNotEmpty(delegate.userAdapter.godJumpUrl)) {
            UriRouter.getInstance().handUri(v.getContext(), delegate.userAdapter.godJumpUrl);
        }
        StatisticsEventTracker.trackClick(yourSelf ? "myhomepage_posts_cleversticker_#_click" :
                "othershomepage_posts_cleversticker_#_click");
    }
}
