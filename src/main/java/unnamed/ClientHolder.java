package unnamed;

import okhttp3.OkHttpClient;

/**
 * Holds the OkHttp client that ApiFactory built for the app's requests.
 */
public class ClientHolder {

    private static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        return client;
    }

    public static void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }
}
