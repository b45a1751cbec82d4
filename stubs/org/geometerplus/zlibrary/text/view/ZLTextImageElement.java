// Stand-in for the FBReader text engine's image element (org.geometerplus.zlibrary).
package org.geometerplus.zlibrary.text.view;

import org.geometerplus.zlibrary.core.image.ZLImageData;

public final class ZLTextImageElement extends ZLTextElement {
    public final String Id;
    public final ZLImageData ImageData;
    public final String URL;
    public final boolean IsCover;

    public ZLTextImageElement(String id, ZLImageData imageData, String url, boolean isCover) {
        Id = id;
        ImageData = imageData;
        URL = url;
        IsCover = isCover;
    }
}
