package unnamed;

/**
 * A home tab page that wants to know which tab was selected.
 */
public interface PageSelectedListener {

    void onPageSelected(int position);
}
