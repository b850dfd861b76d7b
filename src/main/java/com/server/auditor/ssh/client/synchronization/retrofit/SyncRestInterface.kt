/*
 * Declares the backend's REST endpoints for Retrofit to implement. Suspend functions returning
 * Response do not throw on an HTTP error status, so callers check isSuccessful; functions
 * returning Call must be executed or enqueued. The few suspend functions that return a body type
 * directly make Retrofit throw HttpException on a non-2xx status. Some paths appear twice, once as
 * Call and once as suspend, so blocking and coroutine code can each reach them.
 */
package com.server.auditor.ssh.client.synchronization.retrofit

import com.server.auditor.ssh.client.auth.AuthDevicePasswordApiRepository
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.InviteRequest
import com.server.auditor.ssh.client.synchronization.api.models.Auth2faModel
import com.server.auditor.ssh.client.synchronization.api.models.CheckUsernameModel
import com.server.auditor.ssh.client.synchronization.api.models.CheckUsernameResponse
import com.server.auditor.ssh.client.synchronization.api.models.CryptoSpec
import com.server.auditor.ssh.client.synchronization.api.models.MobileDevice
import com.server.auditor.ssh.client.synchronization.api.models.SASettings
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpMigrationOldPasswordRequest
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpSaltResponse
import com.server.auditor.ssh.client.synchronization.api.models.teams.ListPendingInvitesResponse
import com.server.auditor.ssh.client.synchronization.api.models.teams.ListTeamMembersResponse
import com.server.auditor.ssh.client.synchronization.api.models.teams.SendInviteResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.CreateATeamResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.CellPhoneModel
import com.server.auditor.ssh.client.synchronization.api.models.user.ChangeEmailRequest
import com.server.auditor.ssh.client.synchronization.api.models.user.User
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import com.server.auditor.ssh.client.synchronization.api.models.changepassword.ChangePasswordModel
import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryPageResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserTrial
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * The backend's REST calls. The paths are plain REST paths under the base URL of RetrofitHelper.
 */
interface SyncRestInterface {

    /**
     * Both the success and error bodies stay raw, in body() and errorBody(), so the caller parses
     * whichever the status points to.
     */
    @POST("v1/users/")
    suspend fun postUser(@Body user: User): Response<ResponseBody>

    /**
     * Same raw handling as postUser, with the trial body instead.
     */
    @POST("v1/users/trial/")
    suspend fun postTrialUser(@Body user: UserTrial): Response<ResponseBody>

    /**
     * On success the body carries the ApiKey that RetrofitHelper's keyed factories take, plus the
     * account bulk.
     */
    @POST("v1/login/")
    suspend fun login(@Body model: UserAuthModel): Response<AuthResponseModel>

    /**
     * Coroutine read of the account bulk; getBulkAccount targets the same path as a Call.
     */
    @GET("v1/account/bulk/")
    suspend fun requestBulkAccount(): Response<BulkAccountResponse>

    @GET("v1/account/bulk/")
    fun getBulkAccount(): Call<BulkAccountResponse>

    /**
     * Void response: only the status is used and any body is discarded.
     */
    @GET("v1/account/email-confirmation/")
    fun getEmailConfirmation(): Call<Void>

    /**
     * Whether null settings fields are sent as JSON null or left out depends on which
     * RetrofitHelper factory built this client.
     */
    @PUT("v1/settings/")
    fun putSettings(@Body settings: SASettings): Call<Void>

    @GET("v1/settings/")
    fun getMobileSettings(): Call<SASettings>

    @PUT("v1/devices/current/")
    fun putDeviceActivationStatus(@Body device: MobileDevice): Call<Void>

    @GET("v1/account/crypto/regenerate/")
    fun getCryptoRegenerate(): Call<CryptoSpec>

    /**
     * The body is one JSON field, phone; the answer stays a raw body.
     */
    @POST("v1/account/2fa/phone/")
    suspend fun register2fa(@Body phone: CellPhoneModel): Response<ResponseBody>

    /**
     * Enable and disable post the same Auth2faModel type to different paths, and both answer raw
     * bodies.
     */
    @POST("v1/account/2fa/enable/")
    suspend fun enable2faOtp(@Body model: Auth2faModel): Response<ResponseBody>

    @POST("v1/account/2fa/disable/")
    suspend fun disable2faOtp(@Body model: Auth2faModel): Response<ResponseBody>

    /**
     * The reply holds the account and the new team, each nullable in CreateATeamResponse.
     */
    @POST("v1/teams/trial/")
    suspend fun postCreateTeamForTrial(@Body request: CreateTeamTrialRequest): Response<CreateATeamResponse>

    @POST("v1/teams/invites/")
    suspend fun sendInvite(@Body request: InviteRequest): Response<SendInviteResponse>

    /**
     * This signature takes limit first, then offset.
     */
    @GET("v1/teams/invites/")
    suspend fun listPendingTeamInvitations(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Response<ListPendingInvitesResponse>

    /**
     * Takes offset first and limit second, the reverse of listPendingTeamInvitations, so
     * positional arguments must follow each signature.
     */
    @GET("v1/teams/members/")
    suspend fun listTeamMembers(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Response<ListTeamMembersResponse>

    @POST("v1/users/check-email/")
    suspend fun checkEmailAvailability(@Body model: CheckUsernameModel): Response<CheckUsernameResponse>

    /**
     * Success is any 2xx status; Void means no body is read.
     */
    @POST("v1/account/email/")
    suspend fun postUserEmail(@Body request: ChangeEmailRequest): Response<Void>

    /**
     * Posts the full key set and answers with an EncryptedPersonalKeySet.
     */
    @POST("v1/account/keyset/")
    fun postMyEncryptedKeySet(@Body keySet: EncryptedPersonalKeySet): Call<EncryptedPersonalKeySet>

    /**
     * Blocking form of the key set read; fetchMyEncryptedKeySet below is its coroutine twin.
     */
    @GET("v1/account/keyset/")
    fun requestMyEncryptedKeySet(): Call<EncryptedPersonalKeySet>

    @GET("v1/account/keyset/")
    suspend fun fetchMyEncryptedKeySet(): Response<EncryptedPersonalKeySet>

    /**
     * Each post carries one member's e-mail with that member's encrypted key; the reply has the
     * EncryptedEncryptionKey shape.
     */
    @POST("v1/teams/key/")
    fun postNewEncryptedEncryptionKey(@Body key: NewEncryptedEncryptionKey): Call<EncryptedEncryptionKey>

    @GET("v1/teams/key/")
    fun requestMyEncryptedEncryptionKey(): Call<EncryptedEncryptionKey>

    /**
     * No paging parameters are sent, so the server picks the page, and its PagingMeta tells where
     * that page stands.
     */
    @GET("v1/teams/public-keys/")
    fun requestTeamMemberPublicKeyCollection(): Call<TeamMemberPublicKeyCollection>

    /**
     * DELETE with a Void reply; only the status tells whether the history was cleared.
     */
    @DELETE("v1/history/")
    suspend fun clearRemoteHistory(): Response<Void>

    @GET("v1/account/srp/salt/")
    suspend fun requestSrpSalt(): Response<SrpSaltResponse>

    /**
     * The migration answers Void, so success is judged by the status alone.
     */
    @POST("v1/account/srp/migrate/")
    suspend fun migrateToNewCrypto(@Body request: SrpMigrationOldPasswordRequest): Response<Void>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null lastSynced asks without
     * the last_synced filter.
     */
    @GET("v1/sync/bulk/")
    fun fullDataLastSynced(@Query("last_synced") lastSynced: String?): Call<BulkModelFullData>

    /**
     * The posted bulk and the reply use different types: BulkModel goes out and BulkModelFullData
     * comes back.
     */
    @POST("v1/sync/bulk/")
    fun postFullBulk(@Body bulk: BulkModel): Call<BulkModelFullData>

    /**
     * A null limit or offset is likewise dropped from the query string.
     */
    @GET("v1/history/")
    fun getHistoryPaginated(@Query("limit") limit: Int?, @Query("offset") offset: Int?): Call<HistoryPageResponse>

    @POST("v1/account/change-password/")
    fun postUserChangePassword(@Body model: ChangePasswordModel): Call<ApiKey>

    /**
     * The request and reply types are nested in AuthDevicePasswordApiRepository.
     */
    @POST("v1/account/device-password/")
    suspend fun changeDevicePassword(@Body request: AuthDevicePasswordApiRepository.Request): Response<AuthDevicePasswordApiRepository.Response>

    /**
     * Gson writes the string map as a flat JSON object, and the reply stays an untyped JsonObject
     * for the caller to pick apart.
     */
    @POST("v1/account/security-token/")
    suspend fun requestSecurityToken(@Body password: Map<String, String>): Response<com.google.gson.JsonObject>

    /**
     * Answered as an untyped JsonObject, like requestSecurityToken.
     */
    @GET("v1/account/feature-request-token/")
    suspend fun requestFeatureRequestToken(): Response<com.google.gson.JsonObject>

    /**
     * Blocking call with only the status to check.
     */
    @POST("v1/logout/")
    fun logout(): Call<Void>

    /** Mails the given manager the instructions to create a team. */
    @POST("v1/teams/creation-instructions/")
    fun requestTeamCreationInstructions(@Query("email") email: String): Call<Void>

    /** The account's shared data that leaving the team trial moves to personal encryption. */
    @GET("v1/teams/trial/deactivate/")
    suspend fun requestUserSharedDataForDeactivate(): com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData

    /** Ends the team trial, moving the shared data to the personal account; answers the new state. */
    @POST("v1/teams/trial/deactivate/")
    suspend fun postDeactivateTeamTrial(@Body body: com.server.auditor.ssh.client.synchronization.api.models.bulk.DeactivateTeamRequestBody): BulkAccountResponse

    /** Hands the backend a store purchase (store, purchase token, SKU, package name) for the account. */
    @POST("v1/account/subscription/")
    fun updateSubscription(@Body purchase: Map<String, String>): Call<Void>

    /** The account's devices whose app still runs the old encryption. */
    @GET("v1/account/devices/not-updated/")
    suspend fun requestNotUpdatedDevices(@Query("offset") offset: Int, @Query("limit") limit: Int): Response<com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleDeviceItemWithMeta>

    /** The owner's team members whose account still runs the old encryption. */
    @GET("v1/teams/members/not-updated/")
    suspend fun requestNotUpdatedMembers(@Query("offset") offset: Int, @Query("limit") limit: Int): Response<com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleMemberItemWithMeta>

    /** Mails the account the code that lets the migration set a new password. */
    @POST("v1/account/new-crypto/code/")
    suspend fun requestNewCryptoCode(): Response<ResponseBody>

    /** Sets a new password with the mailed code; answers the new API key and the stored objects. */
    @POST("v1/account/device-password/recover/")
    suspend fun recoverDevicePassword(@Body request: com.server.auditor.ssh.client.synchronization.api.models.password.DevicePasswordRecoveryRequest): Response<ApiKey>

    /** The account's in-app messages and the bell's dot type. */
    @GET("v1/notifications/")
    suspend fun requestInAppMessages(): Response<com.server.auditor.ssh.client.app.repo.GroupRepository.Data>

    /**
     * Posts the ids wrapped in NotificationIds; the reply is Void, so only the status counts.
     */
    @POST("v1/notifications/seen/")
    suspend fun markInAppMessagesSeen(@Body ids: com.server.auditor.ssh.client.navigation.NotificationIds): Response<Void>
}
