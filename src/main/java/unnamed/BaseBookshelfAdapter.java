package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmreader.bookshelf.model.EditAdapter;
import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;
import com.torlebex.qmreader.bookshelf.ui.BookShelfGroupFragment;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;

import java.util.List;

/**
 * The books of one shelf group, as a list or a grid (BookShelfGroupFragment shows either): the
 * editing of EditAdapter, more books appended as pages load, and the audio book that plays.
 */
public interface BaseBookshelfAdapter extends EditAdapter<List<BookshelfEntity>> {

    void appendBooks(List<BookshelfEntity> books);

    void bindLoadMoreListener(BaseQuickAdapter.OnLoadMoreListener loadMoreListener, RecyclerView recyclerView);

    List<BookshelfEntity> getBookList();

    boolean hasBookData();

    void setActionListener(BookShelfGroupFragment.GroupAdapterListener listener);

    void setPlaying(String bookId, boolean isPlaying);
}
