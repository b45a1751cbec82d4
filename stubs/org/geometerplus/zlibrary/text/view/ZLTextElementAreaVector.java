// Stand-in for the FBReader text engine's area list (org.geometerplus.zlibrary): the element areas
// of a page in reading order, grouped into regions (one per element) for hit tests.
package org.geometerplus.zlibrary.text.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ZLTextElementAreaVector {
    private final List<ZLTextElementArea> myAreas = Collections.synchronizedList(new ArrayList<ZLTextElementArea>());
    private final List<ZLTextRegion> myRegions = new ArrayList<>();
    private ZLTextRegion.Soul myCurrentSoul;
    private List<ZLTextElementArea> myCurrentAreas;

    public static final class RegionPair {
        public ZLTextRegion Before;
        public ZLTextRegion After;
    }

    public void clear() {
        synchronized (myAreas) {
            myAreas.clear();
            myRegions.clear();
            myCurrentSoul = null;
            myCurrentAreas = null;
        }
    }

    public int size() {
        return myAreas.size();
    }

    public List<ZLTextElementArea> areas() {
        synchronized (myAreas) {
            return new ArrayList<>(myAreas);
        }
    }

    public ZLTextElementArea getFirstArea() {
        synchronized (myAreas) {
            return myAreas.isEmpty() ? null : myAreas.get(0);
        }
    }

    public ZLTextElementArea getLastArea() {
        synchronized (myAreas) {
            return myAreas.isEmpty() ? null : myAreas.get(myAreas.size() - 1);
        }
    }

    public boolean add(ZLTextElementArea area) {
        synchronized (myAreas) {
            if (myCurrentSoul != null && myCurrentSoul.accepts(area)) {
                myCurrentAreas.add(area);
            } else {
                myCurrentSoul = new ZLTextRegion.Soul(area.ParagraphIndex, area.ElementIndex, area.ElementIndex);
                myCurrentAreas = new ArrayList<>();
                myCurrentAreas.add(area);
                myRegions.add(new ZLTextRegion(myCurrentSoul, myCurrentAreas));
            }
            return myAreas.add(area);
        }
    }

    /**
     * This stub scans every area in reading order and returns the first one that contains the
     * point, instead of halving the list as FBReader does.
     */
    public ZLTextElementArea binarySearch(int x, int y) {
        synchronized (myAreas) {
            for (ZLTextElementArea area : myAreas) {
                if (area.contains(x, y)) {
                    return area;
                }
            }
            return null;
        }
    }

    /**
     * The region nearest to (x, y) within maxDistance that the filter takes, or null.
     */
    public ZLTextRegion findRegion(int x, int y, int maxDistance, ZLTextRegion.Filter filter) {
        synchronized (myAreas) {
            ZLTextRegion best = null;
            int bestDistance = maxDistance + 1;
            for (ZLTextRegion region : myRegions) {
                if (filter != null && !filter.accepts(region)) {
                    continue;
                }
                int distance = region.distanceTo(x, y);
                if (distance == 0) {
                    return region;
                }
                if (distance < bestDistance) {
                    best = region;
                    bestDistance = distance;
                }
            }
            return best;
        }
    }

    /**
     * The regions right before and right after (x, y) in reading order: a region counts as before
     * when it lies on an earlier line, or on the same line to the left of x.
     */
    public RegionPair findRegionsPair(int x, int y, int columnIndex, ZLTextRegion.Filter filter) {
        synchronized (myAreas) {
            RegionPair pair = new RegionPair();
            for (ZLTextRegion region : myRegions) {
                if (filter != null && !filter.accepts(region)) {
                    continue;
                }
                ZLTextElementArea first = region.getFirstArea();
                ZLTextElementArea last = region.getLastArea();
                boolean before = last.YEnd < y || (first.YStart <= y && last.XEnd < x);
                if (before) {
                    pair.Before = region;
                } else {
                    pair.After = region;
                    break;
                }
            }
            return pair;
        }
    }
}
