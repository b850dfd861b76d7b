/*
 * Builds and uses a layered key setup: a crypto system derived from the master password opens or
 * creates a personal key pair and a personal encryption key, and that pair in turn opens or
 * creates a team key, with results written to a CryptoSession store. generateEncryption and
 * reGenerateEncryption run on a private single-thread coroutine scope and report through
 * KeyStoredListener or ErrorCallback, while syncEncryptionKeys runs on the caller's thread to fill
 * in a team or member key that is still missing. Server traffic goes through KeyApiClient, whose
 * results are either a ValueResult or a StatusResult with a code. Each helper writes currentStep
 * before it works, so failure messages name the last step reached.
 */
package com.server.auditor.ssh.client.encryption

import android.util.Base64
import com.valmenex.termius.libtermius.crypto.Crypto
import com.valmenex.termius.libtermius.crypto.CryptoSystem
import com.valmenex.termius.libtermius.crypto.KeyPair
import com.valmenex.termius.libtermius.crypto.Utils
import com.valmenex.terminal.utils.logging.ErrorLogger
import com.server.auditor.ssh.client.app.CryptoSession
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.encryption.interfaces.KeyStoredListener
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedEncryptionKey
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet
import com.server.auditor.ssh.client.synchronization.retrofit.NewEncryptedEncryptionKey
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.Executors
import javax.crypto.SecretKey
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EncryptionHelper @JvmOverloads constructor(
    val termiusKeyStorage: CryptoSession = TermiusStorage.getInstance(),
    private val encryptionApiHelper: KeyApiClient = KeyApiClient(),
    private val encryptionKeyGen: KeyMaterial = DefaultEncryptionKeyGenerator()
) {
    /**
     * A pool of exactly one thread, so the launched work of generateEncryption and
     * reGenerateEncryption never runs on two threads at once and never on the main thread.
     */
    private val dispatcher: ExecutorCoroutineDispatcher =
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    /**
     * With a SupervisorJob, one failing launched coroutine does not cancel the scope or its other
     * children; both launch blocks also catch Throwable themselves.
     */
    private val job: CompletableJob = SupervisorJob()
    private val scope = CoroutineScope(dispatcher + job)
    /**
     * Label of the last step reached, overwritten by every helper and embedded in logs and in the
     * "Error at the step ..." failure messages. It has no initializer, so init must assign it
     * first.
     */
    private var currentStep: String
    /**
     * Written only by encryptWithTeamKey and decryptWithTeamKey; 0 means the last team-key
     * operation succeeded, and it stays 0 until one of them runs.
     */
    var lastCryptoError = 0
        private set

    init {
        currentStep = "General initialization."
        // Crypto.Init must succeed before any Crypto.Systems call below; if it returns false the
        // constructor throws and no instance is created.
        if (Crypto.Init()) {
            //do nothing
        } else {
            throw IllegalStateException("Unable to init crypto system.")
        }
    }

    /**
     * Every Base64 conversion in this class goes through these two functions with Android's
     * DEFAULT flag, which wraps long encoded output with line breaks and accepts such breaks when
     * decoding.
     */
    companion object Base64Codec {
        fun decode(message: String): ByteArray {
            return Base64.decode(message, Base64.DEFAULT)
        }

        fun encode(buffer: ByteArray): String {
            return Base64.encodeToString(buffer, Base64.DEFAULT)
        }
    }

    /**
     * Receives the "Error at the step <currentStep>" text built by the generate methods.
     */
    interface ErrorCallback {
        fun onError(message: String)
    }

    /**
     * Supplies the key pair and key bytes that createPersonalKeys and createTeamKey request,
     * delegating both to the library's Utils.
     */
    private class DefaultEncryptionKeyGenerator : KeyMaterial {
        override fun getKeyBytes(): ByteArray = Utils.generateEncryptionKey()
        override fun getKeyPair(): KeyPair = Utils.generateKeyPair()
    }

    /**
     * Derives two keys from the same password with different salts: base64Salt gives the master
     * key and base64HMacSalt gives the HMAC key. Callers destructure the pair in this order and
     * pass the second one to withEncryptionKey.
     */
    private fun deriveSecretKeys(encryption: ApiKey, password: String): Pair<SecretKey, SecretKey> {
        val derivedKey = PasswordKeyDeriver()
        val masterKey =
            derivedKey.deriveKey(password, encryption.base64Salt)
        val encryptionKey =
            derivedKey.deriveHmacKey(password, encryption.base64HMacSalt)
        return Pair(masterKey, encryptionKey)
    }

    /**
     * Takes one key pair and one set of key bytes from the generator and returns whatever
     * encryptPersonalKeys returns; an IOException from the API call is passed on to the caller.
     */
    @Throws(IOException::class)
    private fun createPersonalKeys(masterPasswordCryptoSystem: CryptoSystem): Boolean {
        val keys = encryptionKeyGen.keyPair
        val encryptionKey = encryptionKeyGen.keyBytes
        if (encryptPersonalKeys(masterPasswordCryptoSystem, encryptionKey, keys)) {
            return true
        }
        return false
    }

    @Throws(IOException::class)
    private fun encryptPersonalKeys(
        masterPasswordCryptoSystem: CryptoSystem,
        encryptionKey: ByteArray,
        keys: KeyPair
    ): Boolean {
        // Stays false on every path except a successful post or a successful 400 fallback.
        var result = false

        currentStep = "Encrypt personal encryption key."
        // A system built from the new pair encrypts the personal encryption key;
        // lastErrorAndDispose reads the error and releases that system in one call, so it is not
        // used after this point.
        val personalEncryptionCryptoSystem = Crypto.Systems.FromKeyPair(keys)
        val encryptedEncryptionKey = personalEncryptionCryptoSystem.encrypt(encryptionKey)
        val encryptionCryptoError = personalEncryptionCryptoSystem.lastErrorAndDispose
        if (encryptionCryptoError == 0 && encryptedEncryptionKey != null) {

            currentStep = "Encrypt personal private key."
            // The master-password system is only read through lastError and not disposed, because
            // the caller created it and disposes it after further use.
            val encryptedPrivateKey = masterPasswordCryptoSystem.encrypt(
                keys.privateKey
            )
            val privateKeyCryptoError = masterPasswordCryptoSystem.lastError

            if (privateKeyCryptoError == 0 && encryptedPrivateKey != null) {
                currentStep = "Post personal key set."
                val personalKeySet = EncryptedPersonalKeySet(
                    encryptedPrivateKey = Base64Codec.encode(encryptedPrivateKey),
                    publicKey = Base64Codec.encode(keys.publicKey),
                    encryptedPersonalKey = Base64Codec.encode(encryptedEncryptionKey)
                )

                // On success the encrypted personal key goes to withSalt, the private key to
                // withChecksum and the public key to withPayload; syncEncryptionKeys later checks
                // payload and checksum to decide whether personal keys exist.
                when (val postPersonalKeySetResult =
                    encryptionApiHelper.postPersonalKeySet(personalKeySet)) {
                    is ValueResult -> {
                        termiusKeyStorage.withSalt(encryptedEncryptionKey)
                        termiusKeyStorage.withChecksum(keys.privateKey)
                        termiusKeyStorage.withPayload(keys.publicKey)
                        result = true
                    }
                    is StatusResult -> {
                        // Only a 400 triggers fetching the server's personal key set and
                        // decrypting it with the same master-password system, in which case the
                        // locally generated pair is not stored. Example: post returns 400, then
                        // the fetch returns a null value, so result is false; any other post code
                        // also leaves it false.
                        if (postPersonalKeySetResult.code == 400) {
                            result = when (val requestPersonalKeySetResult =
                                encryptionApiHelper.requestPersonalKeySet()) {
                                is ValueResult -> {
                                    val personalKeySetResponse =
                                        requestPersonalKeySetResult.value
                                    if (personalKeySetResponse == null) {
                                        false
                                    } else {
                                        decryptPersonalKeySet(
                                            masterPasswordCryptoSystem,
                                            personalKeySetResponse
                                        )
                                    }
                                }
                                is StatusResult -> {
                                    false
                                }
                            }
                        }
                    }
                }
            } else {
                // Both encryption failure branches record the library error code in currentStep
                // and log it.
                currentStep = "Private key encrypt error $privateKeyCryptoError"
                Timber.e(currentStep)
            }
        } else {
            currentStep = "Personal key encrypt error $encryptionCryptoError"
            Timber.e(currentStep)
        }
        return result
    }

    private fun decryptPersonalKeySet(
        masterPasswordCryptoSystem: CryptoSystem,
        personalKeySet: EncryptedPersonalKeySet
    ): Boolean {
        // Returns true only after both decryptions succeed and the storage calls have run; every
        // failure leaves a reason in currentStep.
        currentStep = "Decrypting personal private key."

        val encryptedPrivateKeyBytes =
            Base64Codec.decode(personalKeySet.encryptedPrivateKey)

        // Only ciphertext version 4 is handled. Any other version returns false without calling
        // the master-password system.
        if (Utils.getVersionFromCiphertext(encryptedPrivateKeyBytes) == 4) {
            val decryptedPrivateKey = masterPasswordCryptoSystem.decrypt(
                encryptedPrivateKeyBytes
            )
            val privateKeyCryptoError = masterPasswordCryptoSystem.lastError
            if (privateKeyCryptoError == 0) {
                currentStep = "Decrypting personal encryption key."
                // The pair combines the server-supplied public key with the private key just
                // decrypted by the master-password system.
                val keys = KeyPair(
                    Base64Codec.decode(
                        personalKeySet.publicKey
                    ), decryptedPrivateKey
                )
                val personalEncryptionCryptoSystem = Crypto.Systems.FromKeyPair(keys)

                val encryptedEncryptionKeyBytes =
                    Base64Codec.decode(
                        personalKeySet.encryptedPersonalKey
                    )
                // The decrypted encryption key is used only as a success check; storage below
                // receives the still-encrypted bytes, in the same three fields encryptPersonalKeys
                // writes.
                val wtf = personalEncryptionCryptoSystem.decrypt(
                    encryptedEncryptionKeyBytes
                )
                val encryptionCryptoError = personalEncryptionCryptoSystem.lastErrorAndDispose
                if (encryptionCryptoError == 0 && wtf != null) {
                    termiusKeyStorage.withSalt(encryptedEncryptionKeyBytes)
                    termiusKeyStorage.withPayload(keys.publicKey)
                    termiusKeyStorage.withChecksum(keys.privateKey)

                    return true
                } else {
                    // These two failure branches set currentStep but, unlike the version branch,
                    // do not log.
                    currentStep = "Encryption key decrypt error $encryptionCryptoError"
                }
            } else {
                currentStep = "Private key decrypt error $privateKeyCryptoError"
            }
        } else {
            currentStep = "Personal private key version != 4."
            Timber.e(currentStep)
        }
        return false
    }

    @Throws(IOException::class)
    private fun pullTeamMemberKey(): Boolean {
        currentStep = "Pulling team member encryption key."
        // The method succeeds only when the response carries a non-empty key with ciphertext
        // version 4 that the library can open for this member.
        val result = encryptionApiHelper.requestEncryptionKey()
        if (result is ValueResult) {
            val response = result.value
            if (response != null && response.encryptedKey.isNotEmpty()) {
                // The member's secret from storage and the public key of the key's encryptor are
                // passed together with the encrypted team key to the three-argument ForMember.
                val teamMemberSecret = termiusKeyStorage.secret
                val encryptedTeamKey =
                    Base64Codec.decode(response.encryptedKey)
                val version = Utils.getVersionFromCiphertext(encryptedTeamKey)
                if (version == 4) {
                    val id = Base64Codec.decode(response.encryptedWith.publicKey)
                    val encryptionCryptoSystem = Crypto.Systems.ForMember(
                        id,
                        teamMemberSecret,
                        encryptedTeamKey
                    )
                    // Only the error code decides success; the system is released in the same
                    // call.
                    val teamMemberKeyError = encryptionCryptoSystem.lastErrorAndDispose
                    if (teamMemberKeyError == 0) {
                        AnalyticsTracker.getInstance().sendTeamMemberKeyReceivedEvent()
                        // Stores the encrypted team key through withIv and the encryptor's public
                        // key through withNonce, leaving the team key itself encrypted in storage.
                        termiusKeyStorage.withIv(encryptedTeamKey)
                        termiusKeyStorage.withNonce(id)
                        return true
                    } else {
                        currentStep =
                            "Team member decryption error $teamMemberKeyError"
                    }
                }
                // A present, non-empty key with the wrong version or a decryption error ends here
                // with false.
                return false
            }
        }
        // Reached when the result is a StatusResult or the value is null or empty; only a 404
        // changes currentStep.
        if (result is StatusResult && result.code == 404) {
            currentStep = "Team member key is not exist."
        }
        return false
    }

    @Throws(IOException::class)
    private fun createTeamKey(username: String): Boolean {
        currentStep = "Init new team encryption key."
        val teamKey = encryptionKeyGen.keyBytes
        // The salt and secret fields are read as this user's public and private key; if either is
        // null the method returns false without recording a reason.
        val publicKey = termiusKeyStorage.salt
        val privateKey = termiusKeyStorage.secret

        if (publicKey == null || privateKey == null) {
            return false
        }

        val cryptoSystem =
            Crypto.Systems.FromKeyPair(KeyPair(publicKey, privateKey))
        // The new team key is encrypted to this user's own pair, so parseTeamKey can later open it
        // with the same two stored fields.
        val encryptedKey = cryptoSystem.encrypt(teamKey)
        val error = cryptoSystem.lastErrorAndDispose
        if (error == 0 && encryptedKey != null) {
            val encryptedKeyBase64String = Base64Codec.encode(encryptedKey)
            currentStep = "Posting new team encryption key."
            val result = encryptionApiHelper.postEncryptionKey(
                NewEncryptedEncryptionKey(
                    username,
                    encryptedKeyBase64String
                )
            )
            when (result) {
                is ValueResult -> {
                    AnalyticsTracker.getInstance().sendTeamKeyCreatedEvent()
                }
                is StatusResult -> {
                    // A rejected post is accepted as long as a follow-up fetch returns a value.
                    // The fetched value is parsed and stored in place of the locally generated key.
                    val pullResult = encryptionApiHelper.requestEncryptionKey()
                    val serverKey = if (pullResult is ValueResult) pullResult.value else null
                    return serverKey != null && parseTeamKey(serverKey)
                }
            }
            // Reached only after a ValueResult; stores the encrypted team key and the public key
            // it was encrypted to, the same pair of values parseTeamKey stores.
            termiusKeyStorage.withIv(encryptedKey)
            termiusKeyStorage.withNonce(publicKey)
            return true
        }
        // Reached when encryption failed; the library error code goes into currentStep.
        currentStep = "Team key encrypt error $error."
        return false
    }

    /**
     * Opens a server-supplied team key with the stored pair to confirm it decrypts, then stores
     * the encrypted bytes and the public key instead of the plain key.
     */
    private fun parseTeamKey(encryptedKey: EncryptedEncryptionKey): Boolean {
        currentStep = "Parse existing team encryption key."
        val publicKey = termiusKeyStorage.salt
        val privateKey = termiusKeyStorage.secret

        if (publicKey == null || privateKey == null) {
            return false
        }

        val keyBytes = Base64Codec.decode(
            encryptedKey.encryptedKey
        )
        val cryptoSystem =
            Crypto.Systems.FromKeyPair(KeyPair(publicKey, privateKey))
        val decryptedKey = cryptoSystem.decrypt(keyBytes)
        val error = cryptoSystem.lastError
        if (error == 0 && decryptedKey != null) {
            cryptoSystem.dispose()
            termiusKeyStorage.withIv(keyBytes)
            termiusKeyStorage.withNonce(publicKey)
            return true
        }
        currentStep = "Team key decrypt error $error"
        return false
    }

    /**
     * True only for at least three bytes starting with 0x04 then 0x01. Example: [0x04, 0x01] gives
     * false because its size is 2, while [0x04, 0x01, 0x00] gives true.
     */
    fun isValidMessageHeader(message: ByteArray): Boolean {
        return message.size > 2 && message[0] == 0x04.toByte() && message[1] == 0x01.toByte()
    }

    /**
     * The method checks and generates sync encryption keys if there are not yet.
     * The method must not be called on the UI thread.
     */
    fun syncEncryptionKeys() {
        try {
            // With no stored API key nothing is done; otherwise the client is given that key
            // before any request.
            termiusKeyStorage.apiKey?.let { apiKey ->
                encryptionApiHelper.setApiKey(apiKey)
                val isEnabled = termiusKeyStorage.isEnabled
                val isSynced = termiusKeyStorage.isSynced
                val encryptionPublicKey = termiusKeyStorage.payload
                val encryptionPrivateKey = termiusKeyStorage.checksum

                // Exactly one branch runs: missing personal keys only sets rememberMe when
                // encryption is enabled, a synced account fetches or creates the team key, and an
                // enabled unsynced account pulls a member key.
                if (
                    encryptionPublicKey == null || encryptionPrivateKey == null
                ) {
                    if (isEnabled) {
                        termiusKeyStorage.rememberMe = true
                    }
                } else if (isSynced) {
                    // This branch checks iv only for null, while the enabled branch below also
                    // treats an empty iv as missing.
                    if (termiusKeyStorage.iv == null) { //if team key is not generated
                        val teamKey = encryptionApiHelper.requestEncryptionKey()
                        val encryptedKey = if (teamKey is ValueResult) teamKey.value else null
                        if (encryptedKey == null || encryptedKey.encryptedKey.isEmpty()) {
                            when {
                                // A 404 creates a new team key; any other result without a usable
                                // key only logs its code, and createTeamKey's return value is not
                                // used.
                                teamKey is StatusResult && teamKey.code == 404 -> {   //team key not found
                                    createTeamKey(apiKey.username)
                                }
                                else -> {
                                    Timber.e("Response code on get team encryption key: ${teamKey.code}")
                                }
                            }
                        } else {
                            // This throw is caught by the general catch below and only logged, so
                            // it never reaches the caller.
                            if (!parseTeamKey(encryptedKey)) {
                                throw IllegalStateException("Couldn't decrypt the team encryption key.")
                            }
                        }
                    }
                } else if (isEnabled) {
                    val teamKey = termiusKeyStorage.iv
                    if (teamKey == null || teamKey.isEmpty()) {
                        // The return value is ignored; the next sync call checks iv again.
                        pullTeamMemberKey()
                    }
                }
            }
        } catch (e: UnauthorizedApiException) {
            // the stored API key is no longer authorized
            termiusKeyStorage.rememberMe = true
        } catch (e: Exception) {
            // Any other Exception, including IOException from the API client, is logged here, so
            // no Exception leaves this method.
            ErrorLogger.logException(e)
        }
    }

    /**
     * The local names nonce, publicKey and secretKey hold the stored salt, secret and nonce
     * fields; all three must be non-null, and the two-argument ForMember receives KeyPair(salt,
     * secret) plus the nonce value.
     */
    fun decryptWithPersonalKey(cipher: ByteArray): ByteArray? {
        val nonce = termiusKeyStorage.salt
        val publicKey = termiusKeyStorage.secret
        val secretKey = termiusKeyStorage.nonce
        return if (nonce != null && publicKey != null && secretKey != null) {
            val cryptoSystem =
                Crypto.Systems.ForMember(KeyPair(nonce, publicKey), secretKey)
            // The system's error is checked before use; an init error disposes it and returns
            // null.
            if (cryptoSystem.lastError == 0) {
                val message = cryptoSystem.decrypt(cipher)
                val error = cryptoSystem.lastErrorAndDispose
                // A nonzero decrypt error is logged, and whatever decrypt returned is still handed
                // back.
                if (error != 0) {
                    Timber.e("Decryption: Personal crypto system decrypt error ${cryptoSystem.lastError}")
                }
                message
            } else {
                Timber.e("Decryption: Personal crypto system init error ${cryptoSystem.lastError}")
                cryptoSystem.dispose()
                null
            }
        } else {
            // Each missing field is logged on its own, so up to three lines appear for one call.
            if (nonce == null) {
                Timber.e("Decryption: Personal public key is empty")
            }
            if (publicKey == null) {
                Timber.e("Decryption: Personal private key is empty")
            }
            if (secretKey == null) {
                Timber.e("Decryption: Personal encryption key is empty")
            }
            null
        }
    }

    /**
     * Uses the same three stored fields and ForMember setup as decryptWithPersonalKey, with
     * encrypt in place of decrypt.
     */
    fun encryptWithPersonalKey(message: ByteArray): ByteArray? {
        val nonce = termiusKeyStorage.salt
        val publicKey = termiusKeyStorage.secret
        val secretKey = termiusKeyStorage.nonce
        return if (nonce != null && publicKey != null && secretKey != null) {
            val cryptoSystem =
                Crypto.Systems.ForMember(KeyPair(nonce, publicKey), secretKey)
            if (cryptoSystem.lastError == 0) {
                val encryptedMessage = cryptoSystem.encrypt(message)
                val error = cryptoSystem.lastErrorAndDispose
                if (error != 0) {
                    Timber.e("Encryption: Personal crypto system encrypt error ${cryptoSystem.lastError}")
                }
                encryptedMessage
            } else {
                Timber.e("Encryption: Personal crypto system init error ${cryptoSystem.lastError}")
                cryptoSystem.dispose()
                null
            }
        } else {
            if (nonce == null) {
                Timber.e("Encryption: Personal public key is empty")
            }
            if (publicKey == null) {
                Timber.e("Encryption: Personal private key is empty")
            }
            if (secretKey == null) {
                Timber.e("Encryption: Personal encryption key is empty")
            }
            null
        }
    }

    /**
     * Builds a member system from the stored hash, secret and cipherText fields. The result is
     * returned only when the error is 0, and the error is kept in lastCryptoError for callers to
     * inspect; a nonzero error gives null.
     */
    fun encryptWithTeamKey(message: ByteArray): ByteArray? {
        val publicKey = termiusKeyStorage.hash
        val privateKey = termiusKeyStorage.secret
        val encryptedKey = termiusKeyStorage.cipherText
        val cryptoSystem =
            Crypto.Systems.ForMember(KeyPair(publicKey, privateKey), encryptedKey)
        val result = cryptoSystem.encrypt(message)
        lastCryptoError = cryptoSystem.lastErrorAndDispose
        return if (lastCryptoError == 0) result else null
    }

    /**
     * Uses the same three stored fields and error handling as encryptWithTeamKey; on a nonzero
     * error lastCryptoError holds it and null is returned.
     */
    fun decryptWithTeamKey(cipher: ByteArray): ByteArray? {
        val publicKey = termiusKeyStorage.hash
        val privateKey = termiusKeyStorage.secret
        val encryptedKey = termiusKeyStorage.cipherText
        val cryptoSystem =
            Crypto.Systems.ForMember(KeyPair(publicKey, privateKey), encryptedKey)
        val result = cryptoSystem.decrypt(cipher)
        lastCryptoError = cryptoSystem.lastErrorAndDispose
        return if (lastCryptoError == 0) result else null
    }

    /**
     * The team key encrypted for a member's public key, which the member's pull opens with the
     * public key of the owner who encrypted it; null when this device holds no team key.
     */
    fun encryptTeamKeyFor(memberPublicKey: ByteArray): ByteArray? {
        // The own pair from hash and secret decrypts the stored cipherText to recover the plain
        // team key; that system is disposed right after.
        val ownSystem = Crypto.Systems.FromKeyPair(KeyPair(termiusKeyStorage.hash, termiusKeyStorage.secret))
        val teamKey = ownSystem.decrypt(termiusKeyStorage.cipherText)
        ownSystem.dispose()
        if (teamKey == null) return null
        // The second system pairs the member's public key with this device's stored secret, and
        // its error code decides whether the encrypted key is returned.
        val memberSystem = Crypto.Systems.FromKeyPair(KeyPair(memberPublicKey, termiusKeyStorage.secret))
        val encryptedKey = memberSystem.encrypt(teamKey)
        return if (memberSystem.lastErrorAndDispose == 0) encryptedKey else null
    }

    fun generateEncryption(
        apiKey: ApiKey,
        password: String,
        callback: KeyStoredListener,
        failCallback: ErrorCallback
    ) {
        // The API key is set synchronously on the caller's thread before the coroutine starts, so
        // the requests inside the launch use it.
        encryptionApiHelper.setApiKey(apiKey)

        scope.launch {
            val salt = Base64Codec.decode(
                apiKey.base64Salt
            )
            val hmacSalt = Base64Codec.decode(
                apiKey.base64HMacSalt
            )

            currentStep = "Init legacy encryption"

            // The password system's salt is the two decoded salts joined in order; for example a
            // 16-byte salt and a 16-byte HMAC salt give 32 bytes.
            val cryptedSalt = salt + hmacSalt

            // Init crypto system with master password
            var masterPasswordCryptoSystem: CryptoSystem? = null

            try {
                // The derived keys are held in memory and written to storage only at the end,
                // after success is confirmed.
                val (masterPasswordKey, encryptionKey) = deriveSecretKeys(apiKey, password)

                currentStep = "Init pw hash"
                masterPasswordCryptoSystem = Crypto.Systems.FromPassword(
                    password.toByteArray(),
                    cryptedSalt
                )

                // A nonzero error goes to the else branch, which records it in currentStep and
                // throws into the catch below.
                val pwHashCryptoError = masterPasswordCryptoSystem.lastError

                if (pwHashCryptoError == 0) {
                    val generatedPersonalKeys: Boolean
                    var isTeamKeySet = false
                    val encryptedPersonalKeySet = apiKey.personalKeySet

                    // An existing set is decrypted only when all three of its fields are
                    // non-empty; otherwise a new pair is generated and posted, which may still
                    // fall back to the server's set after a 400.
                    if (encryptedPersonalKeySet != null &&
                        encryptedPersonalKeySet.encryptedPrivateKey.isNotEmpty() &&
                        encryptedPersonalKeySet.publicKey.isNotEmpty() &&
                        encryptedPersonalKeySet.encryptedPersonalKey.isNotEmpty()
                    ) {
                        currentStep = "Parse existing key pair"
                        generatedPersonalKeys =
                            decryptPersonalKeySet(masterPasswordCryptoSystem, encryptedPersonalKeySet)
                    } else {
                        currentStep = "Init new key pair"
                        AnalyticsTracker.getInstance().sendPersonalKeysGenerationEvent()
                        generatedPersonalKeys =
                            createPersonalKeys(masterPasswordCryptoSystem)
                    }

                    currentStep = "Checking is in team"
                    val bulkAccountInfo = encryptionApiHelper.requestBulkAccount()
                    val isInTeam = bulkAccountInfo.team != null
                    // isTeamOwner is false whenever team is null, and also when isOwner is null.
                    val isTeamOwner = isInTeam && bulkAccountInfo.team?.isOwner ?: false

                    currentStep = "Requesting team info"
                    //team owner with generated personal keys
                    if (isTeamOwner && generatedPersonalKeys) {
                        currentStep = "Requesting team encryption key"
                        val response = encryptionApiHelper.requestEncryptionKey()
                        val encryptedKey = if (response is ValueResult) response.value else null
                        if (encryptedKey != null && encryptedKey.encryptedKey.isNotEmpty()) {
                            isTeamKeySet = parseTeamKey(encryptedKey)
                        } else if (response is StatusResult && response.code == 404) {
                            isTeamKeySet = createTeamKey(apiKey.username)
                        } else {
                            currentStep = "Team encryption key response code ${response.code}"
                        }
                    } else if (generatedPersonalKeys && isInTeam) {
                        pullTeamMemberKey()
                    }

                    // dispose cryptosystem
                    masterPasswordCryptoSystem.dispose()

                    // a team owner also needs the team key to be set
                    if (generatedPersonalKeys && (!isTeamOwner || isTeamKeySet)) {
                        // Success needs personal keys and, for an owner, the team key. Example:
                        // owner with personal keys whose key request returns 500 gets "Error at
                        // the step Team encryption key response code 500."
                        termiusKeyStorage.withMasterKey(masterPasswordKey)
                        termiusKeyStorage.withEncryptionKey(encryptionKey)
                        withContext(Dispatchers.Main) {
                            callback.onKeyStored()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            failCallback.onError("Error at the step $currentStep.")
                        }
                    }
                } else {
                    currentStep = "Pw hash error $pwHashCryptoError"
                    throw RuntimeException("Create master password CryptoSystem.")
                }

            } catch (t: Throwable) {
                Timber.e(t)
                ErrorLogger.logException(t)
                // dispose cryptosystem
                masterPasswordCryptoSystem?.dispose()

                withContext(Dispatchers.Main) {
                    failCallback.onError("Error at the step $currentStep.")
                }
            }
        }
    }

    fun reGenerateEncryption(
        apiKey: ApiKey,
        password: String,
        callback: KeyStoredListener,
        failCallback: ErrorCallback
    ) {
        // set encryption model to the helper
        encryptionApiHelper.setApiKey(apiKey)
        // Unlike generateEncryption, both callbacks here run directly on the background dispatcher
        // thread rather than through withContext(Dispatchers.Main).
        scope.launch {
            // extract salts from decoded key
            val salt = Base64Codec.decode(apiKey.base64Salt)
            val hmacSalt = Base64Codec.decode(apiKey.base64HMacSalt)

            currentStep = "Init legacy encryption"

            val cryptedSalt = (salt) + (hmacSalt)

            // Init crypto system with master password
            var masterPasswordCryptoSystem: CryptoSystem? = null

            try {
                val (masterPasswordKey, encryptionKey) = deriveSecretKeys(apiKey, password)
                currentStep = "Init pw hash"
                masterPasswordCryptoSystem = Crypto.Systems.FromPassword(
                    password.toByteArray(),
                    cryptedSalt
                )

                val pwHashCryptoError = masterPasswordCryptoSystem.lastError

                if (pwHashCryptoError == 0) {
                    // The stored pair is the starting point and stays in use if neither decrypting
                    // the server set nor creating new keys succeeds.
                    var publicKey = termiusKeyStorage.payload
                    var privateKey = termiusKeyStorage.checksum

                    var decryptResult = false
                    apiKey.personalKeySet?.let { personalKeySet ->
                        decryptResult =
                            decryptPersonalKeySet(masterPasswordCryptoSystem, personalKeySet)
                        if (decryptResult) {
                            publicKey = termiusKeyStorage.payload
                            privateKey = termiusKeyStorage.checksum
                        }
                    }

                    currentStep = "Init new key pair"

                    // New keys are created only when no set was given or it failed to decrypt; if
                    // creation also fails, the earlier stored values remain.
                    if (!decryptResult && createPersonalKeys(masterPasswordCryptoSystem)) {
                        publicKey = termiusKeyStorage.payload
                        privateKey = termiusKeyStorage.checksum
                    }

                    // Encrypt current private key
                    currentStep = "Encrypt private key"
                    // The private key encrypted with the master-password system is stored
                    // Base64-encoded in label only when both keys are present; otherwise label is
                    // left as it was and success is still reported.
                    if (publicKey != null && privateKey != null) {
                        val keys = KeyPair(publicKey, privateKey)
                        termiusKeyStorage.label = Base64Codec.encode(
                            masterPasswordCryptoSystem.encrypt(keys.privateKey)
                        )
                    }
                    // dispose cryptosystem
                    masterPasswordCryptoSystem.dispose()
                    // The derived keys are stored before the success callback, as in
                    // generateEncryption.
                    termiusKeyStorage.withMasterKey(masterPasswordKey)
                    termiusKeyStorage.withEncryptionKey(encryptionKey)
                    callback.onKeyStored()
                } else {
                    currentStep = "Pw hash error $pwHashCryptoError"
                    throw RuntimeException("Create master password CryptoSystem.")
                }

            } catch (t: Throwable) {
                Timber.e(t)
                ErrorLogger.logException(t)
                // dispose cryptosystem
                masterPasswordCryptoSystem?.dispose()

                // Unlike generateEncryption, this message has no trailing period.
                failCallback.onError("Error at the step $currentStep")
            }
        }
    }
}
