package org.geometerplus.fbreader.fbreader;

public class FBReaderApp {
}
