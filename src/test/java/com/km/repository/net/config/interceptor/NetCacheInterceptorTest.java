package com.km.repository.net.config.interceptor;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;
import unnamed.ApiFactory;
import unnamed.AppContextHolder;
import unnamed.HttpCacheProvider;
import unnamed.RequestConfig;

/**
 * The cache rules of NetCacheInterceptor for a method marked cache first (requestType 3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetCacheInterceptorTest {

    interface CachedApi {
        @RequestConfig(requestType = 3)
        @GET("/api/v1/cached")
        Call<ResponseBody> get(@Query("id") String id);
    }

    private final Deque<String> replies = new ArrayDeque<>();
    private int networkCalls;
    private CachedApi api;

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The provider keeps the cache of the first application it saw; this test's is new.
        HttpCacheProvider.getInstance().cache = null;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(ApiFactory.skippable(new NetCacheInterceptor()))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) {
                        networkCalls++;
                        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                                .code(200).message("OK")
                                .body(ResponseBody.create(MediaType.parse("application/json"), replies.poll()))
                                .build();
                    }
                }).build();
        api = new Retrofit.Builder().baseUrl("https://main.books.example/").client(client).build()
                .create(CachedApi.class);
    }

    /**
     * A reply without data is not kept, so the next call asks the network again; a reply with data
     * is kept and answers the following call of the same request without the network.
     */
    @Test
    public void cacheFirstKeepsOnlyRepliesWithData() throws Exception {
        replies.add("{\"data\":null}");
        replies.add("{\"data\":{\"n\":1}}");
        replies.add("{\"data\":{\"n\":2}}");

        assertEquals("{\"data\":null}", api.get("7").execute().body().string());
        assertEquals("{\"data\":{\"n\":1}}", api.get("7").execute().body().string());
        awaitCacheWrite();
        assertEquals("{\"data\":{\"n\":1}}", api.get("7").execute().body().string());
        assertEquals(2, networkCalls);

        assertEquals("{\"data\":{\"n\":2}}", api.get("8").execute().body().string());
        assertEquals(3, networkCalls);
    }

    /**
     * The disk cache writes on its own thread; waits until the entry's file is there.
     */
    private void awaitCacheWrite() throws InterruptedException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), HttpCacheProvider.HTTP_CACHE_DIR);
        for (int i = 0; i < 100; i++) {
            String[] files = dir.list();
            if (files != null && files.length > 0) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
