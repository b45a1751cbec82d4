// Stand-in for the FBReader text engine's view enums (org.geometerplus.zlibrary): which page, which
// way, and the page-turn animations the reader offers.
package org.geometerplus.zlibrary.core.view;

public interface ZLViewEnums {

    enum PageIndex {
        previous, current, next;

        public PageIndex getNext() {
            switch (this) {
                case previous:
                    return current;
                case current:
                    return next;
                default:
                    return null;
            }
        }

        public PageIndex getPrevious() {
            switch (this) {
                case next:
                    return current;
                case current:
                    return previous;
                default:
                    return null;
            }
        }
    }

    enum Direction {
        leftToRight(true), rightToLeft(true), up(false), down(false);

        public final boolean IsHorizontal;

        Direction(boolean isHorizontal) {
            IsHorizontal = isHorizontal;
        }
    }

    enum Animation {
        none, curl, slide, shift
    }

    /**
     * The page-turn modes of the reader's settings.
     */
    enum CustomAnimation {
        none, curl, slide, shift, updown
    }
}
