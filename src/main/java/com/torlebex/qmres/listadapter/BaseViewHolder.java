/*
 * Wraps one list item view and caches its child views by id, so repeated binds skip findViewById
 * after a view is first found. Each setter looks up its view through getView, applies one property
 * and returns this, so calls chain, for example helper.setText(titleId, s).setGone(iconId, true).
 * Every setter expects the id to exist in the item view and the view to have the type it assigns
 * to; otherwise the call throws.
 */
package com.torlebex.qmres.listadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.imageview.KMImageView;

/**
 * 列表项的 ViewHolder：按 id 缓存子视图，提供常用的设值方法（可链式调用）。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Only found views are stored; an id missing from the item is looked up again on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * 按 id 取子视图，找到的结果缓存起来
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        // The cast is unchecked, so a view of another type fails with ClassCastException where the
        // caller assigns it; a missing id returns null.
        return (T) view;
    }

    /**
     * Sets the listener on the CompoundButton with that id.
     */
    public BaseViewHolder setOnCheckedChangeListener(@IdRes int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton view = getView(viewId);
        view.setOnCheckedChangeListener(listener);
        return this;
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setText(@IdRes int viewId, @StringRes int strId) {
        TextView view = getView(viewId);
        // Overload for a string resource id; a plain int argument comes here, not to the
        // CharSequence overload.
        view.setText(strId);
        return this;
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, @ColorInt int textColor) {
        TextView view = getView(viewId);
        // textColor is a packed ARGB color value, not a color resource id.
        view.setTextColor(textColor);
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int viewId, @DrawableRes int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setImageURI(@IdRes int viewId, String url) {
        // The view with that id must be a KMImageView.
        KMImageView view = getView(viewId);
        view.setImageURI(url);
        return this;
    }

    /**
     * 按给定宽高（像素）解码图片
     */
    public BaseViewHolder setImageURI(@IdRes int viewId, String url, int width, int height) {
        KMImageView view = getView(viewId);
        view.setImageURI(url, width, height);
        return this;
    }

    public BaseViewHolder setBackgroundRes(@IdRes int viewId, @DrawableRes int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * visible 为 false 时设为 INVISIBLE（仍占位）
     */
    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        // INVISIBLE keeps the view's space in the layout, unlike setGone.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * gone 为 true 时设为 GONE
     */
    public BaseViewHolder setGone(@IdRes int viewId, boolean gone) {
        View view = getView(viewId);
        // GONE also removes the view's space from the layout.
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
        return this;
    }

    public BaseViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
