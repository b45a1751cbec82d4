// Stand-in for the FBReader text engine's disk file (org.geometerplus.zlibrary).
package org.geometerplus.zlibrary.core.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZLPhysicalFile extends ZLFile {
    private final File myFile;

    public ZLPhysicalFile(String path) {
        this(new File(path));
    }

    public ZLPhysicalFile(File file) {
        myFile = file;
    }

    public File javaFile() {
        return myFile;
    }

    @Override
    public String getPath() {
        return myFile.getPath();
    }

    @Override
    public String getLongName() {
        return myFile.getPath();
    }

    @Override
    public ZLFile getParent() {
        File parent = myFile.getParentFile();
        return parent != null ? new ZLPhysicalFile(parent) : null;
    }

    @Override
    public ZLPhysicalFile getPhysicalFile() {
        return this;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(myFile);
    }

    @Override
    public boolean exists() {
        return myFile.exists();
    }

    @Override
    public long size() {
        return myFile.length();
    }

    public long lastModified() {
        return myFile.lastModified();
    }

    public boolean delete() {
        return myFile.delete();
    }

    @Override
    public boolean isDirectory() {
        return myFile.isDirectory();
    }

    /**
     * This stub lists entries only for zip archives, unlike FBReader, which also lists the entries
     * of tar archives.
     */
    @Override
    public List<ZLFile> children() {
        List<ZLFile> children = new ArrayList<>();
        if (isDirectory()) {
            File[] files = myFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    children.add(new ZLPhysicalFile(file));
                }
            }
        } else if (isArchive() && exists()) {
            try (ZipFile zip = new ZipFile(myFile)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (!entry.isDirectory()) {
                        children.add(new ZLArchiveEntryFile(this, entry.getName()));
                    }
                }
            } catch (IOException ignore) {
            }
        }
        return children;
    }
}
