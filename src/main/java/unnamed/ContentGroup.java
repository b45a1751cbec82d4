/*
 * Collects content items in insertion order and applies them one by one to a Path, starting from
 * the last item added.
 */
package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class ContentGroup {

    public List<ContentItem> contents = new ArrayList<>();

    public void addContent(ContentItem contentItem) {
        contents.add(contentItem);
    }

    public void applyContents(Path p) {
        // 倒序遍历
        for (int i = contents.size() - 1; i >= 0; i--) {
            PathUtils.applyContent(p, contents.get(i));
        }
    }
}
