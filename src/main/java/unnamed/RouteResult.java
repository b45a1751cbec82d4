package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * What a link carries for the handler of its authority: the authority, the query parameters, and
 * the JSON given in param= (under each name the handlers read it by).
 */
public class RouteResult {
    public String authority;
    public Map<String, String> params = new HashMap<>();
    public String paramJson;
    public String data;
    public String param;

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public Map<String, String> getQueryParams() {
        return params;
    }

    public void setQueryParams(Map<String, String> queryParams) {
        this.params = queryParams == null ? new HashMap<String, String>() : queryParams;
    }

    public String getJsonParams() {
        return paramJson;
    }

    /**
     * The JSON of param=; handlers read it as paramJson, data or param.
     */
    public void setJsonParams(String json) {
        this.paramJson = json;
        this.data = json;
        this.param = json;
    }
}
