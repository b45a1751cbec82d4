package unnamed;

/**
 * An event handed to start-up tasks through AppTask.onEvent: its name and its data.
 */
public class TaskContext {
    public final String event;
    public final Object data;

    public TaskContext(String event, Object data) {
        this.event = event;
        this.data = data;
    }

    public String getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
