package unnamed;

import android.view.View;

/**
 * 阅读器里“领金币”的入口（菜单页、顶部）：要加到阅读器的视图，以及现在是否应显示
 */
public interface GetCoinView {

    /**
     * @return 要加到阅读器上的视图，没有时为 null
     */
    View getReaderTopView();

    /**
     * @return 现在是否应显示
     */
    boolean checkShow();
}
