/*
 * Applies the collapsed state to the views held by its CollapseClick. It restores the entity's
 * line limit on the text, hides the collapse arrow and shows the expand arrow.
 */
package unnamed;

import android.view.View;

public class CollapseRunnable implements Runnable {
    public final CollapseClick owner;

    public CollapseRunnable(CollapseClick collapseClick) {
        this.owner = collapseClick;
    }

    @Override
    public void run() {
        owner.contentView.setMaxLines(owner.commentEntity.getMaxLines());
        owner.collapseView.setVisibility(View.GONE);
        owner.expandView.setVisibility(View.VISIBLE);
    }
}
