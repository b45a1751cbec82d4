// Stand-in for the FBReader text engine's file abstraction (org.geometerplus.zlibrary): a file on
// disk or an entry of a zip archive ("archive.zip:entry").
package org.geometerplus.zlibrary.core.filesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public abstract class ZLFile {

    public static ZLFile createFileByPath(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(':');
        if (index > 1 && path.substring(0, index).toLowerCase().endsWith(".zip")) {
            return new ZLArchiveEntryFile(new ZLPhysicalFile(path.substring(0, index)), path.substring(index + 1));
        }
        return new ZLPhysicalFile(path);
    }

    public static ZLFile createFileByUrl(String url) {
        if (url == null) {
            return null;
        }
        return createFileByPath(url.startsWith("file://") ? url.substring("file://".length()) : url);
    }

    public abstract String getPath();

    public abstract String getLongName();

    public abstract ZLFile getParent();

    public abstract ZLPhysicalFile getPhysicalFile();

    public abstract InputStream getInputStream() throws IOException;

    public abstract boolean exists();

    public abstract long size();

    public abstract boolean isDirectory();

    public abstract List<ZLFile> children();

    public String getShortName() {
        String name = getLongName();
        int index = name.lastIndexOf('/');
        return index >= 0 ? name.substring(index + 1) : name;
    }

    public String getExtension() {
        String name = getShortName();
        int index = name.lastIndexOf('.');
        return index > 0 ? name.substring(index + 1).toLowerCase() : "";
    }

    public String getUrl() {
        return "file://" + getPath();
    }

    /**
     * Only a .zip extension counts as an archive in this stub, unlike FBReader, which also
     * recognises tar and compressed archives.
     */
    public boolean isArchive() {
        return "zip".equals(getExtension());
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        return o instanceof ZLFile && getPath().equals(((ZLFile) o).getPath());
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }

    @Override
    public String toString() {
        return "ZLFile [" + getPath() + "]";
    }
}
