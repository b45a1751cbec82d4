package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The must-read ranking's tabs: the boys' ("1") and girls' ("2") rankings, and the header's
 * title, for the current or the history ranking.
 */
public class MustReadDataHelper {
    public final boolean isHistory;
    public final ArrayList<String> tabList = new ArrayList<>();

    public MustReadDataHelper(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public void init(Context context) {
        tabList.clear();
        tabList.add("1");
        tabList.add("2");
    }

    public ArrayList<String> getTabList() {
        return tabList;
    }

    public String[] getTabTitles(Context context) {
        return new String[]{"男生", "女生"};
    }

    public String getHeadData() {
        return isHistory ? "历史必读榜" : "必读榜";
    }
}
