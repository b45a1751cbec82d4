/*
 * Binds the daily-hot list for HotBooksActivity. Book rows show the intro, cover images and a
 * bracketed title, and open the reader on tap. The load-more footer row shows a state taken from
 * the entity at its position. Row kinds, dataList and the footer come from BaseListAdapter through
 * the create and layout hooks here. from, passed in by the activity, decides whether the footer
 * adds bottom space.
 */
package com.torlebex.qmbook.recommend.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseListAdapter;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.view.widget.LoadMoreItemView;
import com.torlebex.qmbook.widget.HotBooksImageView;
import com.torlebex.qmutil.TextUtil;

import unnamed.AppRouter;
import unnamed.ClickThrottle;
import unnamed.EventTracker5;

public class HotBooksAdapter extends BaseListAdapter<RecyclerView.ViewHolder, BookStoreBookEntity> {

	public final String from;

	public HotBooksAdapter(String from) {
		this.from = from;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder createNormalViewHolder(View convertView) {
		return new BookViewHolder(convertView);
	}

	@Override
	public int getNormalLayoutId() {
		return R.layout.hot_books_item_layout;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Both row kinds read dataList at the same position, so an empty list or a null entry
		// leaves the row as it was last bound.
		if (TextUtil.isEmpty(dataList) || dataList.get(position) == null) {
			return;
		}
		final BookStoreBookEntity entity = dataList.get(position);
		if (holder instanceof BookViewHolder) {
			BookViewHolder bookViewHolder = (BookViewHolder) holder;
			bookViewHolder.introView.setText(entity.getIntro());
			bookViewHolder.imageView.bindImages(entity.getImage_link_list(), entity.getImage_type());

			// Example: a title X is shown as 《X》.
			bookViewHolder.titleView.setText(String.format("《%s》", entity.getTitle()));
			bookViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// Taps inside the throttle window are dropped, but still close the
					// instrumentation pair opened above.
					if (ClickThrottle.isFastClick()) {
						NBSActionInstrumentation.onClickEventExit();
						return;
					}
					// Opens the reader with the entity's book, then reports a click with the stat
					// code's "[action]" replaced by "_click", alongside the "_show" events sent by
					// the activity's exposure task.
					AppRouter.openReader(v.getContext(), entity.getKMBook(), "action.fromBookStore");
					EventTracker5.trackEventWithParams(entity.getStat_code().replace("[action]", "_click"), entity.getStat_params());
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		} else if (holder instanceof LoadMoreViewHolder) {
			LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
			// Footer state is read from the entity's item sub type; home mode adds a bottom space
			// under it.
			int subType = entity.getItemSubType();
			if (isHomeModule()) {
				loadMoreViewHolder.bottomSpace.setVisibility(View.VISIBLE);
			} else {
				loadMoreViewHolder.bottomSpace.setVisibility(View.GONE);
			}
			loadMoreViewHolder.loadMoreView.updateState(subType);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder createLoadMoreViewHolder(View loadMoreView) {
		return new LoadMoreViewHolder(loadMoreView);
	}

	@Override
	public int getLoadMoreLayoutId() {
		return R.layout.hot_books_footer_item;
	}

	public static class BookViewHolder extends RecyclerView.ViewHolder {
		public final TextView introView;
		public final com.torlebex.qmbook.widget.HotBooksImageView imageView;
		public final TextView titleView;

		public BookViewHolder(@NonNull View itemView) {
			super(itemView);
			introView = itemView.findViewById(R.id.intro_tv);
			imageView = itemView.findViewById(R.id.image_layout);
			titleView = itemView.findViewById(R.id.title_tv);
		}
	}

	public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
		public final LoadMoreItemView loadMoreView;
		public final View bottomSpace;

		public LoadMoreViewHolder(@NonNull View itemView) {
			super(itemView);
			loadMoreView = itemView.findViewById(R.id.load_more);
			bottomSpace = itemView.findViewById(R.id.bottom_space);
		}
	}

	/**
	 * Same mode test as the activity; a null from counts as not home mode.
	 */
	public final boolean isHomeModule() {
		return HotBooksActivity.HOME_MODULE.equals(from);
	}
}
