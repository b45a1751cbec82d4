package unnamed;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;

/**
 * A section title row of a comments list, with its small title under it (the folded comments
 * page explains there why they are folded); hidden until a title is set and its count is 1.
 */
public class TitleItem extends BaseDelegate {
    public int count;
    public String title;
    public String smallTitle;

    public TitleItem() {
        super(R.layout.comment_title_item);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title, String smallTitle) {
        this.title = title;
        this.smallTitle = smallTitle;
    }

    @Override
    public int getCount() {
        return title == null || title.length() == 0 ? 0 : count;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        holder.setText2(R.id.comment_title_text, title);
        holder.setText2(R.id.comment_title_small, smallTitle);
    }
}
