package com.dalsavel.mobad.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {

  @Override public Response intercept(Chain chain) throws IOException {
    Request originalRequest = chain.request();
    String originPath = originalRequest.url().encodedPath();
    Response response = chain.proceed(originalRequest);
    if ("/api/ad/union/sdk/v1/get-adv-code-info".equals(originPath)) {
      return response.newBuilder().removeHeader("Pragma").header("Cache-Control", "max-age=1800")
          .build();
    } else {
      return response.newBuilder().removeHeader("Pragma")
          .header("Cache-Control", "no-store").build();
    }
  }
}
