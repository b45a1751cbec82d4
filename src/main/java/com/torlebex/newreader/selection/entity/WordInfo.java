/*
 * WordInfo holds a tree: one Entry, whose definitions each carry a pinyin and a list of sections,
 * and each section holds a list of senses. Each list starts empty and only grows through its add
 * method, with nothing removed or merged. The getters hand out the live lists, so a caller that
 * changes them changes this object. entry and fontPath stay null until they are set.
 */
package com.torlebex.newreader.selection.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A dictionary word as parsed from the entry XML: the entry with its definitions (pinyin and
 * sections of senses), and the font the definitions are shown in.
 */
public class WordInfo {

    public Entry entry;
    public String fontPath;

    public Entry getEntry() {
        return entry;
    }

    public void setEntry(Entry entry) {
        this.entry = entry;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public static class Entry {
        /**
         * Starts empty, so an entry without definitions yields an empty list, never null.
         */
        public List<Definition> definitionList = new ArrayList<>();

        public List<Definition> getDefinitionList() {
            return definitionList;
        }

        /**
         * Appends in call order; the same definition added twice is kept twice.
         */
        public void addDefinition(Definition definition) {
            definitionList.add(definition);
        }

        public static class Definition {
            public String pinyin;
            public List<Section> sectionList = new ArrayList<>();

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public List<Section> getSectionList() {
                return sectionList;
            }

            /**
             * Appends the one section given after those already added.
             */
            public void addSectionList(Section section) {
                sectionList.add(section);
            }

            public static class Section {
                public List<Sense> senseList = new ArrayList<>();

                /**
                 * The live list itself, not a copy.
                 */
                public List<Sense> getSenseList() {
                    return senseList;
                }

                public void addSense(Sense sense) {
                    senseList.add(sense);
                }

                public static class Sense {
                    public String sense;

                    public String getSense() {
                        return sense;
                    }

                    public void setSense(String sense) {
                        this.sense = sense;
                    }
                }
            }
        }
    }
}
