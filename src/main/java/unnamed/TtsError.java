package unnamed;

/**
 * An error of the speech engine: its code and description.
 */
public class TtsError {

    public int code;

    public String description;

    public TtsError() {
    }

    public TtsError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return description == null ? "" : description;
    }
}
