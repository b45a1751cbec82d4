package unnamed;

/**
 * Hears the result of a push alias request (onMessage with success and message).
 */
public class AliasResultCallback extends PushCallback {
}
