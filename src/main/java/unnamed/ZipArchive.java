/*
 * Indexes the entries of a ZIP archive by reading local file headers in order from the start of
 * the data, caching each header it passes in a case-insensitive map. A lookup scans only as far as
 * the wanted entry, while readAllEntries scans to the end and marks the index complete, so later
 * misses fail at once. Streams come from the holder through takeStream and go back through
 * releaseStream, which pools them when pooling is on and closes them otherwise.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import org.geometerplus.zlibrary.core.util.InputStreamHolder;

public final class ZipArchive {
	/**
	 * Names differing only in case compare equal, so such entries share one map key and the later
	 * header replaces the earlier one.
	 */
	public static final Comparator<String> CASE_INSENSITIVE_ORDER = new Comparator<String>() {
		public final int compare(String o1, String o2) {
			return o1.compareToIgnoreCase(o2);
		}
	};

	public final InputStreamHolder holder;
	public final Map<String, ZipEntryHeader> entries =
		new TreeMap<String, ZipEntryHeader>(CASE_INSENSITIVE_ORDER);

	/**
	 * Set once readAllEntries has started; while it is true and the map is not empty, getEntry
	 * treats a cache miss as final.
	 */
	public boolean fullyRead;
	/**
	 * Null means pooling is off; it is read and changed under the instance lock in
	 * setStreamPooling, takeStream and releaseStream.
	 */
	public volatile LinkedList<ZipInputBuffer> streamPool;

	public ZipArchive(final String path) {
		this(new InputStreamHolder() {
			@Override
			public InputStream getInputStream() throws IOException {
				return new FileInputStream(path);
			}
		});
	}

	public ZipArchive(final File file) {
		this(new InputStreamHolder() {
			@Override
			public InputStream getInputStream() throws IOException {
				return new FileInputStream(file);
			}
		});
	}

	public ZipArchive(InputStreamHolder holder) {
		this.holder = holder;
	}

	public int getEntrySize(final String name) throws IOException {
		return this.getEntry(name).uncompressedSize;
	}

	public ZipEntryHeader getEntry(final String name) throws IOException {
		// An empty map is rescanned even after a full read, so an archive with no entries is
		// scanned again on every lookup.
		if (!this.entries.isEmpty()) {
			ZipEntryHeader entry = this.entries.get(name);
			if (entry != null) {
				return entry;
			}
			if (this.fullyRead) {
				throw new ZipException("Entry " + name + " is not found");
			}
		}
		// Scanning restarts at offset 0 each time; headers passed before the match are cached as
		// well, so later lookups of them skip the scan.
		ZipInputBuffer stream = this.takeStream();
		stream.seek(0);
		try {
			while (stream.available() > 0) {
				if (this.readEntry(stream, name)) {
					break;
				}
			}
			final ZipEntryHeader header = this.entries.get(name);
			if (header == null) {
				throw new ZipException("Entry " + name + " is not found");
			}

			return header;
		} finally {
			this.releaseStream(stream);
		}

	}

	public final void readAllEntries() throws IOException {
		if (this.fullyRead) {
			return;
		}
		this.fullyRead = true;

		ZipInputBuffer stream = this.takeStream();
		stream.seek(0);
		// Clears entries cached by earlier partial scans so that the full pass rebuilds the map
		// from the start.
		this.entries.clear();
		try {
			while (stream.available() > 0) {
				this.readEntry(stream, null);
			}
		} finally {
			this.releaseStream(stream);
		}
	}

	public void setStreamPooling(boolean streamPooling) {
		synchronized (this) {
			if (streamPooling) {
				if (this.streamPool == null) {
					this.streamPool = new LinkedList<ZipInputBuffer>();
				}
			} else if (this.streamPool != null) {
				for (final ZipInputBuffer stream : this.streamPool) {
					StreamUtil.closeQuietly(stream);
				}
				this.streamPool = null;
			}
		}
	}

	public synchronized ZipInputBuffer takeStream() throws IOException {
		ZipInputBuffer stream = null;
		if (this.streamPool != null) {
			stream = this.streamPool.poll();
		}
		if (stream != null) {
			return stream;
		}
		return new ZipInputBuffer(this.holder);
	}

	public synchronized void releaseStream(ZipInputBuffer stream) {
		if (this.streamPool != null) {
			this.streamPool.add(stream);
		} else {
			StreamUtil.closeQuietly(stream);
		}
	}

	public final boolean readEntry(ZipInputBuffer stream, final String expectedName) throws IOException {
		final ZipEntryHeader entry = new ZipEntryHeader();
		entry.read(stream);
		// local file header signature
		if (entry.signature != 67324752) {
			return false;
		}
		if (entry.name != null) {
			this.entries.put(entry.name, entry);
			if (entry.name.equalsIgnoreCase(expectedName)) {
				return true;
			}
		}
		// With general-purpose flag bit 3 clear, the header holds the compressed size and the data
		// is skipped; with it set, the data is decompressed to find its end and size.
		if ((entry.flags & 8) == 0) {
			stream.skip(entry.compressedSize);
		} else {
			this.readEntryData(stream, entry);
		}
		return false;
	}

	public final void readEntryData(ZipInputBuffer stream, final ZipEntryHeader entry) throws IOException {
		final org.amse.ys.zip.a_2 inflatingStream = org.amse.ys.zip.a_2.b(stream, entry);

		// reads through the data only to learn its uncompressed size
		int size = 0;
		for (;;) {
			int count = inflatingStream.d(null, 0, 2048);
			if (count <= 0) {
				break;
			}
			size += count;
		}
		entry.uncompressedSize = size;
		org.amse.ys.zip.a_2.e(inflatingStream);
	}

	public InputStream getEntryInputStream(String name) throws IOException {
		return this.openEntryStream(getEntry(name));
	}

	public final ZipEntryInputStream openEntryStream(ZipEntryHeader h) throws IOException {
		return new ZipEntryInputStream(this, h);
	}

	public boolean hasEntry(String name) {
		try {
			return this.getEntry(name) != null;
		} catch (IOException e) {
			return false;
		}
	}

	public Collection<ZipEntryHeader> getEntries() {
		try {
			readAllEntries();
		} catch (IOException e) {
			// Ignore
		}
		return this.entries.values();
	}
}
