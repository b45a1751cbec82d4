// Stand-in for the FBReader text engine's video element (org.geometerplus.zlibrary).
package org.geometerplus.zlibrary.text.view;

import java.util.Map;

public class ZLTextVideoElement extends ZLTextElement {
    public final Map<String, String> Sources;

    public ZLTextVideoElement(Map<String, String> sources) {
        Sources = sources;
    }
}
