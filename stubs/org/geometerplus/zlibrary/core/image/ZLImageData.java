// Stand-in for the FBReader text engine's image data (org.geometerplus.zlibrary).
package org.geometerplus.zlibrary.core.image;

public interface ZLImageData {
}
