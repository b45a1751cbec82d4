/*
 * Builds one pager title view per TabEntity and styles it from the adapter's fields. Each setter
 * changes a field and calls notifyDataSetChanged so the titles are rebuilt with the new value. The
 * white theme overrides the configured colours. Red dots are stored on the entities themselves,
 * and title taps go to the click callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.torlebex.qmbook.store.model.entity.TabEntity;
import com.torlebex.qmbook.tab.QmImagePagerTab;
import com.torlebex.qmbook.tab.QmPagerTab;
import com.torlebex.qmbook.tab.indicators.CommonNavigatorAdapter;
import com.torlebex.qmbook.tab.indicators.CommonPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The book store's tab titles: a text tab for each tab, an icon tab for the image ones, with the
 * store's colours, sizes, red dots and the line under the selected tab. A remote theme can turn
 * them white. A tapped tab is reported to the click callback.
 */
public class TabNavigatorAdapter extends CommonNavigatorAdapter {

    /**
     * A tab title was tapped.
     */
    public interface OnTabItemClickListener {
        void onItemClick(int pos);
    }

    public final Context context;
    /**
     * The list passed in is kept rather than copied, so setDotVisible changes the caller's
     * entities. A null list becomes an empty one, giving no tabs.
     */
    public final List<TabEntity> tabs;
    public int normalColor;
    public int selectedColor;
    /**
     * A size of 0 or less (the default) leaves the tab's own default size in place; only positive
     * values replace it.
     */
    public float normalSize;
    public float selectedSize;
    public int indicatorColor;
    public boolean whiteColor;
    public OnTabItemClickListener itemClickListener;

    public TabNavigatorAdapter(Context context, List<TabEntity> tabs) {
        this.context = context;
        this.tabs = tabs != null ? tabs : new ArrayList<TabEntity>();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CommonPagerTitleView getTitleView(Context context, int index) {
        TabEntity entity = tabs.get(index);
        QmPagerTab tab = entity.isImage() ? new QmImagePagerTab(context) : new QmPagerTab(context);
        if (normalSize > 0) {
            tab.defaultNormalSize = normalSize;
        }
        if (selectedSize > 0) {
            tab.defaultSelectedSize = selectedSize;
        }
        // This is written to the entity before bindEntity, so the bound tab can read the theme.
        entity.isWhiteColor = whiteColor;
        tab.bindEntity(entity);
        if (whiteColor) {
            // In the white theme, unselected titles are white at alpha 0xB3 of 0xFF (about 70%)
            // and the selected title is solid white. normalColor and selectedColor are ignored.
            tab.setTextColors(Color.argb(0xB3, 0xFF, 0xFF, 0xFF), Color.WHITE);
        } else {
            tab.setTextColors(normalColor, selectedColor);
        }
        return tab;
    }

    @Override
    public int getIndicatorColor() {
        // This stays 0 until setIndicatorColor is called.
        return indicatorColor;
    }

    @Override
    public void onTitleClick(int index) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(index);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setTextColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        notifyDataSetChanged();
    }

    public void setTextSizes(float normalSize, float selectedSize) {
        this.normalSize = normalSize;
        this.selectedSize = selectedSize;
        notifyDataSetChanged();
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        notifyDataSetChanged();
    }

    public void setWhiteColor(boolean whiteColor) {
        this.whiteColor = whiteColor;
        notifyDataSetChanged();
    }

    public void setDotVisible(int position, boolean visible) {
        // Positions outside the list are ignored, and no refresh is triggered for them.
        if (position >= 0 && position < tabs.size()) {
            tabs.get(position).setShowReadPoint(visible);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickCallBack(OnTabItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
