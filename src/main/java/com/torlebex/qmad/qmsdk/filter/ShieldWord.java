package com.torlebex.qmad.qmsdk.filter;

/**
 * A word the user chose to hide ads for, with when it was added; the set is ordered by that time,
 * oldest first.
 */
public class ShieldWord implements Comparable<ShieldWord> {
    private long time;
    private String word;

    public ShieldWord(long time, String word) {
        this.time = time;
        this.word = word;
    }

    public long getTime() {
        return time;
    }

    public String getWord() {
        return word;
    }

    @Override
    public int compareTo(ShieldWord other) {
        int byTime = Long.compare(time, other.time);
        if (byTime != 0) {
            return byTime;
        }
        String a = word == null ? "" : word;
        String b = other.word == null ? "" : other.word;
        return a.compareTo(b);
    }
}
