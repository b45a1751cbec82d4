package unnamed;

/**
 * Asks the task center page to run one of its scripts: the script's name and its argument.
 */
public class TaskCenterEvent {
    public final String jsName;
    public final String param;

    public TaskCenterEvent(String jsName, String param) {
        this.jsName = jsName;
        this.param = param;
    }

    public String getJsName() {
        return jsName;
    }

    public String getParam() {
        return param;
    }
}
