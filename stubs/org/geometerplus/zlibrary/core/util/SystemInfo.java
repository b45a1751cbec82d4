// Stand-in for the FBReader text engine's system paths (org.geometerplus.zlibrary): where the
// engine keeps its temporary and cache files.
package org.geometerplus.zlibrary.core.util;

public interface SystemInfo {
    String tempDirectory();

    String networkCacheDirectory();
}
