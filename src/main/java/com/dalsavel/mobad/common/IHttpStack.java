package com.dalsavel.mobad.common;

/**
 * The host app's HTTP stack that the ad SDK's config may carry; the SDK sends its requests with its
 * own client (OkhttpUtils), so none is asked of it.
 */
public interface IHttpStack {
}
