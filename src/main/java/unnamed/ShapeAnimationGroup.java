/*
 * For each MaskConfig, builds a path animation from its mask path and an integer animation from
 * its opacity. Both are kept in lists that run parallel to the contents list.
 */
package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class ShapeAnimationGroup {

    public final List<MaskConfig> contents;
    public final List<BaseKeyframeAnimation<ShapeData, Path>> pathAnimations;
    public final List<BaseKeyframeAnimation<Integer, Integer>> intAnimations;

    public ShapeAnimationGroup(List<MaskConfig> contents) {
        this.contents = contents;
        pathAnimations = new ArrayList<>(contents.size());
        intAnimations = new ArrayList<>(contents.size());
        // Index i in both animation lists matches index i in contents, so callers can read the
        // three lists together by position.
        for (int i = 0; i < contents.size(); i++) {
            pathAnimations.add(contents.get(i).getMaskPath().createAnimation());
            intAnimations.add(contents.get(i).getOpacity().createAnimation());
        }
    }

    public List<BaseKeyframeAnimation<ShapeData, Path>> getPathAnimations() {
        return pathAnimations;
    }

    public List<MaskConfig> getContents() {
        return contents;
    }

    public List<BaseKeyframeAnimation<Integer, Integer>> getIntAnimations() {
        return intAnimations;
    }
}
