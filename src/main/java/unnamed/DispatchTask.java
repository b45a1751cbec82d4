/*
 * Carries one target, event byte and data value so that running the task hands them to
 * EventDispatcher2.dispatch.
 */
package unnamed;

public class DispatchTask implements Runnable {
	public final EventDispatcher2 target;
	public final byte event;
	public final Object data;

	public DispatchTask(EventDispatcher2 target, byte event, Object data) {
		this.target = target;
		this.event = event;
		this.data = data;
	}

	@Override
	public void run() {
		EventDispatcher2.dispatch(target, event, data);
	}
}
