/*
 * Shows the recommendation count and two order tabs, drawing the chosen one in dark text and the
 * other in grey from the single selectedType value. A tap on the unchosen tab updates
 * selectedType, asks for a redraw, then calls the listener with "1" or "2". count sets how many
 * rows show, while commentCount is the number displayed.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;

/**
 * The count of a topic's recommendations with the order switch: default ("1") or newest ("2").
 * setDefaultType("0") starts on newest. A tap on the other order tells the listener.
 */
public class SelectTabItem extends BaseDelegate {
    public int count;
    public int commentCount;
    public int bgColor;
    /**
     * "1" is the default order and "2" the newest; setDefaultType maps "0" to "2" and any other
     * value, null included, to "1".
     */
    public String selectedType = "1";
    public SwitchChangeListener switchChangeListener;

    public SelectTabItem(int count) {
        super(R.layout.select_tab_item);
        this.count = count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setDefaultType(String type) {
        selectedType = "0".equals(type) ? "2" : "1";
    }

    public void setOnSwitchChangeListener(SwitchChangeListener switchChangeListener) {
        this.switchChangeListener = switchChangeListener;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void updateCount(int commentCount) {
        // Negative counts are shown as 0.
        this.commentCount = Math.max(0, commentCount);
        notifyDataSetChanged();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        // A value of 0 keeps the layout's own background, so a colour of 0 cannot be set through
        // setBgColor.
        if (bgColor != 0) {
            holder.itemView.setBackgroundColor(bgColor);
        }
        holder.setText2(R.id.tv_tab_count, holder.itemView.getContext().getString(R.string.book_friend_recommend_count, commentCount));
        bindTab(holder.getTextView(R.id.tv_tab_default), "1");
        bindTab(holder.getTextView(R.id.tv_tab_new), "2");
    }

    public void bindTab(TextView tab, final String type) {
        tab.setTextColor(type.equals(selectedType) ? Color.parseColor("#FF222222") : Color.parseColor("#FF999999"));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the already chosen tab neither redraws nor calls the listener.
                if (type.equals(selectedType)) {
                    return;
                }
                // The selection changes and a redraw is requested before the listener is told.
                selectedType = type;
                notifyDataSetChanged();
                if (switchChangeListener != null) {
                    switchChangeListener.onSwitch(type);
                }
            }
        });
    }

    public interface SwitchChangeListener {
        void onSwitch(String type);
    }
}
