// Stand-in for the FBReader text engine's style collection (org.geometerplus.zlibrary): the base
// style the reader's pages use.
package org.geometerplus.zlibrary.text.view.style;

public class ZLTextStyleCollection {
    public final String Screen;
    private final ZLTextBaseStyle myBaseStyle;

    public ZLTextStyleCollection(String screen) {
        Screen = screen;
        myBaseStyle = new ZLTextBaseStyle(screen, "sans-serif", 22);
    }

    public ZLTextBaseStyle getBaseStyle() {
        return myBaseStyle;
    }
}
