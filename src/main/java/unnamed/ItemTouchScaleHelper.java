package unnamed;

import android.view.View;

/**
 * Press feedback of a book in the store's rows: PressAlphaTouchListener under the names the rows
 * use. Pressing any bound view fades them all to the pressed alpha.
 */
public class ItemTouchScaleHelper extends PressAlphaTouchListener {

    /**
     * The alphas a listener made by createTouchListener uses: as the rows' own (1, 0.8).
     */
    public static final float DEFAULT_ORIGIN_ALPHA = 1f;
    public static final float DEFAULT_PRESS_ALPHA = 0.8f;

    public ItemTouchScaleHelper bindViews(View touchedView, View... alphaViews) {
        bind(touchedView, alphaViews);
        return this;
    }

    public void setScale(float originAlpha, float pressAlpha) {
        setAlphas(originAlpha, pressAlpha);
    }

    public void setTouchEffect(float originAlpha, float pressAlpha) {
        setAlphas(originAlpha, pressAlpha);
    }

    public void setScaleRange(float originAlpha, float pressAlpha) {
        setAlphas(originAlpha, pressAlpha);
    }

    /**
     * A touch listener, for another view, that fades view while that view is pressed.
     */
    public View.OnTouchListener createTouchListener(View view) {
        alphaViews.clear();
        if (view != null) {
            alphaViews.add(view);
        }
        setTouchedView(view);
        setAlphas(DEFAULT_ORIGIN_ALPHA, DEFAULT_PRESS_ALPHA);
        return this;
    }
}
