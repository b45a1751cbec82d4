package unnamed;

import com.torlebex.qmbook.R;

/**
 * The title of the matching categories and tags.
 */
public class CategoryTagItem extends SearchSectionHeaderItem {

    public CategoryTagItem() {
        super(R.layout.search_category_tag_header_layout);
    }

    @Override
    public int getTitleRes() {
        return R.string.search_result_category_tag;
    }
}
