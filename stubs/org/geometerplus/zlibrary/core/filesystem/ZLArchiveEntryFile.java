// Stand-in for the FBReader text engine's archive entry (org.geometerplus.zlibrary): a file inside
// a zip archive.
package org.geometerplus.zlibrary.core.filesystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZLArchiveEntryFile extends ZLFile {
    private final ZLFile myParent;
    private final String myName;

    public ZLArchiveEntryFile(ZLFile parent, String name) {
        myParent = parent;
        myName = name;
    }

    @Override
    public String getPath() {
        return myParent.getPath() + ":" + myName;
    }

    @Override
    public String getLongName() {
        return myName;
    }

    @Override
    public ZLFile getParent() {
        return myParent;
    }

    @Override
    public ZLPhysicalFile getPhysicalFile() {
        return myParent.getPhysicalFile();
    }

    /**
     * Each call opens the zip again and copies the whole entry into memory before handing back a
     * stream. Only zip archives are handled here, unlike FBReader, whose archive entry class is
     * abstract, with separate zip and tar kinds.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        ZLPhysicalFile archive = getPhysicalFile();
        if (archive == null) {
            throw new IOException("no archive for " + getPath());
        }
        try (ZipFile zip = new ZipFile(archive.javaFile())) {
            ZipEntry entry = zip.getEntry(myName);
            if (entry == null) {
                throw new IOException("no entry " + getPath());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return new ByteArrayInputStream(out.toByteArray());
        }
    }

    @Override
    public boolean exists() {
        ZLPhysicalFile archive = getPhysicalFile();
        if (archive == null || !archive.exists()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(archive.javaFile())) {
            return zip.getEntry(myName) != null;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public long size() {
        ZLPhysicalFile archive = getPhysicalFile();
        if (archive == null) {
            return 0;
        }
        try (ZipFile zip = new ZipFile(archive.javaFile())) {
            ZipEntry entry = zip.getEntry(myName);
            return entry != null ? entry.getSize() : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public List<ZLFile> children() {
        return Collections.emptyList();
    }
}
