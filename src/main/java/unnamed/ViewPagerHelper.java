/*
 * Links a tab indicator to a ViewPager both ways. A page change listener passes each scroll,
 * selection and state change from the pager to the indicator. A title click on the indicator's
 * navigator moves the pager to that index.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.tab.indicators.CommonNavigator;
import com.torlebex.qmbook.tab.indicators.MagicIndicator;

/**
 * Ties a MagicIndicator to a pager: the pager's moves go to the indicator, a tapped title selects
 * its page, and the indicator starts at the pager's current page.
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, final ViewPager viewPager) {
        // With either side null, nothing is bound.
        if (magicIndicator == null || viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        CommonNavigator navigator = magicIndicator.getNavigator();
        // Without a navigator, tapping a title does nothing, but the pager still moves the
        // indicator.
        if (navigator != null) {
            navigator.setOnTitleClickListener(new CommonNavigator.OnTitleClickListener() {
                @Override
                public void onTitleClick(int index) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        // The listener hears only later moves, so the current page is pushed once now. Offset 0
        // places the indicator exactly on it, e.g. resting on page 2.
        int current = viewPager.getCurrentItem();
        magicIndicator.onPageSelected(current);
        magicIndicator.onPageScrolled(current, 0f, 0);
    }
}
