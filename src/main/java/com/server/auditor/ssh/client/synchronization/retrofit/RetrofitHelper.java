/*
 * Builds every REST client from the URL in one system property, read anew on each call, so clients
 * created after the property changes reach the new backend. A private builder varies only the API
 * key header and Gson's null handling; the public getters fix those two choices.
 */
package com.server.auditor.ssh.client.synchronization.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import java.net.URI;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit clients of the backend. The backend comes from one setting, the system
 * property {@value #BACKEND_PROPERTY}: a URL whose default is the placeholder host the code names.
 * REST is served under {@code <url>/api/}; gRPC at the same host and port, or, for a plain
 * {@code http} URL (a local stand-in), in plain text at the next port.
 */
public final class RetrofitHelper {

    public static final String BACKEND_PROPERTY = "backend.url";
    private static final String DEFAULT_BACKEND = "https://grpc.api.example:443";

    private RetrofitHelper() {
    }

    /**
     * A malformed URL in the property makes URI.create throw IllegalArgumentException.
     */
    private static URI backend() {
        return URI.create(System.getProperty(BACKEND_PROPERTY, DEFAULT_BACKEND));
    }

    /** True when the backend is reached without TLS (a local stand-in). */
    public static boolean isPlaintextBackend() {
        return "http".equals(backend().getScheme());
    }

    /**
     * The gRPC target to use instead of the placeholder target a client names: the placeholder
     * itself unless the setting names another backend.
     */
    public static String getGrpcTarget(String placeholderTarget) {
        // Tests the property itself rather than backend(), so the default URL never replaces the
        // target the caller passes.
        if (System.getProperty(BACKEND_PROPERTY) == null) {
            return placeholderTarget;
        }
        URI uri = backend();
        return uri.getHost() + ":" + (isPlaintextBackend() ? uri.getPort() + 1 : uri.getPort());
    }

    private static SyncRestInterface create(ApiKey apiKey, boolean serializeNulls) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Without a key no Authorization header is added; with one, every request of this client
        // carries ApiKey username:key, replacing any header of that name.
        if (apiKey != null) {
            String authorization = "ApiKey " + apiKey.getUsername() + ":" + apiKey.getKey();
            client.addInterceptor(chain -> chain.proceed(
                    chain.request().newBuilder().header("Authorization", authorization).build()));
        }
        GsonBuilder gson = new GsonBuilder();
        // With serializeNulls, null fields go out as JSON null; without it they are left out of
        // the body.
        if (serializeNulls) {
            gson.serializeNulls();
        }
        return new Retrofit.Builder()
                .baseUrl(backend().toString().replaceAll("/+$", "") + "/api/")
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(gson.create()))
                .build()
                .create(SyncRestInterface.class);
    }

    public static SyncRestInterface getRegularSyncRestInterface() {
        return create(null, true);
    }

    public static SyncRestInterface getAuthSyncRestInterface(ApiKey apiKey) {
        return create(apiKey, true);
    }

    public static SyncRestInterface getAuthSyncRestInterfaceWithoutSerializeNulls(ApiKey apiKey) {
        return create(apiKey, false);
    }

    /** The breached-password range service, which the backend setting places under /hibp/. */
    public static HaveIBeenPwnedRestInterface getHaveIBeenPwnedRestInterface() {
        // No API key header is added here, and the scalars converter hands requestHashes the raw
        // body as a String.
        return new Retrofit.Builder()
                .baseUrl(backend().toString().replaceAll("/+$", "") + "/hibp/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(HaveIBeenPwnedRestInterface.class);
    }
}
