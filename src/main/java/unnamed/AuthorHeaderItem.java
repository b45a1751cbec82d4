/*
 * Search result section header for matching authors, using the author header layout and the author
 * result title string.
 */
package unnamed;

import com.torlebex.qmbook.R;

/**
 * The title of the matching authors.
 */
public class AuthorHeaderItem extends SearchSectionHeaderItem {

    public AuthorHeaderItem() {
        super(R.layout.search_author_header_layout);
    }

    @Override
    public int getTitleRes() {
        return R.string.search_result_author;
    }
}
