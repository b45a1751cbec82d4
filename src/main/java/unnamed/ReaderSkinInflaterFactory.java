/*
 * Records which attributes of each inflated view refer to resources that should follow the reader
 * skin, applies them at once, and keeps the records so the whole set can later be reapplied,
 * released or pruned. isEnabled decides for each view from a boolean attribute in a custom
 * namespace. onViewInflated then turns each qualifying attribute into a SkinAttrRecord through
 * SkinAttrParser and stores one SkinViewRecord per view in the shared skinViews list. refreshSkin,
 * clearSkinViews and removeInvalidViews all walk that same list, so it grows with every qualifying
 * inflation until one of the last two trims it.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 1、子控件标记 readerSkin:enable="true"<br/>
 * 2、自定义素材 readerSkin:drawableColorFilter="@drawable/wx"<br/>
 */
public class ReaderSkinInflaterFactory extends ViewInflaterHooks.ViewInflateHook {

    /**
     * Custom XML namespace from which both the enable flag and the drawableColorFilter attribute
     * are read.
     */
    public static final String READER_SKIN_NAMESPACE = "http://schemas.android.com/android/readerskin";
    public static final String DRAWABLE_COLOR_FILTER_ATTR = "drawableColorFilter";
    /**
     * One record per view that produced at least one skin attribute; views stay referenced here
     * until clearSkinViews or removeInvalidViews drops them.
     */
    public final List<SkinViewRecord> skinViews = new ArrayList<>();

    public ReaderSkinInflaterFactory() {
    }


    @Override
    public void onViewInflated(@NonNull String name, @NonNull Context context, @NonNull final AttributeSet attrs, @NonNull View view) {
        List<SkinAttrRecord> skinAttrs = new ArrayList<>();
        // Resource id of the view's color filter drawable, or 0 when the attribute is absent; the
        // same value goes into every attribute record of this view.
        final int defaultDrawableColorFilter = attrs.getAttributeResourceValue(READER_SKIN_NAMESPACE, DRAWABLE_COLOR_FILTER_ATTR, 0);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);
            if (SkinAttrParser.isSkinAttr(attrName)) {
                // Only resource references count; compiled layouts expose them as "@" followed by
                // the decimal id, so a literal value such as a hard-coded color is skipped.
                if (attrValue.startsWith("@")) {
                    try {
                        int id = Integer.parseInt(attrValue.substring(1));
                        SkinAttrRecord skinAttrRecord = SkinAttrParser.createSkinAttr(attrName, id, context.getResources().getResourceEntryName(id),
                                context.getResources().getResourceTypeName(id), defaultDrawableColorFilter);
                        skinAttrs.add(skinAttrRecord);
                    } catch (NumberFormatException | Resources.NotFoundException e) {
                        LogCat.d("ReaderSkinInflaterFactory", "parseAttributes" + e.toString());
                    }
                }
            }
        }
        // Views with no usable skin attribute are not tracked at all.
        if (!skinAttrs.isEmpty()) {
            SkinViewRecord skinViewRecord = new SkinViewRecord();
            skinViewRecord.view = view;
            skinViewRecord.attrs = skinAttrs;
            skinViews.add(skinViewRecord);
            // Applied immediately so the freshly inflated view already matches the current skin.
            skinViewRecord.apply();
        }
    }

    /**
     * 刷新整个view
     */
    public void refreshSkin() {
        for (SkinViewRecord skinView : skinViews) {
            // Records whose view is null are skipped but stay in the list.
            if (skinView.view == null) {
                continue;
            }
            skinView.apply();
        }
    }

    /***
     * 释放并清除所有View
     */
    public void clearSkinViews() {
        if (this.skinViews.isEmpty()) {
            return;
        }
        for (SkinViewRecord skinView : skinViews) {
            if (skinView.view == null) {
                continue;
            }
            skinView.release();
        }
        // The list is emptied even though records with a null view were never released.
        skinViews.clear();
    }

    /**
     * 移除所有失效的View
     */
    public void removeInvalidViews() {
        if (TextUtil.isNotEmpty(skinViews)) {
            // Removal goes through the iterator so the list can shrink during the walk without a
            // ConcurrentModificationException.
            Iterator<SkinViewRecord> iterator = skinViews.iterator();
            while (iterator.hasNext()) {
                SkinViewRecord skinViewRecord = iterator.next();
                if (!skinViewRecord.isValid()) {
                    skinViewRecord.release();
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public boolean isEnabled(@NonNull AttributeSet attrs, @NonNull Context viewContext) {
        // Defaults to false, so a view without enable="true" in the reader-skin namespace is
        // ignored by this hook.
        return attrs.getAttributeBooleanValue(READER_SKIN_NAMESPACE, "enable", false);
    }
}
