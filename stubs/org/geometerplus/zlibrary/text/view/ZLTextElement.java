// Stand-in for the FBReader text engine's text element (org.geometerplus.zlibrary): the pieces a
// paragraph is cut into (words, spaces, controls).
package org.geometerplus.zlibrary.text.view;

public abstract class ZLTextElement {
    public static final ZLTextElement HSpace = new Special();
    public static final ZLTextElement NBSpace = new Special();
    public static final ZLTextElement AfterParagraph = new Special();
    public static final ZLTextElement Indent = new Special();
    public static final ZLTextElement StyleClose = new Special();

    private static final class Special extends ZLTextElement {
    }
}
