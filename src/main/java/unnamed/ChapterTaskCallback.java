package unnamed;

/**
 * The reader's name for a TaskCallback: a task's result, or its failure with an error code.
 */
public interface ChapterTaskCallback<T> extends TaskCallback<T> {
}
