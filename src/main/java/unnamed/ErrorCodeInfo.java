package unnamed;

/**
 * An error told by a numeric code and a description.
 */
public interface ErrorCodeInfo {
    int getCode();

    String getDesc();
}
