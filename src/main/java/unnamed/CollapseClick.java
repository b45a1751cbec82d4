/*
 * Handles the collapse arrow under comment text. It marks the entity as not expanded and tells the
 * adapter's listener through onCollapse, passing the holder and both positions. It then posts a
 * CollapseRunnable to the content view, so the line limit and the arrow swap run on a later pass
 * of that view's message queue. The listener is called before the views change.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmres.emoticons.widget.EmoticonsTextView;
import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;
import com.lanlevio.delegate.holder.ViewHolder;

public class CollapseClick implements View.OnClickListener {
    public final UserPagerCommentAdapter adapter;
    public final BookCommentDetailEntity commentEntity;
    public final ViewHolder holder;
    public final int position;
    public final int positionAtTotal;
    public final EmoticonsTextView contentView;
    public final View collapseView;
    public final View expandView;

    public CollapseClick(UserPagerCommentAdapter userPagerCommentAdapter,
                         BookCommentDetailEntity entity,
                          ViewHolder viewHolder,
                          int idx,
                          int idxAtTotal,
                          EmoticonsTextView tv,
                          View collapseView,
                          View expandView) {
        this.adapter = userPagerCommentAdapter;
        this.commentEntity = entity;
        this.holder = viewHolder;
        this.position = idx;
        this.positionAtTotal = idxAtTotal;
        this.contentView = tv;
        this.collapseView = collapseView;
        this.expandView = expandView;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isViewFastClick(v)) {
            return;
        }
        // The flag is set before anything reads getMaxLines again, which is the same order
        // bindContent uses when expanding.
        commentEntity.setExpanded(false);
        if (adapter.listener != null) {
            adapter.listener.onCollapse(holder, position, positionAtTotal);
        }
        // The runnable reads the views and the entity back from this object, so these fields must
        // stay the ones bound for this row.
        contentView.post(new CollapseRunnable(this));
    }
}
