/*
 * Declares five integer status codes, a source-only marker annotation for them, and a mutable
 * ResponseResult that carries one code plus an optional message and a boxed error code.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface StatusCodes {

    int CODE_ONE = 1;
    int CODE_TWO = 2;
    int CODE_THREE = 3;
    int CODE_FOUR = 4;
    int CODE_FIVE = 5;


    /**
     * With source retention the marker is dropped at compile time; it only tags parameters such as
     * the ResponseResult constructor's.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StatusMarker {
    }


    class ResponseResult {

        public int code;

        public String message;

        /**
         * Boxed, so it stays null until setErrorCode is called.
         */
        public Integer errorCode;

        public ResponseResult(@StatusCodes.StatusMarker int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public Integer getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }

        public void setErrorCode(Integer errorCode) {
            this.errorCode = errorCode;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
