/*
 * A callback contract with one start and one finish notification.
 */
package unnamed;

public interface StartListener {

	void onFinish();

	void onStart();
}
