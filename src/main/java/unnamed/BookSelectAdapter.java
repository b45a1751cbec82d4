/*
 * Renders rows of a book-picking list, checking each row whose id appears in selectedBooks and
 * greying out books that cannot be recommended. Tapping an eligible row flips its choice and
 * records a tracking event when the book is being selected. It then asks the ItemCheckListener
 * whether another book may be added and reports the change to it. Tapping an ineligible row only
 * shows an explanatory toast. The host owns the selection list: it supplies it in the constructor
 * and replaces it through updateBooks.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmres.KMCheckBox;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.ArrayList;

public class BookSelectAdapter extends BaseBookItemAdapter<AllCommentBookEntity> {
    /**
     * Value 1 means books are being picked from the bookshelf, which selects the shelf tracking
     * event and copies the title into original_title. Any other value selects the search-result
     * event.
     */
    public int type;
    /**
     * Only read here, to decide each row's checked state on bind. The adapter never adds to or
     * removes from it, so the host must keep it in step with listener callbacks.
     */
    public ArrayList<AllCommentBookEntity> selectedBooks;

    /**
     * While null, tapping an eligible row records the tracking event but never changes the
     * selection.
     */
    public ItemCheckListener listener;


    public BookSelectAdapter(int flag, ArrayList<AllCommentBookEntity> intentBooks) {
        super(R.layout.book_friend_choose_books_item);
        type = flag;
        selectedBooks = intentBooks;
    }

    /**
     * Linear scan comparing against each entry's getId(), so each bound row costs one pass over
     * the list. The id must be non-null because equals is called on it.
     */
    public final boolean containsBook(String id) {
        for (AllCommentBookEntity entity : selectedBooks) {
            if (id.equals(entity.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called on every bind, including for recycled views, so all view state and the click listener
     * are set again each time.
     */
    @Override
    public void convert(ViewHolder holder, int position, int totalPosition, AllCommentBookEntity item) {
        if (item == null) {
            return;
        }
        // Clears the flag before consulting the list because the entity may still carry a choice
        // from an earlier bind. For example, if a book was checked and later removed from
        // selectedBooks, it would otherwise stay checked after rebinding.
        item.setChoice(false);
        if (!TextUtil.isEmpty(selectedBooks)) {
            if (containsBook(item.getId())) {
                item.setChoice(true);
            }
        }

        KMBookShadowImageView iv = holder.getView(R.id.bookshelf_img);
        iv.setImageURI(item.getImage_link());

        holder.getView(R.id.bookshelf_img2).setVisibility(item.canRecommend() ? View.GONE : View.VISIBLE);

        TextView title = holder.getView(R.id.title_tv);
        title.setText(TextUtil.fromHtml(item.getTitle()));
        if (type == 1) {//书架选书时保存原书名 original_title
            item.setOriginal_title(item.getTitle());
        }
        //不可推荐的书籍标题置灰，点击后弹toast
        title.setTextColor(ContextCompat.getColor(context,
                item.canRecommend() ? R.color.standard_font_222 : R.color.standard_font_999));

        TextView intro = holder.getView(R.id.intro_tv);
        intro.setText(item.getIntro());

        TextView baiFenDian = holder.getView(R.id.positive_rate_tv);
        baiFenDian.setText(item.getScore());

        //当做选中效果
        KMCheckBox checkBox = holder.getView(R.id.check_btn);
        checkBox.setButtonDrawable(com.torlebex.qmres.R.drawable.km_ui_checkbox_selector2);
        checkBox.setChecked(item.isChoice());
        // Not clickable, so taps reach the row's listener, and the checkbox only mirrors
        // item.isChoice().
        checkBox.setClickable(false);
        checkBox.setEnabled(item.canRecommend());

        holder.itemView.setEnabled(item.canRecommend());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // A throttled tap returns early but still makes the exit call, so every enter call
                // is paired with an exit.
                if (ClickThrottle.isFastClick(view)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (item.canRecommend()) {
                    // Holds the new state. Tracking fires only when a book is being turned on,
                    // never when it is turned off.
                    boolean select = !item.isChoice();
                    if (select) {
                        if (type == 1) {
                            EventTracker5.track("selectbooks_shelf_select_click");
                        } else {
                            EventTracker5.track("booksearch_searchresult_select_click");
                        }
                    }
                    if (listener != null) {
                        // Selecting is blocked while canAddMore() returns false, which shows the
                        // five-book limit toast. Unselecting is always allowed.
                        if (select && !listener.canAddMore()) {
                            SetToast.setNewToastIntShort(AppContextProvider.getContext(), "最多可添加5本书", Gravity.CENTER);
                        } else {
                            // The item and checkbox are updated before the listener runs, so the
                            // listener sees the new isChoice. The next rebind resets the choice
                            // from selectedBooks, so the host must update that list for the check
                            // to persist.
                            item.setChoice(select);
                            checkBox.setChecked(select);

                            listener.onItemChecked(item, select);
                        }
                    }
                } else if (item.isRecommendClose()) {
                    SetToast.setNewToastIntShort(context, "本书暂不支持评论", Gravity.CENTER);
                } else if (item.isBookUnShelve()) {
                    SetToast.setNewToastIntShort(context, "本书已下架，暂时无法推荐", Gravity.CENTER);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });


    }

    /**
     * Replaces the list reference. When refreshList is false, rows already on screen keep their
     * old check marks until they are bound again.
     */
    public void updateBooks(ArrayList<AllCommentBookEntity> data, boolean refreshList) {
        this.selectedBooks = data;
        if (refreshList) {
            notifyDataSetChanged();
        }
    }

    public void setItemCheckListener(ItemCheckListener listener) {
        this.listener = listener;
    }

    public interface ItemCheckListener {
        void onItemChecked(AllCommentBookEntity entity, boolean isCheck);

        /**
         * Consulted only when a book is being selected, never when one is being deselected.
         */
        boolean canAddMore();
    }
}
