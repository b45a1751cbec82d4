package unnamed;

/**
 * The outcome of a call that needed the user (signing in, binding a phone): success or failure.
 */
public interface UserCallListener {

    void onSuccess();

    void onFail();
}
