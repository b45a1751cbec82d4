/*
 * Logs each request and response through a tagged Printer, with detail set by the level: NONE
 * passes through, BASIC logs start and end lines, HEADERS adds headers, BODY adds text bodies. SDK
 * init requests bypass logging at every level. Response bodies are printed from clones of their
 * buffered bytes so the caller can still read them, and isPlaintext and isBodyEncoded decide
 * whether a body is printed or only summarized.
 */
package com.km.repository.net.config.interceptor;

import com.orhanobut.logger.Printer;
import com.torlebex.qmsdk.tools.LogCat;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

import unnamed.BaseInterceptor;

/**
 * des 日志拦截器
 */
public final class HttpLoggingInterceptor extends BaseInterceptor {
    public static final String LOG_TAG = "KM_HTTP_LOG";

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The logging level.
     */
    public enum LogLevel {
        /**
         * 不记录请求和响应
         */
        NONE,
        /**
         * 仅记录请求和响应行
         */
        BASIC,

        /**
         * 记录请求和响应行及其各自的标头
         */
        HEADERS,

        /**
         * 记录请求和响应行及其各自的标头和正文（如果存在）。
         */
        BODY
    }

    /**
     * Volatile so a level set from another thread is seen by the next request; defaults to NONE,
     * which logs nothing.
     */
    public volatile LogLevel level = LogLevel.NONE;

    /**
     * Change the level at which this interceptor logs.
     */
    public HttpLoggingInterceptor setLevel(LogLevel level) {
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    public LogLevel getLevel() {
        return level;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originRequest = chain.request();
        HttpUrl httpUrl = originRequest.url();
        if (httpUrl != null && "/api/v1/init/sdk".equals(httpUrl.encodedPath())) {
            return chain.proceed(chain.request());
        }

        // Copied once so a single request logs consistently even if setLevel runs mid-call.
        LogLevel level = this.level;

        Request request = chain.request();
        if (level == LogLevel.NONE) {
            return chain.proceed(request);
        }

        boolean logBody = level == LogLevel.BODY;
        // BODY implies HEADERS: logBody being true forces logHeaders true.
        boolean logHeaders = logBody || level == LogLevel.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        String requestStartMessage = "--> " + request.method() + ' ' + request.url() + (connection != null ? " " + connection.protocol() : "");
        if (!logHeaders && hasRequestBody) {
            // Only in BASIC mode does the body size go on the start line; contentLength can be -1
            // when unknown.
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        getLogger().d(requestStartMessage);

        if (logHeaders) {
            if (hasRequestBody) {
                // Printed from the body object rather than from request.headers(), which are
                // printed next.
                if (requestBody.contentType() != null) {
                    getLogger().d("Content-Type: " + requestBody.contentType());
                }
                if (requestBody.contentLength() != -1) {
                    getLogger().d("Content-Length: " + requestBody.contentLength());
                }
            }

            Headers headers = request.headers();
            getLogger().d(headers.toString());

            if (!logBody || !hasRequestBody) {
                getLogger().d("--> END " + request.method());
            } else if (isBodyEncoded(request.headers())) {
                getLogger().d("--> END " + request.method() + " (encoded body omitted)");
            } else {
                Buffer buffer = new Buffer();
                // The body is written into a local buffer only for logging.
                requestBody.writeTo(buffer);

                Charset charset = UTF_8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // The content type's charset wins, with UTF-8 as fallback.
                    charset = contentType.charset(UTF_8);
                }

                getLogger().d("");
                if (isPlaintext(buffer)) {
                    getLogger().d(buffer.readString(charset));
                    getLogger().d("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                } else {
                    getLogger().d("--> END " + request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)");
                }
            }
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            // Timing covers only the downstream chain; a failure is logged and rethrown unchanged.
            response = chain.proceed(request);
        } catch (Exception e) {
            getLogger().d("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        // A length of -1 is shown as unknown-length; the size appears on the status line only
        // outside HEADERS and BODY.
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        getLogger().d("<-- " + response.code() + (response.message().isEmpty() ? "" : ' ' + response.message()) + ' ' + response.request().url() + " (" + tookMs + "ms" + (!logHeaders ? ", " + bodySize + " body" : "") + ')');

        if (logHeaders) {
            Headers headers = response.headers();
            getLogger().d(headers.toString());

            if (!logBody || !HttpHeaders.hasBody(response)) {
                getLogger().d("<-- END HTTP");
            } else if (isBodyEncoded(response.headers())) {
                getLogger().d("<-- END HTTP (encoded body omitted)");
            } else {
                BufferedSource source = responseBody.source();
                // Requesting Long.MAX_VALUE bytes loads the whole body into the source's buffer;
                // reading from clones leaves that buffer for the caller.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Long gzippedLength = null;
                // For gzip, the compressed size is kept and a clone is inflated into a fresh
                // buffer, leaving the compressed bytes in the source; e.g. 300 bytes inflating to
                // 1200 ends with "1200-byte, 300-gzipped-byte body".
                if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                    gzippedLength = buffer.size();
                    GzipSource gzippedResponseBody = null;
                    try {
                        gzippedResponseBody = new GzipSource(buffer.clone());
                        buffer = new Buffer();
                        buffer.writeAll(gzippedResponseBody);
                    } finally {
                        if (gzippedResponseBody != null) {
                            gzippedResponseBody.close();
                        }
                    }
                }

                Charset charset = UTF_8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF_8);
                }

                // A binary body ends logging early, and the response is returned with its body
                // unread.
                if (!isPlaintext(buffer)) {
                    getLogger().d("");
                    getLogger().d("<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
                    return response;
                }

                // Skipped only when the declared length is zero; an unknown length of -1 still
                // prints.
                if (contentLength != 0) {
                    getLogger().d(buffer.clone().readString(charset));
                }

                if (gzippedLength != null) {
                    getLogger().d("<-- END HTTP (" + buffer.size() + "-byte, " + gzippedLength + "-gzipped-byte body)");
                } else {
                    getLogger().d("<-- END HTTP (" + buffer.size() + "-byte body)");
                }
            }
        }

        return response;
    }

    /**
     * Returns true if the body in question probably contains human readable text.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Only the first 64 bytes and at most 16 code points are checked; e.g. a 10-byte
            // buffer copies 10 bytes. A control character that is not whitespace, such as NUL,
            // marks the body binary, while tabs and newlines pass; an empty buffer counts as text.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16 && !prefix.exhausted(); i++) {
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Returns true if the body in question probably is encoded.
     */
    public final boolean isBodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // identity and gzip count as not encoded: the first needs no decoding and gzip responses
        // are inflated for logging; any other value, e.g. br, counts as encoded.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity") && !contentEncoding.equalsIgnoreCase("gzip");
    }

    public final Printer getLogger() {
        return LogCat.t(HttpLoggingInterceptor.LOG_TAG);
    }
}
