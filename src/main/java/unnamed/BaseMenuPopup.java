/*
 * Builds and shows a vertical popup menu. The constructor calls getView for a rounded frame
 * holding a vertical LinearLayout with id android.R.id.list, passes its optional second argument
 * to initDataBeforeInitView, and then calls initView, which adds one inflated row per entry of
 * getItemTitles, with icons only when getItemImages is non-empty. The show overloads first let
 * PopupWindow display the popup, then report the content view to PopupStatisticsManager, then hand
 * the row container to handleItemClick so subclasses can attach listeners. The four-argument
 * drop-down path also picks the list background for night or day mode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.MaxWidthOrHeightLayout;
import com.torlebex.qmuser.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

public abstract class BaseMenuPopup extends PopupWindow {
    public final String TAG = this.getClass().getSimpleName();
    public Context mContext;
    public Activity mActivity;
    private LinearLayout listView;
    /**
     * initView picks one of these two types for the whole menu; getMinWidth turns it into 96dp for
     * text rows or 124dp for icon rows.
     */
    private static final int MENU_TYPE_TEXT = 1;
    private static final int MENU_TYPE_TEXT_AND_IMAGE = 2;

    public BaseMenuPopup(Context context) {
        this(context, null);
    }

    public BaseMenuPopup(Context context, Object object) {
        // Content starts null and width and height wrap; the last argument makes the popup
        // focusable.
        super(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        // Transparent, so only the rounded drawables set in getView are visible around the rows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        // getView and both hooks run inside this superclass constructor, so a subclass's own field
        // initializers have not run yet when its overrides execute; a null view skips the content
        // and the rows.
        View view = getView();
        if (view != null) {
            setContentView(view);
            initDataBeforeInitView(object);
            initView(view);
        }
    }

    /**
     * Receives the constructor's second argument (null for the one-argument constructor) before
     * any rows exist, so subclasses can prepare what getItemTitles will return.
     */
    public void initDataBeforeInitView(Object object) {

    }


    /**
     * Called after each show with the row container; its children are in title order, so child i
     * belongs to getItemTitles()[i].
     */
    public void handleItemClick(@NonNull LinearLayout listView) {

    }

    public LinearLayout getRootView() {
        return listView;
    }

    /**
     * Inflates one row. picId is used only for icon rows; text rows get -1, which never reaches
     * setImageResource because the icon is hidden.
     */
    private View getItem(@NonNull Context context, int picId, @NonNull String content, int menuType) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_menu_item, null);
        //按菜单类型设置item的最小宽度
        view.setMinimumWidth(getMinWidth(menuType));

        ImageView iconView = view.findViewById(R.id.iv_menu_icon);
        if (menuType == MENU_TYPE_TEXT_AND_IMAGE) {
            iconView.setImageResource(picId);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        TextView info = view.findViewById(R.id.tv_menu_info);
        info.setText(content);
        return view;
    }

    /**
     * For example, a text-only menu gets dp2pxNS(96), and a menu with icons gets dp2pxNS(124) to
     * leave room for the icon.
     */
    private int getMinWidth(int menuType) {
        return menuType == MENU_TYPE_TEXT ? KMScreenUtil.dp2pxNS(96) :
                KMScreenUtil.dp2pxNS(96 + 28);
    }

    /**
     * Also stores the new LinearLayout in listView, so getRootView returns null until this has
     * run; the android.R.id.list id is how initView finds it again.
     */
    public View getView() {
        FrameLayout layout = new MaxWidthOrHeightLayout(mActivity);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundResource(R.drawable.bookshelf_bg_pop);

        listView = new LinearLayout(mActivity);
        int padding = KMScreenUtil.dp2pxNS(4);
        listView.setPadding(0, padding, 0, padding);
        listView.setId(android.R.id.list);
        listView.setBackgroundResource(getBackgroundResource());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(layoutParams);
        listView.setOrientation(LinearLayout.VERTICAL);
        layout.addView(listView);
        return layout;
    }

    /**
     * 菜单背景，可重写
     */
    @DrawableRes
    public int getBackgroundResource() {
        return R.drawable.shape_round_bg_fff_4dp;
    }

    public void initView(View view) {
        // An empty image array means text-only. Otherwise the counts must match: for example, 3
        // titles with 2 images throws. The getters are called repeatedly, so they must return the
        // same lengths each time.
        if (getItemImages().length > 0 && getItemImages().length != getItemTitles().length) {
            throw new IllegalArgumentException("The number of images and the number of contents must not be different!!!");
        }


        LinearLayout listView = view.findViewById(android.R.id.list);
        setAnimationStyle(R.style.PopupScaleAnimation);

        // With three titles and no images, this gives MENU_TYPE_TEXT and three rows without icons;
        // with three images, each row i uses getItemImages()[i].
        int menuType = getItemImages().length > 0 ? MENU_TYPE_TEXT_AND_IMAGE : MENU_TYPE_TEXT;
        for (int i = 0; i < getItemTitles().length; i++) {
            int imageRes = menuType == MENU_TYPE_TEXT_AND_IMAGE ? getItemImages()[i] : -1;
            listView.addView(getItem(mActivity, imageRes, getItemTitles()[i], menuType));
        }
    }

    @NonNull
    public abstract String[] getItemTitles();

    /**
     * The default empty array makes every menu text-only unless a subclass overrides it.
     */
    @NonNull
    public int[] getItemImages() {
        return new int[0];
    }


    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // A null anchor is ignored only in this overload; the four-argument overload passes the
        // anchor straight to PopupWindow.
        if (anchor == null) {
            return;
        }
        showAsDropDown(anchor, xoff, yoff, Gravity.START | Gravity.TOP);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // Statistics receive the outer frame from getView, not the inner list.
        PopupStatisticsManager.getInstance().onPopupShow(getContentView());
        if (this.listView != null) {
            this.handleItemClick(this.listView);
        }
        // Night mode puts a dark overlay on the list; day mode restores its configured background.
        if(ThemeManager.getInstance().isNightMode()){
            // Uses getRootView, so this relies on getView having run in the constructor.
            CommentUtils.setBackgroundResource(getRootView(),R.drawable.shape_round_bg_80000_4dp);
        }else{
            CommentUtils.setBackgroundResource(getRootView(),getBackgroundResource());
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // This path does not apply the night-mode background switch that the drop-down path uses.
        super.showAtLocation(parent, gravity, x, y);
        PopupStatisticsManager.getInstance().onPopupShow(getContentView());
        if (this.listView != null) {
            this.handleItemClick(this.listView);
        }
    }

    /**
     * Centers the popup on the activity's decor view; it does nothing when the popup was built
     * with a non-Activity context.
     */
    public void show() {
        if (mActivity != null) {
            showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }


    @Override
    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }


    /**
     * On N and later the height is fixed to the space below the anchor: for example, a 2000px tall
     * display and an anchor bottom at 600 give 1400px. The height stays set for later shows.
     */
    public void showAdDropDownForN(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect r = new Rect();
            anchor.getGlobalVisibleRect(r);
            //弹窗高度为锚点下方到屏幕底部的距离
            int h = anchor.getResources().getDisplayMetrics().heightPixels - r.bottom;
            setHeight(h);
        }
        showAsDropDown(anchor);
    }

    /**
     * Null when the constructor received a Context that is not an Activity.
     */
    @Nullable
    public final Activity getActivity() {
        return mActivity;
    }

}
