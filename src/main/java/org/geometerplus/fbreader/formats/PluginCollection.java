/*
 * Hands every openable file the one plain-text plugin through a single process-wide instance
 * created lazily by Instance; the SystemInfo from the first call is the one kept.
 */
package org.geometerplus.fbreader.formats;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.util.SystemInfo;

/**
 * 阅读器能打开的格式：章节文件都是纯文本
 */
public class PluginCollection {
    private static volatile PluginCollection ourInstance;

    public final SystemInfo SystemInfo;
    private final PlainTextPlugin myPlainTextPlugin = new PlainTextPlugin();

    private PluginCollection(SystemInfo systemInfo) {
        SystemInfo = systemInfo;
    }

    public static PluginCollection Instance(SystemInfo systemInfo) {
        if (ourInstance == null) {
            synchronized (PluginCollection.class) {
                // Checked again under the lock so that two threads passing the first null check
                // build only one instance; later calls ignore their argument.
                if (ourInstance == null) {
                    ourInstance = new PluginCollection(systemInfo);
                }
            }
        }
        return ourInstance;
    }

    /**
     * @return 文件的解析插件；目录或空文件名没有插件
     */
    public FormatPlugin getPlugin(ZLFile file) {
        if (file == null || file.isDirectory() || file.getShortName().isEmpty()) {
            return null;
        }
        return myPlainTextPlugin;
    }
}
