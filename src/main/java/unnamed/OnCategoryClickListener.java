package unnamed;

import android.widget.TextView;

import com.torlebex.qmbook.classify.model.response.ClassifyBookListResponse;

/**
 * A click on one choice of a category filter row.
 */
public interface OnCategoryClickListener {

    void onCategoryClick(TextView view, int position, ClassifyBookListResponse.SecondCategorysBean bean);
}
