// Stand-in for the FBReader text engine's hyperlink (org.geometerplus.zlibrary).
package org.geometerplus.zlibrary.text.view;

/**
 * Keeps no element index list, unlike FBReader's class.
 */
public class ZLTextHyperlink {
    public static final byte NONE = 0;
    public static final byte INTERNAL = 1;
    public static final byte EXTERNAL = 2;

    public static final ZLTextHyperlink NO_LINK = new ZLTextHyperlink(NONE, null);

    public final byte Type;
    public final String Id;

    public ZLTextHyperlink(byte type, String id) {
        Type = type;
        Id = id;
    }
}
