/*
 * Contract for a view that reports whether it can show, adapts to a height and forwards clicks.
 */
package unnamed;

public interface AdBannerView {
    boolean canShow();
    void fitHeight(int height);
    void setClickListener(ClickCallback callback);
    interface ClickCallback{
        void onClick();
    }
}
