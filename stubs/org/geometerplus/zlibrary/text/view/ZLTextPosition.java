// Stand-in for the FBReader text engine's text position (org.geometerplus.zlibrary): paragraph,
// element and character index, ordered in reading order.
package org.geometerplus.zlibrary.text.view;

public abstract class ZLTextPosition implements Comparable<ZLTextPosition> {
    public abstract int getParagraphIndex();

    public abstract int getElementIndex();

    public abstract int getCharIndex();

    public boolean samePositionAs(ZLTextPosition position) {
        return position != null
                && getParagraphIndex() == position.getParagraphIndex()
                && getElementIndex() == position.getElementIndex()
                && getCharIndex() == position.getCharIndex();
    }

    @Override
    public int compareTo(ZLTextPosition position) {
        final int p0 = getParagraphIndex();
        final int p1 = position.getParagraphIndex();
        if (p0 != p1) {
            return p0 < p1 ? -1 : 1;
        }
        final int e0 = getElementIndex();
        final int e1 = position.getElementIndex();
        if (e0 != e1) {
            return e0 < e1 ? -1 : 1;
        }
        final int c0 = getCharIndex();
        final int c1 = position.getCharIndex();
        if (c0 != c1) {
            return c0 < c1 ? -1 : 1;
        }
        return 0;
    }

    /**
     * Compares paragraph and element only.
     */
    public int compareToIgnoreChar(ZLTextPosition position) {
        final int p0 = getParagraphIndex();
        final int p1 = position.getParagraphIndex();
        if (p0 != p1) {
            return p0 < p1 ? -1 : 1;
        }
        return Integer.compare(getElementIndex(), position.getElementIndex());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ZLTextPosition)) {
            return false;
        }
        return samePositionAs((ZLTextPosition) obj);
    }

    @Override
    public int hashCode() {
        return (getParagraphIndex() << 16) + (getElementIndex() << 2) + getCharIndex();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + getParagraphIndex() + " " + getElementIndex() + " " + getCharIndex();
    }
}
