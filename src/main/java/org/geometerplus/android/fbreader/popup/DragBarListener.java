package org.geometerplus.android.fbreader.popup;

public class DragBarListener {
}
