package org.geometerplus.fbreader.formats;

public class BookReadingException {
}
