package unnamed;

import android.widget.TextView;

import com.torlebex.qmbook.classify.model.response.ClassifyBookListResponse;

/**
 * A tap on one tag of a filter row (FilterTagHelper).
 */
public interface FilterTagClickListener {
    void onFilterTagClick(TextView tvTag, int position, ClassifyBookListResponse.SecondCategorysBean item);

    /**
     * The same tap under the name HelpBookFlowLayout calls.
     */
    default void onTagClick(TextView tvTag, int position, ClassifyBookListResponse.SecondCategorysBean item) {
        onFilterTagClick(tvTag, position, item);
    }
}
