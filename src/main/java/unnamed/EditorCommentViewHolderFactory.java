/*
 * Registers the editor-comment item type for the book-store list. It pairs view type 122 with its
 * layout and builds an EditorCommentItemViewHolder over the inflated view.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.EditorCommentItemViewHolder;

/**
 * 编辑点评
 */

public class EditorCommentViewHolderFactory extends BaseItemDelegate {


    @Override
    public int getViewType() {
        return 122;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.book_store_editor_comment_item_layout;
    }

    @Override
    public BookStoreBaseViewHolder createViewHolder(View v) {
        return new EditorCommentItemViewHolder(v);
    }

}
