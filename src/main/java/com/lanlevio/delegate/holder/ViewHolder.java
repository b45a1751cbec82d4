/*
 * RecyclerView holder that looks up child views by id once and keeps them in a per-holder cache.
 * Each setter fetches its target through getView and returns this, so calls can be chained, for
 * example holder.setText2(a, t).setVisibility2(b, View.GONE). The holder also carries an arbitrary
 * tag object and an optional attach/detach listener, which callAttach and callDetach forward to
 * only when one is set.
 */
package com.lanlevio.delegate.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    // 缓存已查找过的子view
    public SparseArray<View> views;
    /**
     * Free-form slot for caller data, read and written through getTag and setTag.
     */
    public Object tag;
    /**
     * Optional; stays null until setOnViewTachStatusListener is called, and callAttach and
     * callDetach then do nothing.
     */
    public ViewTachStatusListener statusListener;

    /**
     * 当ViewHolder剥离的时候被执行
     */
    public void callDetach() {
        if (getStatusListener() != null) {
            getStatusListener().onDetached();
        }
    }

    /**
     * 当ViewHolder被读入的时候被执行
     */
    public void callAttach() {
        if (getStatusListener() != null) {
            getStatusListener().onAttached();
        }
    }

    public interface ViewTachStatusListener {
        void onAttached();
        void onDetached();
    }

    public ViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<View>();
    }

    /**
     * 根据view的id来查找当前条目的子view
     * @param viewId view中的id
     * @param <E>    范型
     * @return 返回相应的view对象
     */
    public <E extends View> E getView(@IdRes int viewId) {
        // A cache hit skips the view-tree search. If findViewById finds nothing, null is stored,
        // so a missing id is searched again on every call.
        View view = views.get(viewId);
        if (view == null){
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the target type comes from the caller's assignment, so a view of another
        // type fails with ClassCastException at the caller.
        return (E) view;
    }

    /**
     * 根据textView的Id来设置该子view的内容
     * @param viewId view中的Id
     * @param text   内容
     * @return
     */
    public ViewHolder setText2(@IdRes int viewId, CharSequence text){
        // There is no null check here, so an id absent from the item view fails on the next line.
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }
    public ViewHolder setSpannedText(@IdRes int viewId, Spanned text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * 根据Button的id来设置该子view的背景
     * @param viewId view中的id
     * @param res    背景
     * @return
     */
    public ViewHolder setBackgroundRes(@IdRes int viewId, @DrawableRes int res){
        View view = getView(viewId);
        // The drawable is resolved through the child view's own context, so no separate Context
        // has to be held.
        Drawable drawable = view.getContext().getResources().getDrawable(res);
        view.setBackground(drawable);
        return this;
    }
    /**
     * 设置对应id的view的文字
     *
     * @return 对应view
     */
    public ViewHolder setTextString(@IdRes int viewId,String content) {
        TextView view = getView(viewId);
        // Unlike setText2, a missing id is tolerated here and the call still returns this for
        // chaining.
        if (view != null) {
            view.setText(content);
        }
        return this;
    }

    /**
     * 设置对应id的view的资源id
     *
     * @return 对应view
     */
    public ViewHolder setImageRes(@IdRes int viewId, int resId) {
        ImageView imageView = getView(viewId);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
        return this;
    }

    /**
     * 根据ImageView的id来设置该子view的bitmap
     * @param viewId view中的id
     * @param bitmap 图片
     * @return
     */
    public ViewHolder setImageBitmap2(@IdRes int viewId, Bitmap bitmap){
        ImageView imageView = getView(viewId);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 获得id对应的textView
     * @param viewId view中的id
     */
    public TextView getTextView(@IdRes int viewId){
        // Same cached lookup as getView, with the return type fixed to TextView.
        return getView(viewId);
    }

    /**
     * 获得id对应的imageView
     * @param viewId view中的id
     */
    public ImageView getImageView(@IdRes int viewId){
        return getView(viewId);
    }

    public ViewHolder setSelectedState(@IdRes int viewId, boolean isSelected){
        View view = getView(viewId);
        // Selected state drives selector drawables on the child view.
        view.setSelected(isSelected);
        return this;
    }

    public ViewHolder setOnClickListener2(@IdRes int viewId, View.OnClickListener listener){
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setVisibility2(@IdRes int viewId,int visible){
        View view = getView(viewId);
        // visible is passed straight to View.setVisibility, so it takes View.VISIBLE, INVISIBLE or
        // GONE.
        view.setVisibility(visible);
        return this;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public void setOnViewTachStatusListener(ViewTachStatusListener l) {
        statusListener = l;
    }

    public ViewTachStatusListener getStatusListener() {
        return statusListener;
    }
}
