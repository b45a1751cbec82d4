// Stand-in for the FBReader text engine's control element (org.geometerplus.zlibrary): a style
// switch inside a paragraph.
package org.geometerplus.zlibrary.text.view;

public class ZLTextControlElement extends ZLTextElement {
    public final byte Kind;
    public final boolean IsStart;

    public ZLTextControlElement(byte kind, boolean isStart) {
        Kind = kind;
        IsStart = isStart;
    }
}
