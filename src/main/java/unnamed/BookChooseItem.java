package unnamed;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The books a book-friend post can name, one row each (cover, title, author and a check box), on
 * the choosing page's shelf (type 1) and search result (type 3) lists. A tap chooses the book or
 * takes it back; a new choice is refused once the listener says the most are chosen.
 */
public class BookChooseItem extends BaseItemAdapter2<AllCommentBookEntity> {

    public interface OnChooseListener {
        void onChoose(AllCommentBookEntity book, boolean isSelected);

        boolean isReachMaxCount();
    }

    /**
     * The list the row is on: 1 the shelf, 3 the search result.
     */
    public final int type;
    private List<AllCommentBookEntity> selectedBooks;
    private OnChooseListener onChooseListener;

    public BookChooseItem(int type, List<AllCommentBookEntity> selectedBooks) {
        super(R.layout.book_friend_choose_book_item);
        this.type = type;
        this.selectedBooks = selectedBooks != null ? selectedBooks : new ArrayList<AllCommentBookEntity>();
    }

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    /**
     * The books chosen now (e.g. those the page was opened with); with notify the rows are drawn
     * again.
     */
    public void setSelectedBooks(List<AllCommentBookEntity> books, boolean notify) {
        this.selectedBooks = books != null ? books : new ArrayList<AllCommentBookEntity>();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public boolean isSelected(AllCommentBookEntity book) {
        if (book.isChoice()) {
            return true;
        }
        for (AllCommentBookEntity selected : selectedBooks) {
            if (selected != null && TextUtil.isNotEmpty(selected.getId()) && selected.getId().equals(book.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, final AllCommentBookEntity book) {
        KMImageView cover = holder.getView(R.id.book_choose_cover);
        cover.setImageURI(book.getImage_link());
        holder.setText2(R.id.book_choose_title, TextUtil.replaceNullString(book.getTitle(), ""));
        holder.setText2(R.id.book_choose_author, TextUtil.replaceNullString(book.getAuthor(), ""));
        final boolean selected = isSelected(book);
        CheckBox checkBox = holder.getView(R.id.book_choose_check);
        checkBox.setChecked(selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChooseListener == null) {
                    return;
                }
                if (!selected && onChooseListener.isReachMaxCount()) {
                    return;
                }
                onChooseListener.onChoose(book, !selected);
                notifyDataSetChanged();
            }
        });
    }
}
