/*
 * Holds the category tab's pages for a ClassifyFragment. The first bindData call builds one
 * CategoryAllView page and selects it. Each later call passes the new tab type and list into that
 * page instead of making another.
 */
package unnamed;

import com.torlebex.qmbook.base.BaseBookViewGroup;
import com.torlebex.qmbook.classify.model.entity.AllClassifyResponse;
import com.torlebex.qmbook.classify.view.CategoryAllView;
import com.torlebex.qmbook.classify.view.ClassifyFragment;

import java.util.List;

/**
 * The pages of the category tab: one page of all the channel's categories, made when the first
 * category list arrives and given each later list.
 */
public class ClassifyGroupManager {

    public final ClassifyFragment fragment;
    public BaseBookViewGroup[] groups;
    public int currentIndex;

    public ClassifyGroupManager(ClassifyFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Before the first call, groups is null and getCurrentGroup answers null. A later call updates
     * the page only while slot 0 holds a CategoryAllView, and source is not passed on then.
     */
    public void bindData(List<AllClassifyResponse.DataBean> categoryList, String tabType, String source) {
        if (groups == null) {
            groups = new BaseBookViewGroup[]{new CategoryAllView(fragment, tabType, source, categoryList)};
            currentIndex = 0;
        } else if (groups[0] instanceof CategoryAllView) {
            ((CategoryAllView) groups[0]).setTabType(tabType).setDataBeans(categoryList);
        }
    }

    public BaseBookViewGroup[] getGroups() {
        return groups;
    }

    public BaseBookViewGroup getCurrentGroup() {
        if (groups == null || currentIndex < 0 || currentIndex >= groups.length) {
            return null;
        }
        return groups[currentIndex];
    }
}
