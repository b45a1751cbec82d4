/*
 * Callback with one no-argument action method and a shared default delay value of 1000.
 */
package unnamed;

public interface ActionCallback {

    int DEFAULT_DELAY = 1000;

    void onAction();

}
