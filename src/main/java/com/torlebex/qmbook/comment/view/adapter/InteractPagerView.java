/*
 * One page of a book's interaction ranking, month or total, chosen by comparing the tag with the
 * month list's string. It shares a BookInteractViewModel that the activity holds under the tag and
 * observes either the month or the secondary live data. Each result stops the refresh, replaces
 * the rows and, when the page is visible, passes the data to
 * BookInteractListActivity.bindInteractData. loaded is set as soon as a load is asked for, so
 * haveLazyData and onSelected load only once; later selections rebind the data the view model
 * already holds.
 */
package com.torlebex.qmbook.comment.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.InteractInfoEntity;
import com.torlebex.qmbook.comment.model.response.BookInteractResponse;
import com.torlebex.qmbook.comment.view.activity.BookInteractListActivity;
import com.torlebex.qmbook.comment.viewmodel.BookInteractViewModel;
import com.torlebex.qmres.fastviewpager.FastPageView;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmutil.TextUtil;

import unnamed.BaseItemAdapter2;

/**
 * 作品互动榜的一页（月榜或总榜）：第一次显示时载入榜单，显示每位读者的名次、头像、昵称、标签和互动值；
 * 选中这一页时，页面底部显示当前用户在这一榜上的名次。
 */
public class InteractPagerView extends FastPageView {
    public String bookId;
    public boolean monthList;
    public boolean loaded;
    public RecyclerView recyclerView;
    public RecyclerDelegateAdapter adapter;
    public RankItem rankItem;
    public BookInteractViewModel viewModel;

    public InteractPagerView(@NonNull Context context, String bookId, String tag) {
        super(context);
        this.bookId = bookId;
        // Any tag other than the month list's text, including an empty one, makes a total-list
        // page.
        this.monthList = TextUtil.isNotEmpty(tag) && tag.equals(context.getString(R.string.book_interact_month_list));
        adapter = new RecyclerDelegateAdapter(context);
        rankItem = new RankItem();
        adapter.registerItem(rankItem);
        recyclerView.setAdapter(adapter);
        // Without a FragmentActivity there is no view model; refreshData then returns early and
        // the page stays empty.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            // Keyed by tag, so the two pages in one activity get separate view models, and a page
            // rebuilt with the same tag gets the same one back.
            viewModel = new ViewModelProvider(activity).get(tag, BookInteractViewModel.class);
            Observer<BookInteractResponse.BookInteractData> observer = new Observer<BookInteractResponse.BookInteractData>() {
                @Override
                public void onChanged(BookInteractResponse.BookInteractData data) {
                    // Any result, null included, stops the refresh; null data clears the rows.
                    setRefreshing(false);
                    rankItem.setData(data == null ? null : data.getList());
                    adapter.notifyDataSetChanged();
                    // Only the visible page updates the user's place, so a load on the hidden page
                    // does not overwrite it.
                    if (getUserVisibleHint()) {
                        bindSelfInfo(data);
                    }
                }
            };
            if (monthList) {
                viewModel.getInteractLiveData().observe(activity, observer);
            } else {
                viewModel.getSecondaryLiveData().observe(activity, observer);
            }
            // Any change of the loading status stops the refresh, so a failed load does not leave
            // it running.
            viewModel.getLoadingLiveData().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer status) {
                    setRefreshing(false);
                }
            });
        }
    }

    @Override
    public View createContentView() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return recyclerView;
    }

    @Override
    public int circleColor() {
        return 0;
    }

    @Override
    public boolean haveLazyData(String tag) {
        // True once a load has been asked for, not once it has returned.
        return loaded;
    }

    @Override
    public void loadData(String tag) {
        // The tag argument is not used; the page's own kind picks the list.
        refreshData(monthList);
    }

    @Override
    public void stopLoad(String tag) {
        setRefreshing(false);
    }

    /**
     * Loads this page's ranking again (the month list, else the total list).
     */
    public void refreshData(boolean monthList) {
        // With no view model or no book id nothing loads and loaded stays false, so the next
        // selection tries again.
        if (viewModel == null || TextUtil.isEmpty(bookId)) {
            return;
        }
        // Set before the request, so a load that later fails is not retried by selecting the page.
        loaded = true;
        if (monthList) {
            viewModel.loadMonthInteract(bookId);
        } else {
            viewModel.loadWeekInteract(bookId);
        }
    }

    /**
     * The page was selected: it shows the user's place on this ranking, and loads the ranking the
     * first time.
     */
    public void onSelected() {
        if (!loaded) {
            refreshData(monthList);
        } else if (viewModel != null) {
            // Already loaded: shows the user's place from the data the view model holds for this
            // kind of list.
            bindSelfInfo(viewModel.getInteractData(monthList));
        }
    }

    public void bindSelfInfo(BookInteractResponse.BookInteractData data) {
        // Only a BookInteractListActivity shows the user's place; in any other context this does
        // nothing.
        if (getContext() instanceof BookInteractListActivity) {
            ((BookInteractListActivity) getContext()).bindInteractData(data);
        }
    }

    /**
     * The rule page of the ranking, as the server sent it with the last ranking.
     */
    public String getJumpUrl() {
        // Returns an empty string when there is no view model.
        return viewModel == null ? "" : viewModel.jumpUrl;
    }

    public RecyclerDelegateAdapter getAdapter() {
        return adapter;
    }

    /**
     * The readers of the ranking, one row each.
     */
    public static class RankItem extends BaseItemAdapter2<InteractInfoEntity> {

        public RankItem() {
            super(R.layout.interact_rank_item);
        }

        @Override
        public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, InteractInfoEntity item) {
            // Falls back to position + 1 when the rank is null; for example, the third row shows
            // "3".
            holder.setText2(R.id.interact_rank, TextUtil.replaceNullString(item.getRank(), String.valueOf(position + 1)));
            AvatarView avatarView = holder.getView(R.id.interact_avatar);
            avatarView.setImageURI(item.getAvatar());
            holder.setText2(R.id.interact_nickname, TextUtil.replaceNullString(item.getNickname(), ""));
            holder.setText2(R.id.interact_score, TextUtil.replaceNullString(item.getScore(), ""));
            TextView tagView = holder.getView(R.id.interact_tag);
            // Rows are recycled, so the tag is hidden when empty rather than keeping a previous
            // reader's tag.
            if (TextUtil.isNotEmpty(item.getTag())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(item.getTag());
                // Picks the likes icon, else the reply icon, else the super icon.
                int tagIcon = R.drawable.interaction_icon_super;
                if (item.isTagLikes()) {
                    tagIcon = R.drawable.interaction_icon_likes;
                } else if (item.isTagReply()) {
                    tagIcon = R.drawable.interaction_icon_reply;
                }
                // Draws the icon to the left of the text at its own size.
                tagView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(tagView.getContext(), tagIcon), null, null, null);
            } else {
                tagView.setVisibility(View.GONE);
            }
        }
    }
}
