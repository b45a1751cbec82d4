/*
 * Shows book cover tags as clickable TextView chips in a BaseFlowLayout whose layout is delegated
 * to a CoverTagFlowLayoutManager. setTagData rebuilds the chips from a tag list, putting an
 * origin-work tag first when a jump URL is given. It then recolors them through applyTheme using
 * the stored themeMode. Each chip opens its tag's jump URI through the home service, building a
 * bookstore tag-list URI when the tag has none, and reports tracking events. Every constructor
 * runs init, which reads the current theme except in the layout editor.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.torlebex.qmreader.ColorUtil;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.model.entity.TagInfoEntity;
import com.torlebex.qmres.flowlayout.BaseFlowLayout;
import com.torlebex.qmutil.HashMapUtils;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ClickUtil;
import unnamed.EventObservable;
import unnamed.EventTracker;
import unnamed.GsonHolder2;

//flowlayout: 封面标签封装
public class TagFlowLayout extends BaseFlowLayout {

    public int marginSmall, paddingSmall, iconSize;
    /**
     * Last mode passed to applyTheme; setTagData reuses it so new chips match the current theme.
     */
    public int themeMode;
    /**
     * Context from construction, kept for creating chips and for click navigation.
     */
    public Context context;

    public TagFlowLayout(Context context) {
        super(context);
        init(context);
    }

    public TagFlowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagFlowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 主题变化手动设置
     * @param themeMode 主题模式
     */
    public void applyTheme(int themeMode) {
        this.themeMode = themeMode;

        int textColorRes;
        int bgColResId;
        // Each listed mode picks a text and background color pair. Any other value, 0 included,
        // falls back to the default pair.
        switch (themeMode) {
            case -1:
                textColorRes = R.color.reader_cover_40290C;
                bgColResId = R.color.reader_cover_D7BD87;
                break;
            case 1:
                textColorRes = R.color.reader_cover_11300F;
                bgColResId = R.color.reader_cover_BED6BD;
                break;
            case 2:
                textColorRes = R.color.reader_cover_373737;
                bgColResId = R.color.reader_cover_E6E6E6;
                break;
            case 3:
                textColorRes = R.color.reader_cover_CFDCE6;
                bgColResId = R.color.reader_cover_545454;
                break;
            case 4:
                textColorRes = R.color.reader_cover_40290C;
                bgColResId = R.color.reader_cover_E0D4BC;
                break;
            case 5:
                textColorRes = R.color.reader_cover_A1948F;
                bgColResId = R.color.reader_cover_584949;
                break;
            case 6:
                textColorRes = R.color.reader_cover_8F98A1;
                bgColResId = R.color.reader_cover_3E474F;
                break;
            case 7:
                textColorRes = R.color.reader_cover_3B0700;
                bgColResId = R.color.reader_cover_FCDBDF;
                break;
            case 8:
                textColorRes = R.color.reader_cover_888888;
                bgColResId = R.color.reader_cover_2E2D2D;
                break;
            case 9:
                textColorRes = R.color.reader_cover_1C1C1C;
                bgColResId = R.color.reader_cover_D9E0E8;
                break;
            default:
                textColorRes = R.color.reader_cover_40290C;
                bgColResId = R.color.reader_cover_EDD7A8;
                break;
        }

        Resources resources = getContext().getResources();
        int textColor = resources.getColor(textColorRes);
        // Chip text uses the theme color with a 0.6 alpha factor, while the icon tint below uses
        // the unmodified color.
        int alphaTextColor = ColorUtil.withAlpha(0.6f, textColor);
        int bgColor = resources.getColor(bgColResId);

        //控件默认颜色
        for (int i = 0; i < getChildCount(); i++) {
            // Only TextView children are recolored; other child types keep their colors.
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(alphaTextColor);
                ColorUtil.setBackgroundColor(getChildAt(i), bgColor);


                //原创图标颜色
                Drawable[] drawables = ((TextView) getChildAt(i)).getCompoundDrawablesRelative();
                // The relative drawables put the start drawable first, which is where
                // createTagView places the origin icon.
                if (drawables.length > 0 && drawables[0] != null) {
                    int originIconColor;
                    // In dark mode the icon follows the theme text color; otherwise it is black.
                    if (BridgeManager.getAppUserBridge().isDarkMode()) {
                        originIconColor = textColor;
                    } else {
                        originIconColor = resources.getColor(R.color.black);
                    }
                    ColorUtil.tintDrawable(drawables[0], originIconColor);
                }
            }
        }
    }

    /**
     * 获取上下文
     * @param layout 容器布局
     * @return 返回上下文
     */
    public static Context getLayoutContext(TagFlowLayout layout) {
        // Static accessor for the stored context; the click listener uses it for navigation.
        return layout.context;
    }

    /**
     * 初始化数据
     * @param context 上下文
     */
    public void init(Context context) {
        this.context = context;

        // Set before any children exist so the manager is in place for the first measure.
        setLayoutManager(new CoverTagFlowLayoutManager());

        marginSmall = KMScreenUtil.getDimensPx(context, R.dimen.dp_2);
        paddingSmall = KMScreenUtil.getDimensPx(context, R.dimen.dp_3);
        iconSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_16);

        // Layout editor previews skip the theme lookup and keep createTagView's default colors.
        if (isInEditMode()) {
            return;
        }

        applyTheme(EventObservable.getInstance().getThemeMode());
    }

    /**
     * 外部设置数据
     * @param tags 标签数据
     */
    public void setTagData(List<TagInfoEntity> tags, String originJumpUrl) {
        // With both inputs empty the view is hidden, and the existing chips are left in place.
        if (TextUtil.isEmpty(tags) && TextUtil.isEmpty(originJumpUrl)) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        // Old chips are always removed, so each call replaces the chips instead of adding to them.
        removeAllViews();

        if (!TextUtil.isEmpty(originJumpUrl)) {
            TagInfoEntity originEntity = new TagInfoEntity();
            String originTag = context.getString(R.string.reader_origin_tag);

            originEntity.setTitle(originTag);
            originEntity.setJump_url(originJumpUrl);
            originEntity.setOriginWork();

            // With no tags, the origin tag becomes the only item of a new list.
            if (TextUtil.isEmpty(tags)) {
                tags = new ArrayList<>();
                tags.add(originEntity);
            } else {
                //只有没有原创标签的情况下自动添加原创标签，否则以tags内容为准，标签修改的优先级大一些
                if (!tags.get(0).needOriginWork()) {
                    // This inserts into the caller's list, so the list passed in gains the origin
                    // entry.
                    tags.add(0, originEntity);
                }
            }
        }

        // Chips follow list order, so an inserted origin tag shows first.
        for (int i = 0; i < tags.size(); i++) {
            View tagView = createTagView(tags.get(i), i);
            addView(tagView);
        }
        // createTagView sets fixed default colors, so the current theme must be reapplied to the
        // new chips.
        applyTheme(themeMode);
    }

    //创建标签
    public final View createTagView(TagInfoEntity tag, int index) {
        // Builds one chip with 11dp text, 10dp by 3dp padding, 2dp start and end margins and
        // default colors. An origin-work tag also gets an icon at the start.
        TextView content = new TextView(context);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.getDimensPx(context, R.dimen.dp_11));


        int start = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
        int top = KMScreenUtil.getDimensPx(context, R.dimen.dp_3);
        int end = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
        int bottom = KMScreenUtil.getDimensPx(context, R.dimen.dp_3);
        content.setPadding(start, top, end, bottom);

        // LinearLayout.LayoutParams extends MarginLayoutParams, so the margins are carried as
        // margin layout params.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = KMScreenUtil.getDimensPx(context, R.dimen.dp_2);
        contentParams.setMarginStart(margin);
        contentParams.setMarginEnd(margin);
        content.setLayoutParams(contentParams);

        content.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_40290C, null));
        content.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.reader_cover_normal_tag_bg, null));

        if (tag.needOriginWork()) {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.reader_cover_tag_original, null);
            if (drawable != null) {
                drawable.setBounds(0, 0, iconSize, iconSize);
                content.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                content.setCompoundDrawablePadding(margin);
            }
        }


        content.setText(tag.getTitle());
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtil reports as too fast are ignored.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                if (TextUtil.isEmpty(tag.getJump_url())) {
                    Map<String, String> params = new HashMap<>(HashMapUtils.getCapacity(3));
                    params.put("id", tag.getId());
                    params.put("title", tag.getTitle());
                    params.put("from", "5");

                    String paramStr = GsonHolder2.getInstance().getGson().toJson(params);
                    String uri = "freereader://bookstore_tag_list?param=" + paramStr;
                    tag.setJump_url(uri);
                }
                BridgeManager.getHomeService().handUri(getLayoutContext(TagFlowLayout.this), tag.getJump_url());

                // Origin-work tags send an extra click event before the shared one.
                if (tag.needOriginWork()) {
                    EventTracker.track("reader-detail_original_#_click");
                }

                // Adds tagid or sectionid depending on the tag type, or neither; the event name is
                // the tag's stat code.
                HashMap<String, String> data = new HashMap<>(2);
                if (tag.isTag()) {
                    data.put("tagid", tag.getId());
                } else if (tag.isSection()) {
                    data.put("sectionid", tag.getId());
                }
                EventTracker.trackWithParams(tag.getStat_code(), data);
            }
        });
        return content;
    }
}
