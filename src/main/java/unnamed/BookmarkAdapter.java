/*
 * Adapts a list of bookmarks for a list view: it inflates one row layout per new row and reuses
 * recycled rows through a ViewHolder2 kept in the row tag. Callers pass chapter data with
 * setChapters and the items with setBookmarks. Each getView hands the row to bindView, which reads
 * the bookmark, the chapters and the color table fetched once in the constructor. setChapters must
 * come before any bookmark that shows a chapter title is bound, because bindView reads chapterMap
 * and chapters without a null check.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.ui.ReadCatalogViewProxy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class BookmarkAdapter extends BaseAdapter {
	public Context context;
	public List<BookmarkItem> bookmarks = null;
	public List<KMChapter> chapters;
	public Map<String, KMChapter> chapterMap;
	public int[] colors;

	public BookmarkAdapter(Context context) {
		this.context = context;
		colors = ReadCatalogViewProxy.getColorValues();
	}

	public void setChapters(List<KMChapter> chapters, Map<String, KMChapter> chapterMap) {
		this.chapters = chapters;
		this.chapterMap = chapterMap;
	}

	/**
	 * Only this setter refreshes the list; setChapters does not, so new chapter names appear on
	 * the next bind.
	 */
	public void setBookmarks(List<BookmarkItem> bookmarks) {
		this.bookmarks = bookmarks;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (bookmarks != null) ? bookmarks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (bookmarks != null && position >= 0 && position < bookmarks.size()) {
			return bookmarks.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable when setBookmarks swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder2 holder;
		if (null == convertView) {
			// Inflated with a null parent, so the row root's layout params are not resolved
			// against the list; the holder is built once per inflated row and found again through
			// the tag.
			view = LayoutInflater.from(context).inflate(R.layout.reader_bookmark_item, null);
			holder = new ViewHolder2(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder2) view.getTag();
		}

		bindView(holder, position);
		return view;
	}

	public final void bindView(ViewHolder2 holder, int position) {
		if (bookmarks != null && position >= 0 && position < bookmarks.size()) {
			BookmarkItem item = bookmarks.get(position);
			String content = item.getMark().getText();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = format.format(item.getMark().getCreationTime());
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			String yearPrefix = year + "-";
			// Strips the current year and its dash, so a bookmark made this year shows as MM-dd
			// HH:mm:ss while older ones keep the full yyyy-MM-dd HH:mm:ss.
			date = date.replace(yearPrefix, "");

			if (null != holder) {
				if (item.isShowChapterTitle()) {
					holder.chapterTitleView.setVisibility(View.VISIBLE);
					// Looks the chapter up by id first and falls back to the stored chapter index
					// when the id is not in the map; if that index is past the end of chapters,
					// the title stays empty.
					KMChapter chapter = chapterMap.get(item.getMark().getChapterId());
					String chapterTitle = "";
					if (chapter != null) {
						chapterTitle = chapter.getChapterName();
					} else if (item.getMark().getChapterIndex() < chapters.size()) {
						chapterTitle = chapters.get(item.getMark().getChapterIndex()).getChapterName();
					}
					holder.chapterTitleView.setText(chapterTitle);
					holder.spaceView.setVisibility(View.GONE);
				} else {
					holder.chapterTitleView.setVisibility(View.GONE);
					holder.spaceView.setVisibility(View.VISIBLE);
				}

				// Mark type 1 takes the icon at index 9 of the color table and every other type
				// the one at index 7, while indices 0, 5 and 6 are used as text and background
				// colors.
				if (1 == item.getMark().getMarkType()) {
					holder.markIconView.setImageResource(colors[9]);
				} else {
					holder.markIconView.setImageResource(colors[7]);
				}
				holder.markContentView.setText(content);
				holder.markTimeView.setText(date);

				holder.chapterTitleView.setTextColor(colors[0]);
				holder.markContentView.setTextColor(colors[0]);
				holder.chapterTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				holder.markTimeView.setTextColor(colors[5]);
				holder.spaceView.setBackgroundColor(colors[6]);
			}
		}
	}

	public List<BookmarkItem> getBookmarks() {
		return bookmarks;
	}

	public static class ViewHolder2 {
		public View rootView;
		public View spaceView;
		public TextView chapterTitleView;
		public TextView markContentView;
		public TextView markTimeView;
		public ImageView markIconView;

		public ViewHolder2(View view) {
			rootView = view;
			spaceView = view.findViewById(R.id.space);
			chapterTitleView = view.findViewById(R.id.chapter_title);
			markContentView = view.findViewById(R.id.mark_content);
			markTimeView = view.findViewById(R.id.mark_time);
			markIconView = view.findViewById(R.id.mark_icon);
		}
	}
}
