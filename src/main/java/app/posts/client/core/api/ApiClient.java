/*
 * Builds and caches one Retrofit interface for the WordPress post endpoints. getApi reads the base
 * URL property on every call and rebuilds the client only when the value differs from the last URL
 * used, so changing the property takes effect on the next request. Gson maps the JSON onto the
 * post models, and callbacks are posted to the main thread.
 */
package app.posts.client.core.api;

import android.os.Handler;
import android.os.Looper;

import app.posts.client.core.models.posts.PostDetail;
import app.posts.client.core.models.posts.PostSummary;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The WordPress site's REST API (v2, with embedded media and terms). The site's address is the
 * system property "api.base.url", by default this machine.
 */
public class ApiClient {

    public static final String BASE_URL_PROPERTY = "api.base.url";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    /**
     * Kept as a pair with apiBaseUrl; both are read and written only inside the class-locked
     * getApi.
     */
    private static Api api;
    private static String apiBaseUrl;

    public interface Api {
        @GET("wp-json/wp/v2/posts?_embed")
        Call<List<PostSummary>> getRecentPosts(@Query("page") int page);

        @GET("wp-json/wp/v2/posts/{id}?_embed")
        Call<PostDetail> getPostDetails(@Path("id") int id);

        @GET("wp-json/wp/v2/posts?_embed")
        Call<List<PostSummary>> getCategoryPosts(@Query("page") int page, @Query("categories") int category);
    }

    public static synchronized Api getApi() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (api == null || !baseUrl.equals(apiBaseUrl)) {
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks reach the main thread, where the screens update their views.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(Api.class);
            apiBaseUrl = baseUrl;
        }
        return api;
    }
}
