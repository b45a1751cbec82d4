// Stand-in for the FBReader text engine's hyphenation marks (org.geometerplus.zlibrary): after
// which characters of a word a line may be broken.
package org.geometerplus.zlibrary.text.hyphenation;

public final class ZLTextHyphenationInfo {
    private final boolean[] myMask;

    public ZLTextHyphenationInfo(boolean[] mask) {
        myMask = mask;
    }

    public boolean isHyphenationPossible(int position) {
        return position >= 0 && position < myMask.length && myMask[position];
    }
}
