/*
 * Shows a like state: the count text is colored through an HTML font tag, and the icon switches
 * between the liked and not-liked drawables.
 */
package unnamed;

import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.qmuser.R;

public class LikeViewBinder {

    /**
     * 绑定点赞信息
     *
     * @param isLike    是否点赞
     * @param likeCount 数量
     * @param likeImage icon
     * @param likeTv    数量文字
     */
    public static void bindLikeState(boolean isLike, String likeCount, ImageView likeImage, TextView likeTv) {
        String color = isLike ? "#FCA000" : "#999999";
        // The count is formatted by CommentUtil.formatCount before it is wrapped; #FCA000 is used
        // when liked and #999999 when not.
        likeTv.setText(Html.fromHtml(String.format("<font color='%1s'>%2s</font>", color, CommentUtil.formatCount(likeCount))));
        likeImage.setImageResource(isLike ? R.drawable.comment_icon_already_likes : R.drawable.comment_icon_no_likes);
    }
}
