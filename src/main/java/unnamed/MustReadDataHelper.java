package unnamed;

import android.content.Context;

import com.torlebex.qmbook.R;

import java.util.ArrayList;

/**
 * The must-read ranking's tabs: the boys' ("1") and girls' ("2") rankings, and the header's title.
 */
public class MustReadDataHelper {
    public final ArrayList<String> tabList = new ArrayList<>();

    /**
     * @param isHistory the only caller passes false; the history ranking does not use this helper.
     */
    public MustReadDataHelper(boolean isHistory) {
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
        return context.getResources().getStringArray(R.array.must_read_ranking_titles_boy);
    }

    public String getHeadData() {
        return "必读榜";
    }
}
