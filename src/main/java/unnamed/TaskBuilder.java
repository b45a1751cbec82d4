/*
 * Base for tasks tied to an Activity: setters return this so title and callback can be chained,
 * and each subclass runs the work in execute, reporting through TaskCallback.
 */
package unnamed;

import android.app.Activity;

public abstract class TaskBuilder {

    public Activity activity;
    public String title;
    public TaskCallback<String> callback;

    public TaskBuilder(Activity activity) {
        this.activity = activity;
    }

    public TaskBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TaskBuilder setCallback(TaskCallback<String> callback) {
        this.callback = callback;
        return this;
    }

    public abstract void execute();

    public interface TaskCallback<F> {
        void onSuccess(F result);

        void onError(ErrorInfo errorInfo);

        void onStart();
    }

}
