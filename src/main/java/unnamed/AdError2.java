package unnamed;

/**
 * An ad request's failure: a code and a message. Code 0 with an empty message is what the no-argument
 * form gives.
 */
public class AdError2 {
    public int code;
    public String message;

    public AdError2() {
        this(0, "");
    }

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
