/*
 * Row at the end of a book-friend detail list that opens the invite-recommend screen for its
 * topicId. It also tracks the "booklist_inviterecommend_more_click" event.
 */
package unnamed;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmbook.R;
import com.lanlevio.delegate.holder.ViewHolder;

public class InviteMoreItem extends BaseAdapterItem {
    public String topicId;

    public InviteMoreItem(String topicId) {
        super(R.layout.book_friend_detail_more_invite_item, 0);
        this.topicId = topicId;
    }

    @Override
    public void convert(ViewHolder holder, int position, int positionAtTotal) {
        // The listener is replaced on each bind, and rapid repeat taps are dropped by
        // ClickThrottle. onClickEventExit is called on both return paths so each instrumentation
        // enter is paired with an exit.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                CommentNavigator.startInviteRecommend(context, topicId);
                EventTracker5.trackEvent("booklist_inviterecommend_more_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
