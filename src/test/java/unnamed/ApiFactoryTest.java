package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.km.app.app.entity.DynamicDomainResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Collections;

import backend.BackendServer;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's OkHttp client and Retrofit services (ApiFactory): the domain key of a request becomes
 * its host, the app's hosts get the common headers and the sign, and with qreader.server set the
 * app's hosts are sent to the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiFactoryTest {

    private Request sent;
    private String secReply;

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiFactory.SERVER_PROPERTY);
    }

    /**
     * A Retrofit service made by ApiFactory asks for the domain list under its domain key; the
     * request reaches the backend replacement and its reply is decoded into the entity.
     */
    @Test
    public void serviceReachesTheBackendThroughTheDomainRedirect() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            System.setProperty(ApiFactory.SERVER_PROPERTY, server.baseUrl());
            DynamicDomainResponse response = ApiFactory.create(DynamicDomainApi.class).fetchDomain1().blockingFirst();

            assertEquals("https://main.books.example", response.getData().get("main"));
        } finally {
            server.stop();
        }
    }

    /**
     * The KM_BASE_URL key picks the host and is not sent; the app's host gets the common headers
     * and the sign, and goes to the set server with its own host in X-Backend-Host.
     */
    @Test
    public void keyedRequestGetsItsHostHeadersAndTheServer() throws Exception {
        System.setProperty(ApiFactory.SERVER_PROPERTY, "http://127.0.0.1:18099");
        execute(new Request.Builder().url("https://api.books.example/api/v1/user/red-point?x=1")
                .header("KM_BASE_URL", "main").build());

        assertEquals("127.0.0.1:18099/api/v1/user/red-point", sent.url().host() + ":" + sent.url().port() + sent.url().encodedPath());
        assertEquals("1", sent.url().queryParameter("x"));
        assertEquals("main.books.example", sent.header(ApiFactory.BACKEND_HOST_HEADER));
        assertNull(sent.header("KM_BASE_URL"));
        assertEquals(DefaultHeaderProvider.APPLICATION_ID, sent.header("application-id"));
        assertNotNull(sent.header("sign"));
    }

    /**
     * A saved domain with a port and a trailing slash gives the keyed request its host and port;
     * the request keeps its own path.
     */
    @Test
    public void savedDomainWithPortAndSlashGivesHostAndPort() throws Exception {
        String before = UrlHelper.resolveBaseUrl(AppContextHolder.getContext(), "main");
        UrlHelper.saveDomains(AppContextHolder.getContext(), Collections.singletonMap("main", "https://main.books.example:8443/"));
        try {
            execute(new Request.Builder().url("https://api.books.example/api/v1/user/red-point")
                    .header("KM_BASE_URL", "main").build());
            assertEquals("https://main.books.example:8443/api/v1/user/red-point", sent.url().toString());
        } finally {
            UrlHelper.saveDomains(AppContextHolder.getContext(), Collections.singletonMap("main", before));
        }
    }

    /**
     * A host outside the app's domains gets neither the common headers nor the sign and is never
     * redirected; without the setting the app's hosts stay as the code names them.
     */
    @Test
    public void foreignHostAndUnsetServerAreLeftAlone() throws Exception {
        System.setProperty(ApiFactory.SERVER_PROPERTY, "http://127.0.0.1:18099");
        execute(new Request.Builder().url("https://cdn.other.test/a.json").build());
        assertEquals("https://cdn.other.test/a.json", sent.url().toString());
        assertNull(sent.header("sign"));
        assertNull(sent.header("application-id"));

        System.clearProperty(ApiFactory.SERVER_PROPERTY);
        execute(new Request.Builder().url("https://api.books.example/api/v1/user/red-point")
                .header("KM_BASE_URL", "main").build());
        assertEquals("main.books.example", sent.url().host());
        assertNull(sent.header(ApiFactory.BACKEND_HOST_HEADER));
    }

    /**
     * The "sec" reply header keeps client parameters that the next requests to the app's hosts
     * carry as QM- headers; a value of -1 drops its parameter.
     */
    @Test
    public void secReplyParametersTravelInLaterRequests() throws Exception {
        Request request = new Request.Builder().url("https://main.books.example/api/v1/user/red-point").build();
        secReply = "uid=42&tok=abc";
        execute(request);
        secReply = "uid=-1";
        execute(request);
        assertEquals("42", sent.header("QM-uid"));
        assertEquals("abc", sent.header("QM-tok"));

        secReply = null;
        execute(request);
        assertNull(sent.header("QM-uid"));
        assertEquals("abc", sent.header("QM-tok"));
    }

    /**
     * Runs the request through the app's client; the last interceptor keeps what would go out and
     * answers it, so nothing leaves the test.
     */
    private void execute(Request request) throws IOException {
        OkHttpClient client = ApiFactory.buildClient(RuntimeEnvironment.getApplication()).newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) {
                        sent = chain.request();
                        Response.Builder reply = new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1)
                                .code(200).message("OK");
                        if (secReply != null) {
                            reply.header("sec", secReply);
                        }
                        return reply
                                .body(ResponseBody.create(MediaType.parse("application/json"), "{}"))
                                .build();
                    }
                }).build();
        client.newCall(request).execute().close();
    }
}
