/*
 * Posted by CollapseClickListener after the entity is marked collapsed. It reapplies the entity's
 * line limit to the comment text, hides the collapse control and shows check-more.
 */
package unnamed;

import android.view.View;

public class ExpandRunnable implements Runnable {
    public final CollapseClickListener collapseListener;
    public ExpandRunnable(final CollapseClickListener collapseListener) {
        this.collapseListener = collapseListener;
    }

    @Override
    public void run() {
        collapseListener.commentContent.setMaxLines(collapseListener.entity.getMaxLines());
        collapseListener.collapseView.setVisibility(View.GONE);
        collapseListener.checkMoreView.setVisibility(View.VISIBLE);
    }

}
