package org.geometerplus.fbreader.util;

public class ReaderThreadFactory {
}
