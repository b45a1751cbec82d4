/*
 * Callback contract for book-store screen events, built on BookStoreAdapterEvents. Three methods
 * (onRetry, onCategorySelected, onBookShow) are abstract and must be implemented, and every other
 * hook has an empty body, so a subclass overrides only the events it cares about. The class holds
 * no state, and no method calls another.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.store.model.entity.BookRankTagClickEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.widget.KMBookStoreSwitch;

/**
 * 需要额外监听的事件
 *
 */

public abstract class BookStoreEventListener extends BookStoreAdapterEvents {

    /**
     * Abstract with no default, so each concrete listener has to decide what a retry does.
     */
    public abstract void onRetry();

    /**
     * Also abstract; the category string reaches the implementation unchecked.
     */
    public abstract void onCategorySelected(String category);

    /**
     * 加载中的状态
     */
    public void onLoadingChanged(boolean showLoading) {

    }

    /**
     * 加载结束
     */
    public void onLoadFinish() {

    }

    /**
     * 开始加载
     */
    public void onLoadStart() {

    }

    /**
     * 男女频切换
     */
    public void onSwitchChanged(KMBookStoreSwitch bookStoreSwitch, String gender, int position) {

    }

    /**
     * 书籍点击
     */
    public void onBookClick(BookStoreBookEntity audioBook) {

    }

    /**
     * 书籍曝光
     */
    public abstract void onBookShow(BookStoreBookEntity bookEntity);

    /**
     * 标签点击
     */
    public void onTagClick(int index, String tagId) {
    }

    /**
     * 榜单点击
     */
    public void onRankClick(int rankIndex, boolean isNoTitleRank) {
    }

    /**
     * 榜单标签点击
     */
    public void onRankTagClick(BookRankTagClickEntity bookRankTagClickEntity) {
    }

    /**
     * ViewHolder 曝光
     */
    public void onHolderShow(@NonNull BookStoreBaseViewHolder holder) {

    }

    /**
     * ViewHolder 回收
     */
    public void onHolderRecycled(@NonNull BookStoreBaseViewHolder holder) {

    }

    /**
     * Empty by default like the hooks above; the index gets no range check here, so any bounds
     * check belongs in the override.
     */
    public void onIndexChanged(int index) {

    }

    /**
     * Default does nothing with the flow entity, so a subclass that ignores it needs no override.
     */
    public void onFlowClick(BookStoreMapEntity.FlowEntity flowEntity) {

    }

    /**
     * position and targetView are declared final, which lets an override capture them directly in
     * anonymous classes; the default body ignores all three arguments.
     */
    public void onMapItemClick(BookStoreMapEntity bookStoreMapEntity, final int position, final View targetView) {

    }

    /**
     * 偏好选择
     */
    public void onPreferenceSelected(String preference) {

    }
}
