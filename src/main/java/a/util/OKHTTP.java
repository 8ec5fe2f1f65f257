package a.util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls for MyAsyncTask (run on its worker thread). The login token goes in header
 * userToken when there is one. The reply body comes back as text; a failed request throws, and
 * a reply that is not 2xx throws an IOException whose message is its status line, e.g.
 * "503 Service Unavailable".
 */
public class OKHTTP {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    public static String GET(String url) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).get();
        return execute(builder);
    }

    public static String POST_Json(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json == null ? "" : json);
        Request.Builder builder = new Request.Builder().url(url).post(body);
        return execute(builder);
    }

    private static String execute(Request.Builder builder) throws IOException {
        if (Configs.token != null && Configs.token.length() > 0)
            builder.header("userToken", Configs.token);
        Response response = client.newCall(builder.build()).execute();
        try {
            if (!response.isSuccessful())
                throw new IOException(response.code() + " " + response.message());
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
