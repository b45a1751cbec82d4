package unnamed;

import com.torlebex.qmbook.R;

/**
 * The tags whose names match the searched word, a row each; a tap opens the tag's link.
 */
public class TagItem extends CategoryItem {

    public TagItem() {
        super(R.layout.search_tag_item_layout);
    }
}
