/*
 * Holds an error code and description for ErrorCodeInfo; toString renders code 404 with desc "Not
 * found" as "(404)Not found".
 */
package unnamed;

public class ErrorInfo implements ErrorCodeInfo {
    public int code;
    public String desc;

    public ErrorInfo() {
    }

    public ErrorInfo(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "(" + code + ")" + desc;
    }
}
