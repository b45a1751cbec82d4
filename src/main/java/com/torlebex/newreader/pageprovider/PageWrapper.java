package com.torlebex.newreader.pageprovider;

// SKELETON-CORE-D: to be filled
public class PageWrapper  {

    public static class BookmarkHighlight {
    }

    public static interface Callback {
    }

    public static interface PageListener {
    }

    public static class ReadStatusHolder {
    }

    public static class Snapshot {
    }
}
