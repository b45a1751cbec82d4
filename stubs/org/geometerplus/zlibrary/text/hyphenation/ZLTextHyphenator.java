// Stand-in for the FBReader text engine's hyphenator (org.geometerplus.zlibrary). No language
// patterns are shipped: a word may be broken only after a hyphen it already holds.
package org.geometerplus.zlibrary.text.hyphenation;

import org.geometerplus.zlibrary.text.view.ZLTextWord;

public final class ZLTextHyphenator {
    private static final ZLTextHyphenator ourInstance = new ZLTextHyphenator();

    private String myLanguage;

    public static ZLTextHyphenator Instance() {
        return ourInstance;
    }

    public void load(String language) {
        myLanguage = language;
    }

    public String getLanguage() {
        return myLanguage;
    }

    public ZLTextHyphenationInfo getInfo(ZLTextWord word) {
        final boolean[] mask = new boolean[word.Length + 1];
        for (int i = 1; i < word.Length; ++i) {
            mask[i] = word.Data[word.Offset + i - 1] == '-';
        }
        return new ZLTextHyphenationInfo(mask);
    }
}
