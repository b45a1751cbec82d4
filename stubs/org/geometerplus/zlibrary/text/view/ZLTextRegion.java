// Stand-in for the FBReader text engine's region (org.geometerplus.zlibrary): the areas of one
// element (a word, an image) on a page, named by its soul (paragraph and element range).
package org.geometerplus.zlibrary.text.view;

import java.util.Collections;
import java.util.List;

public final class ZLTextRegion {

    /**
     * Soul is a concrete class in this stub, and it holds only a paragraph and an element range.
     * In FBReader, Soul is abstract, and there is a subclass for each kind of region (word, image,
     * hyperlink).
     */
    public static class Soul implements Comparable<Soul> {
        public final int ParagraphIndex;
        public final int StartElementIndex;
        public final int EndElementIndex;

        public Soul(int paragraphIndex, int startElementIndex, int endElementIndex) {
            ParagraphIndex = paragraphIndex;
            StartElementIndex = startElementIndex;
            EndElementIndex = endElementIndex;
        }

        public int getParagraphIndex() {
            return ParagraphIndex;
        }

        public int getStartElementIndex() {
            return StartElementIndex;
        }

        public int getEndElementIndex() {
            return EndElementIndex;
        }

        public final boolean accepts(ZLTextElementArea area) {
            return compareTo(area) == 0;
        }

        /**
         * 0 when the position lies within the soul, otherwise which side the soul is on.
         */
        public final int compareTo(ZLTextPosition position) {
            int p = position.getParagraphIndex();
            if (ParagraphIndex != p) {
                return ParagraphIndex < p ? -1 : 1;
            }
            int e = position.getElementIndex();
            if (EndElementIndex < e) {
                return -1;
            }
            if (StartElementIndex > e) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compareTo(Soul soul) {
            if (ParagraphIndex != soul.ParagraphIndex) {
                return ParagraphIndex < soul.ParagraphIndex ? -1 : 1;
            }
            if (EndElementIndex < soul.StartElementIndex) {
                return -1;
            }
            if (StartElementIndex > soul.EndElementIndex) {
                return 1;
            }
            return 0;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof Soul)) {
                return false;
            }
            Soul soul = (Soul) other;
            return ParagraphIndex == soul.ParagraphIndex && StartElementIndex == soul.StartElementIndex
                    && EndElementIndex == soul.EndElementIndex;
        }

        @Override
        public int hashCode() {
            return (ParagraphIndex * 31 + StartElementIndex) * 31 + EndElementIndex;
        }
    }

    public interface Filter {
        boolean accepts(ZLTextRegion region);
    }

    public static final Filter AnyRegionFilter = new Filter() {
        @Override
        public boolean accepts(ZLTextRegion region) {
            return true;
        }
    };

    private final Soul mySoul;
    private final List<ZLTextElementArea> myAreas;

    ZLTextRegion(Soul soul, List<ZLTextElementArea> areas) {
        mySoul = soul;
        myAreas = areas;
    }

    public Soul getSoul() {
        return mySoul;
    }

    public List<ZLTextElementArea> getAreas() {
        return Collections.unmodifiableList(myAreas);
    }

    public ZLTextElementArea getFirstArea() {
        return myAreas.get(0);
    }

    public ZLTextElementArea getLastArea() {
        return myAreas.get(myAreas.size() - 1);
    }

    public int getLeft() {
        int left = Integer.MAX_VALUE;
        for (ZLTextElementArea area : myAreas) {
            left = Math.min(left, area.XStart);
        }
        return left;
    }

    public int getRight() {
        int right = Integer.MIN_VALUE;
        for (ZLTextElementArea area : myAreas) {
            right = Math.max(right, area.XEnd);
        }
        return right;
    }

    public int getTop() {
        return getFirstArea().YStart;
    }

    public int getBottom() {
        return getLastArea().YEnd;
    }

    /**
     * How far (x, y) lies from the region's areas; 0 inside.
     */
    int distanceTo(int x, int y) {
        int distance = Integer.MAX_VALUE;
        for (ZLTextElementArea area : myAreas) {
            int dx = x < area.XStart ? area.XStart - x : (x > area.XEnd ? x - area.XEnd : 0);
            int dy = y < area.YStart ? area.YStart - y : (y > area.YEnd ? y - area.YEnd : 0);
            distance = Math.min(distance, Math.max(dx, dy));
        }
        return distance;
    }
}
