/*
 * Contract for a view that reports whether it can show, takes a given height and forwards clicks.
 */
package unnamed;

public interface HeightAdjustableView {
    public boolean canShow();
    public void fitHeight(int height);
    public void setClickListener(ClickCallback callback);
   public interface ClickCallback {
        public void onClick();
    }
}
