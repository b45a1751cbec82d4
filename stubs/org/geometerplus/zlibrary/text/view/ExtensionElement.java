// Stand-in for the FBReader text engine's extension element (org.geometerplus.zlibrary): an
// element that measures and draws itself.
package org.geometerplus.zlibrary.text.view;

import android.graphics.Canvas;

public abstract class ExtensionElement extends ZLTextElement {
    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas, Object context, ZLTextElementArea area);
}
