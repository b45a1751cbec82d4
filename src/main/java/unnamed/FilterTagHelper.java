/*
 * bindFilterTags rebuilds a row from scratch: it clears it, inflates one tag per item in list
 * order, marks each through setTagChecked and wires its tap to the listener with the item's index.
 * setTagChecked shows the checked state as selected plus a bold typeface, and can re-mark a tag
 * later.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.classify.model.response.ClassifyBookListResponse;
import com.torlebex.qmres.flowlayout.BaseFlowLayout;

/**
 * The filter rows of the all-books page: one tag a filter value, the chosen one marked. Each
 * child of the row is the tag's TextView, at the value's index.
 */
public class FilterTagHelper {

    public static void setTagChecked(TextView tag, boolean checked) {
        if (tag == null) {
            return;
        }
        tag.setSelected(checked);
        tag.setTypeface(checked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void bindFilterTags(BaseFlowLayout flowLayout, ClassifyBookListResponse.SecondCategorysItems items,
                               final FilterTagClickListener listener) {
        // Cleared before the null check, so null items leave an empty row rather than the previous
        // tags.
        flowLayout.removeAllViews();
        if (items == null || items.getItems() == null) {
            return;
        }
        for (int i = 0; i < items.getItems().size(); i++) {
            final ClassifyBookListResponse.SecondCategorysBean bean = items.getItems().get(i);
            // A final copy of the index, so each tag's listener keeps its own position.
            final int position = i;
            // Inflated without attaching so the flow layout's layout params apply; the tag is
            // added explicitly at the end of the loop.
            final TextView tag = (TextView) LayoutInflater.from(flowLayout.getContext())
                    .inflate(R.layout.classify_filter_tag_item, flowLayout, false);
            // A null or empty title shows as an empty tag.
            tag.setText(TextUtils.isEmpty(bean.title) ? "" : bean.title);
            setTagChecked(tag, bean.isChecked());
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the tags ignore taps.
                    if (listener != null) {
                        listener.onFilterTagClick(tag, position, bean);
                    }
                }
            });
            flowLayout.addView(tag);
        }
    }
}
