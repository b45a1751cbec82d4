package unnamed;

import io.reactivex.Observable;

public interface TrackingApi {
    /**
     * The KM_BASE_URL header picks the host; the path is relative to it.
     */
    @RequestHeaders("KM_BASE_URL:newwlbang")
    @HttpPost("/rtlrs/tracking")
    Observable<Response2<String>> reportTracking(@RequestPayload FormRequestBody formRequestBody);
}
