/*
 * A read-only result of an HTTP exchange: status, description, raw body, multi-valued headers,
 * error and originating request.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public interface HttpResponse {

    int getStatusCode();

    String getDesc();

    byte[] getBody();

    Map<String, List<String>> getHeaders();

    Throwable getError();

    RequestInfo getRequestInfo();
}
