/*
 * Single-method callback that implementers run when onTrigger is called.
 */
package unnamed;

public interface TaskCallback2 {
    void onTrigger();
}
