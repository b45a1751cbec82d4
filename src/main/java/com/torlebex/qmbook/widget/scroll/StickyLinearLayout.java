/*
 * Acts as a head whose children can be marked sticky through the isSticky layout attribute; those
 * children are then shifted to stay at the top while the host scrolls. The host passes its offset
 * to onScrollChange, which handles sticky children from last to first through one
 * StickyOffsetHelper per view, kept in the view's tag, and layout re-applies those offsets.
 * Measuring sets the minimum height from the sticky children, and a BsScrollView host uses it to
 * limit its scroll. Children are drawn in reverse order, so earlier children are drawn over later
 * ones.
 */
package com.torlebex.qmbook.widget.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;

import unnamed.ScrollChangeAware;
import unnamed.StickyOffsetHelper;

public class StickyLinearLayout extends LinearLayout implements ScrollChangeAware {
    /**
     * When false, the minimum height is only the last sticky child's height; when true, it is the
     * sum over all sticky children.
     */
    public boolean isMultiple=false;

    public StickyLinearLayout(@NonNull Context context) {
        super(context);
        initAttrs(context, null);
    }

    public StickyLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);

    }

    public StickyLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill both dimensions.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converted params keep weight and gravity, or margins, where the source has them, but
        // isSticky starts false.
        if (p instanceof LinearLayout.LayoutParams) {
            return new LayoutParams((LinearLayout.LayoutParams) p);
        }
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's params are accepted, so the cast in getStickyHelper holds for children
        // added to this layout.
        return p instanceof LayoutParams;
    }

    /**
     * 拿到粘性view的偏移帮助类,非粘性view返回null.
     */
    @Nullable
    public final StickyOffsetHelper getStickyHelper(View view) {
        if (view == null) {
            return null;
        }
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        //粘性(保持某元素的位置在最顶端)，参考CSS
        boolean isSticky = layoutParams.isSticky;
        if (isSticky) {
            // The helper is created on first use and cached in the view's tag, so later calls
            // return the same instance.
            Object helper = view.getTag(R.id.view_offset_helper);
            if (!(helper instanceof StickyOffsetHelper)) {
                helper = new StickyOffsetHelper(view);
                view.setTag(R.id.view_offset_helper, helper);
            }
            return (StickyOffsetHelper) helper;
        }
        return null;
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        setChildrenDrawingOrderEnabled(true);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StickyLinearLayout);
            this.isMultiple=typedArray.getBoolean(R.styleable.StickyLinearLayout_isMultiple,false);
            typedArray.recycle();
        }
    }

    /**
     * 查找上一个粘性(sticky)的view.
     */
    @Nullable
    public final View findPreviousSticky(int position) {
        View sticky = null;
        // Scans upward from the child just before position; returns null when no earlier child is
        // sticky.
        for (int i = position - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (getStickyHelper(child) != null) {
                sticky = child;
                break;
            }
        }
        return sticky;
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Draw slot i gets child childCount - i - 1. With three children the order is 2, 1, 0, so
        // the first child is drawn on top of any later child it overlaps.
        return childCount - i - 1;
    }

    /**
     * 布局后重新记录粘性view的位置并应用已有偏移.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This runs on every layout pass, whether or not anything changed.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            StickyOffsetHelper helper = getStickyHelper(child);
            if (helper != null) {
                helper.onViewLayout();
                // 在已有偏移上重新应用;
                helper.applyOffsets();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minHeight=0;
        for(int i=getChildCount()-1;i>=0;i--){
            View child = getChildAt(i);
            if(child!=null&&child.getLayoutParams() instanceof LayoutParams){
                if(((LayoutParams) child.getLayoutParams()).isSticky){
                    // Example: sticky children 48 and then 40 high give 40, the last one, or 88
                    // with isMultiple.
                    if(!isMultiple){
                        minHeight=child.getMeasuredHeight();
                        break;
                    }else{
                        minHeight+=child.getMeasuredHeight();
                    }
                }
            }
        }
        // Set after super.onMeasure; a BsScrollView host reads it right after measuring this view.
        setMinimumHeight(minHeight);
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 从下往上处理粘性view:未被顶起前粘在顶部;被上一个粘性view顶起后,
        // 只调整紧接着的一个粘性view.
        boolean isStickied=false;
        boolean isFirstAfterStick=true;
        int stackScrollHeight=0;
        for(int i=getChildCount()-1;i>=0;i--){
            View child = getChildAt(i);
            StickyOffsetHelper helper = getStickyHelper(child);
            if (helper != null) {
                // How far the scroll has passed the child's laid-out top; it is negative while the
                // child is still below the top edge.
                int helperOffset=scrollY-helper.getLayoutTop();
                if(isStickied){
                    if(isFirstAfterStick){
                        // Once a lower sticky child is pushing, only the next sticky child reached
                        // gets helperOffset minus stackScrollHeight. Any sticky children further
                        // up keep the offset they already had.
                        helper.setTopAndBottomOffset(helperOffset  -stackScrollHeight);
                        isFirstAfterStick=false;
                    }
                    continue;
                }
                // Clamped at 0, so the child stays in place until the scroll reaches it and is
                // then held at the top. Example: scrollY 100 and layout top 250 give 0.
                helper.setTopAndBottomOffset(Math.max(helperOffset,0));
                // The previous sticky child is the next one this loop reaches.
                View stackUpView = findPreviousSticky(i);
                if(stackUpView!=null){
                    // Example: a previous sticky 40 high with helperOffset -150 gives 0, so it is
                    // handled normally next; helperOffset -30 gives 10 and switches to pushed
                    // handling.
                    stackScrollHeight=Math.max(helperOffset+stackUpView.getMeasuredHeight(),0);
                    isStickied=stackScrollHeight>0;
                }
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams{
        /**
         * 标记view是否粘性(sticky)属性.
         */
        public boolean isSticky = false;

        public boolean isPinned = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        @SuppressLint("CustomViewStyleable")
        public LayoutParams(Context context, AttributeSet attrs) {
            // Only this constructor reads isSticky, from the child's XML attributes; the others
            // leave it false.
            super(context, attrs);
            if(attrs!=null){
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StickyLinearLayout_Layout);
                isSticky=typedArray.getBoolean(R.styleable.StickyLinearLayout_Layout_isSticky,false);
                typedArray.recycle();
            }
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }
    }
}
