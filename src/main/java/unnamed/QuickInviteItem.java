/*
 * A list delegate for the quick-invite button. Its count, set at construction or through setCount,
 * is what getCount reports. Its allInvited flag, set only by refreshView, switches the button's
 * colours in convert. Both setBgColor and refreshView call notifyDataSetChanged, so the row is
 * bound again with the new state. Taps go to itemClickListener, which the host sets.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;

/**
 * "Invite them all" under the users recommended for a topic. Once everyone was invited
 * (refreshView) the button greys out and isShow answers false.
 */
public class QuickInviteItem extends BaseDelegate {
    /**
     * Reported by getCount and checked by isShow; zero means there is nobody to invite.
     */
    public int count;
    public boolean allInvited;
    public int bgColor;
    public ItemClickListener itemClickListener;

    public QuickInviteItem(int count) {
        super(R.layout.quick_invite_item);
        this.count = count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        notifyDataSetChanged();
    }

    /**
     * Whether the button is shown and can still invite.
     */
    public boolean isShow() {
        return count > 0 && !allInvited;
    }

    /**
     * Everyone was invited: the button greys out.
     */
    public void refreshView() {
        allInvited = true;
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        // Zero is taken as no colour set, so the layout's own background stays.
        if (bgColor != 0) {
            holder.itemView.setBackgroundColor(bgColor);
        }
        View button = holder.getView(R.id.tv_quick_invite);
        button.setBackgroundColor(allInvited ? Color.parseColor("#FFF5F5F5") : Color.parseColor("#FFFCC800"));
        holder.getTextView(R.id.tv_quick_invite).setTextColor(allInvited ? Color.parseColor("#FFBBBBBB") : Color.parseColor("#FF222222"));
        // The listener field is read at click time, so a listener set after binding still gets
        // taps. The button stays clickable after everyone was invited; only its colours change.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick();
    }
}
