/*
 * Shows a two-item drop-down menu whose taps report a type value of "1" or "2" and then close the
 * popup. showForTab must run before the popup is shown: it fills titles and values through
 * initData and then builds the menu layout. Its tabType argument is passed on but not read.
 * applyTheme picks the background by night mode.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class TabTypePopup extends BasePopupWindow2 {
	public interface OnTabTypeClickListener {
		void onTypeSelected(String type);
	}

	public OnTabTypeClickListener listener;
	public int margin;
	public String[] values;
	public String[] titles;

	public TabTypePopup(Context context) {
		super(context);
		// margin is 2 dp in pixels; showAtAnchor uses multiples of it for the offsets.
		margin = KMScreenUtil.dpToPx(context, 2);
	}

	public void setOnTabTypeClickListener(OnTabTypeClickListener listener) {
		this.listener = listener;
	}

	public void showForTab(String tabType) {
		initData(tabType);
		super.setMenuLayout(createMenuLayout());

	}

	public void showAtAnchor(View v) {
		if (v == null) {
			return;
		}
		// The offset is 20 margins (40 dp) along x and -8 margins (-16 dp) along y from the
		// anchor. A null anchor shows nothing.
		showAsDropDown(v, 20 * margin, -8 * margin, Gravity.TOP
				| Gravity.CENTER_HORIZONTAL);
	}

	@Override
	public void initData(Object obj) {
		Resources resources = context.getResources();
		// 男生模式
		titles = resources.getStringArray(R.array.must_read_ranking_titles_boy);
		// Item i reports values[i], so the first title gives "1" and the second gives "2".
		values = new String[]{"1", "2"};
	}

	@Override
	public int getItemPadding() {
		return 0;
	}

	@Override
	public int getAnimationStyle() {
		return R.style.BookFriendPopupScaleAnimation;
	}

	@Override
	@NonNull
	public String[] getTitles() {
		return titles;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.bookfriend_menu_item;
	}

	@Override
	public void bindItemClicks(@NonNull LinearLayout menu) {
		// The menu must have at least two children; only the first two get click handlers.
		menu.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTypeSelected(values[0]);
				}
				dismiss();
			}
		});
		menu.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTypeSelected(values[1]);
				}
				dismiss();
			}
		});

	}

	@Override
	public int getBackgroundResId() {
		return R.drawable.bookfriend_pop;
	}

	@Override
	public int getItemWidth(int type) {
		return KMScreenUtil.dp2pxNS(64);
	}

	@Override
	public void applyTheme() {
		if (AdObservable.getInstance().isNightMode()) {
			updateBackground(getContentView(), R.drawable.bookfriend_pop_night);
		} else {
			// Outside night mode, 0 is passed as the resource id; what that means is up to
			// updateBackground.
			updateBackground(getContentView(), 0);
		}
	}
}
