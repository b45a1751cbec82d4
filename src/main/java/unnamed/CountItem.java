package unnamed;

import com.torlebex.qmbook.R;

/**
 * The "no replies yet" row under a comment on its detail page; the page sets its count to 1
 * while the comment has no replies to show, else 0.
 */
public class CountItem extends FooterDelegate {

    public CountItem() {
        super(R.layout.comment_reply_empty_item);
    }
}
