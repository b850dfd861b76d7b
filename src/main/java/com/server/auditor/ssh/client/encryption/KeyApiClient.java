/*
 * Makes blocking Retrofit calls to the key and account endpoints, each through a fresh
 * authenticated SyncRestInterface built from the current apiKey. The key-set and encryption-key
 * calls return an ApiResult that holds the body on success and only the status code otherwise. The
 * team and account calls return bodies directly and turn failures into exceptions. apiKey is read
 * on every call, so changing it affects only later calls.
 */
package com.server.auditor.ssh.client.encryption;

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse;
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedEncryptionKey;
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet;
import com.server.auditor.ssh.client.synchronization.retrofit.NewEncryptedEncryptionKey;
import com.server.auditor.ssh.client.synchronization.retrofit.PagingMeta;
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper;
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface;
import com.server.auditor.ssh.client.synchronization.retrofit.TeamMemberPublicKeyCollection;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class KeyApiClient {

    public ApiKey apiKey;

    private final SyncRestInterface createSyncInterface() {
        return RetrofitHelper.getAuthSyncRestInterface(apiKey);
    }

    /**
     * execute blocks the calling thread. Network errors surface as IOException, while any HTTP
     * status lands in the result. A successful response may still carry a null body inside
     * ValueResult.
     */
    private final <T> ApiResult<T> toApiResult(Call<T> service) throws IOException {
            Response<T> result = service.execute();
            int code = result.code();
            if (result.isSuccessful()) {
                return new ValueResult<T>(code, result.body());
            }
            return new StatusResult<T>(code);
    }

    public ApiResult<EncryptedPersonalKeySet> postPersonalKeySet(EncryptedPersonalKeySet personalKeySet) throws IOException {
        return toApiResult(this.createSyncInterface().postMyEncryptedKeySet(personalKeySet));
    }

    public ApiResult<EncryptedEncryptionKey> postEncryptionKey(NewEncryptedEncryptionKey teamEncryptionKey) throws IOException {
        return toApiResult(this.createSyncInterface().postNewEncryptedEncryptionKey(teamEncryptionKey));
    }

    public ApiResult<EncryptedPersonalKeySet> requestPersonalKeySet() throws IOException {
        return toApiResult(this.createSyncInterface().requestMyEncryptedKeySet());
    }

    public ApiResult<EncryptedEncryptionKey> requestEncryptionKey() throws IOException {
        return toApiResult(this.createSyncInterface().requestMyEncryptedEncryptionKey());
    }

    public TeamMemberPublicKeyCollection requestTeamMemberPublicKeys() {
        try {
            Response<TeamMemberPublicKeyCollection> response = this.createSyncInterface().requestTeamMemberPublicKeyCollection().execute();

            if (response.isSuccessful()) {
                TeamMemberPublicKeyCollection body = response.body();
                if (body != null) {
                    return body;
                }
                // A successful response without a body becomes an empty collection with default
                // paging data rather than null.
                return new TeamMemberPublicKeyCollection(kotlin.collections.CollectionsKt.emptyList(), new PagingMeta());
            }

            throw new IllegalStateException("Request team members response code is " + response.code());
        } catch (IOException e) {
            // The IOException is rethrown unchanged even though the method declares no checked
            // exceptions.
            throw sneakyThrow(e);
        }
    }

    public final void setApiKey(ApiKey apiKey) {
        this.apiKey = apiKey;
    }

    public BulkAccountResponse requestBulkAccount() throws IOException {
        SyncRestInterface syncInterface = this.createSyncInterface();
        Response<BulkAccountResponse> responseAccount = syncInterface.getBulkAccount().execute();

        if (responseAccount.isSuccessful()) {
            BulkAccountResponse body = responseAccount.body();

            if (body != null) {
                return body;
            }
            // A successful response without a body becomes a response with every field null.
            return new BulkAccountResponse(null, null, null, null, null);
        }
        // A 401 gets its own exception type, so callers can tell an unauthorized key from other
        // failures; any other status becomes an IllegalStateException with the code.
        if (responseAccount.code() == 401) {
            throw new UnauthorizedApiException("The user profile endpoint returned unauthorized error response.");
        }
        throw new IllegalStateException("The user profile endpoint returned with the code " + responseAccount.code());
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception escapes as is. The method
        // never returns; its RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

}
