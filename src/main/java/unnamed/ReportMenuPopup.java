/*
 * Builds a drop-down menu for a book page: a report item, preceded by a join-VIP item when the
 * user is not a VIP. getTitles, getIconResIds and bindItemClicks each check VIP status on their
 * own and must give the same item order, since clicks are bound by child index.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportMenuPopup extends BasePopupWindow2 {

	public int margin;
	public String bookId;
	public String bookTitle;

	public ReportMenuPopup(Context context) {
		super(context);
		// Eight dp in pixels, passed negated as both offsets so the popup shifts left and up by
		// that amount from its drop-down position.
		margin = KMScreenUtil.dpToPx(context, 8);
	}

	/**
	 * Must be called before the report item is tapped; with an empty id or title the tap only logs
	 * the click and dismisses.
	 */
	public void setBookInfo(String bookId, String bookTitle) {
		this.bookId = bookId;
		this.bookTitle = bookTitle;
	}

	public void showAtAnchor(View v) {
		if (v == null) {
			return;
		}
		showAsDropDown(v, -margin, -margin, Gravity.TOP | Gravity.RIGHT);
	}

	@NonNull
	@Override
	public String[] getTitles() {
		if (AppConfigManager.getInstance().isVipUser(AppContextHolder.getContext())) {
			return new String[]{activity.getString(R.string.book_report)};
		} else {
			return new String[]{activity.getString(R.string.join_vip),
					activity.getString(R.string.book_report)};
		}

	}

	@NonNull
	@Override
	public int[] getIconResIds() {
		if (AppConfigManager.getInstance().isVipUser(AppContextHolder.getContext())) {
			return new int[]{R.drawable.bookdetails_report};
		} else {
			return new int[]{R.drawable.bs_vip, R.drawable.bookdetails_report};
		}
	}

	@Override
	public void bindItemClicks(@NonNull LinearLayout menu) {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventTracker.trackEvent("detail_more_report_click");
				if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(bookTitle)) {
					try {
						JSONObject object = new JSONObject();
						object.put("book_id", bookId);
						object.put("book_title", bookTitle);
						// The report payload always carries empty chapter fields here; a
						// JSONException drops the report, but the menu is still dismissed below.
						object.put("chapter_id", "");
						object.put("chapter_name", "");
						String params = ConfigManager.getInstance().getReportParams(context);
						AppRouter.openReport(activity, object.toString(), params, 1);
					} catch (JSONException ignored) {
					}
				}
				dismiss();
			}
		};
		if (AppConfigManager.getInstance().isVipUser(AppContextHolder.getContext())) {
			menu.getChildAt(0).setOnClickListener(onClickListener);

		} else {
			// For non-VIP users child 0 is the join-VIP item, matching the first title and icon,
			// so the report listener moves to child 1.
			menu.getChildAt(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventTracker.trackEvent("detail_more_openvip_click");
					AppRouter.openWebview(activity, ConfigManager.getInstance().getVipPageUrl(activity));
					dismiss();
				}
			});
			menu.getChildAt(1).setOnClickListener(onClickListener);
		}
	}

}
