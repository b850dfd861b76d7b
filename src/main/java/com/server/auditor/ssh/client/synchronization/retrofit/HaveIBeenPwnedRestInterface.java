/*
 * Queries the breached-password range endpoint with a hash prefix and receives its answer as raw
 * text.
 */
package com.server.auditor.ssh.client.synchronization.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The breached-password range service: the suffixes of the breached SHA-1 hashes under a prefix. */
public interface HaveIBeenPwnedRestInterface {

    @GET("range/{prefix}")
    Call<String> requestHashes(@Path("prefix") String prefix);
}
