/*
 * Draws a row of text tabs, one for each comment tag of a story's comment response, as a list
 * delegate. bindResponse supplies the tags and setCount decides whether the row shows. getCount
 * reports zero while there are no tags, so convert only runs with a non-empty list. A tap on an
 * unselected tab moves the selected flag to that tag, redraws the row, then tells the listener.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;

import java.util.List;

/**
 * The tag tabs of a story's comments: one tab a tag of the response; a tap selects it and asks
 * the listener for that tag's comments. Hidden until the page sets its count to 1.
 */
public class StoryTabItem extends BaseDelegate {
    public int count;
    public List<TagEntity> tags;
    public TabItem.TabItemListener listener;

    public StoryTabItem() {
        super(R.layout.comment_story_tab_item);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        // With no tags the row stays hidden whatever count was set: count 1 with three tags gives
        // 1, while count 1 with an empty list gives 0.
        return tags == null || tags.isEmpty() ? 0 : count;
    }

    public void bindResponse(BookCommentResponse response) {
        tags = response == null ? null : response.getTag_list();
    }

    public void setListener(TabItem.TabItemListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the tab of the tag with this id as the chosen one.
     */
    public void selectTab(String tagId) {
        if (tags == null) {
            return;
        }
        for (TagEntity tag : tags) {
            // Every tag whose id equals tagId is selected and all others are cleared, so an
            // unknown or null tagId leaves no tab selected.
            tag.setSelected(tag.getId() != null && tag.getId().equals(tagId));
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        LinearLayout tabs = holder.getView(R.id.comment_story_tabs);
        // The tab views are rebuilt on each bind, because the holder may be reused for a different
        // tag list.
        tabs.removeAllViews();
        int padding = tabs.getResources().getDimensionPixelSize(R.dimen.dp_11);
        for (final TagEntity tag : tags) {
            TextView tab = new TextView(tabs.getContext());
            tab.setText(tag.getName());
            tab.setPadding(0, 0, padding, 0);
            tab.setSelected(tag.isSelected());
            tab.setTypeface(tag.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab already chosen does nothing, so the listener is not asked
                    // again for comments already shown.
                    if (tag.isSelected()) {
                        return;
                    }
                    selectTab(tag.getId());
                    if (listener != null) {
                        listener.onTagClick(tag);
                    }
                }
            });
            tabs.addView(tab);
        }
    }
}
