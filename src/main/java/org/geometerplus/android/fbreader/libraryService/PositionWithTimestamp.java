package org.geometerplus.android.fbreader.libraryService;

public class PositionWithTimestamp {
}
