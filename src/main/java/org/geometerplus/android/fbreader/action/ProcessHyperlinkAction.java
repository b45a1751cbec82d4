package org.geometerplus.android.fbreader.action;

public class ProcessHyperlinkAction {
}
