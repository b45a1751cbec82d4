/*
 * Adapter for a single-type list row that shows a one-click invite control. convert binds the row:
 * it applies the stored background color and keeps references to the row view and its
 * InviteButton. It also wires the press area so a tap is dropped when clicks come too fast, shows
 * a toast when the network is down, and otherwise notifies the registered ItemClickListener.
 * setBgColor, isInviteReady and invite act on the last bound row through those saved references.
 * Before the first bind, invite does nothing and isInviteReady returns false, while setBgColor
 * only stores the color for the next bind.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.response.BookFriendDetailResponse;
import com.torlebex.qmbook.detail.view.widget.LinearLayoutForPress;
import com.torlebex.qmbook.widget.InviteButton;
import com.torlebex.qmsdk.tools.SetToast;
import com.lanlevio.delegate.holder.ViewHolder;

/**
 * * 一键邀请
 *
 */
public class OneClickInviteItem extends TypedItemAdapter<BookFriendDetailResponse.BookFriendDetailData> {
    public ItemClickListener clickListener;
    /**
     * Stays 0 until setBgColor runs, and Android treats a 0 color as fully transparent.
     */
    public int bgColor;
    public InviteButton inviteButton;
    public View itemView;

    public OneClickInviteItem(int count) {
        super(R.layout.book_friend_one_click_invite_item, count);
    }

    public interface ItemClickListener {
        void onClick2();
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void convert(ViewHolder holder, int position, int totalCount, BookFriendDetailResponse.BookFriendDetailData item) {
        itemView = holder.itemView;
        itemView.setBackgroundColor(bgColor);
        inviteButton = holder.getView(R.id.one_click_invite);

        LinearLayoutForPress buuton2 = holder.getView(R.id.rl_one_click_invite);
        buuton2.setPressAlpha(0.7f);
        buuton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each early return below calls onClickEventExit first, so every enter has a
                // matching exit.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (!NetworkStateManager.isNetworkAvailable()) {
                    SetToast.setNewToastIntShort(AppContextHolder.getContext(),
                            "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5", Gravity.CENTER);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (clickListener != null) {
                    clickListener.onClick2();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public boolean isInviteReady() {
        if (inviteButton != null) {
            return inviteButton.canInvite();
        }
        return false;
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        if (itemView != null) {
            itemView.setBackgroundColor(bgColor);
        }
    }

    public void invite() {
        if (inviteButton != null) {
            inviteButton.invite("1");
        }
    }
}
