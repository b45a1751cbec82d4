/*
 * Handles a tap on an expanded comment's collapse control. After the throttle check, it notifies
 * the adapter's listener with the positions captured at bind time, clears the entity's expanded
 * flag, and posts an ExpandRunnable that reapplies the line limit and swaps the controls.
 */
package unnamed;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmres.emoticons.widget.EmoticonsTextView;
import com.lanlevio.delegate.holder.ViewHolder;

@NBSInstrumented
public class CollapseClickListener implements View.OnClickListener{
    public final BookCommentAdapter adapter;
    public final ViewHolder holder;
    public final int position;
    public final int positionAtTotal;
    public final BookCommentDetailEntity entity;
    public final EmoticonsTextView commentContent;
    public final View collapseView;
    public final View checkMoreView;

    public CollapseClickListener(final BookCommentAdapter adapter, final ViewHolder holder, final int position, final int positionAtTotal, final BookCommentDetailEntity entity, final EmoticonsTextView commentContent, final View collapseView, final View checkMoreView) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.positionAtTotal = positionAtTotal;
        this.entity = entity;
        this.commentContent = commentContent;
        this.collapseView = collapseView;
        this.checkMoreView = checkMoreView;
    }

    /**
     * The listener runs before the entity changes. The view update is posted to the content view,
     * so it runs after this click returns.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (ClickThrottle.isViewFastClick(v)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (adapter.listener != null) {
            adapter.listener.onCollapse(holder, position, positionAtTotal);
        }
        entity.setExpanded(false);
        commentContent.post(new ExpandRunnable(this));
        NBSActionInstrumentation.onClickEventExit();
    }
}
