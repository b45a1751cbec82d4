package com.torlebex.newreader.selection.entity;

import java.util.List;

/**
 * The dictionary's answer for a word: its entries, each an entry XML and the dictionary (book)
 * it comes from.
 */
public class DictEntity {

    public List<Entity> entries;

    public List<Entity> getEntries() {
        return entries;
    }

    public static class Entity {
        public String xml;
        public String bookName;

        public String getXml() {
            return xml;
        }

        public String getBookName() {
            return bookName;
        }
    }
}
