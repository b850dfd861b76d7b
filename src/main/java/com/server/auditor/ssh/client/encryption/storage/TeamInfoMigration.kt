/*
 * Moves the team name and owner out of the main preferences into an encrypted keyring kept in the
 * encryption repository. KeyRingSelector picks the keyring from the API level recorded in that
 * repository: PlainKeyRing stores Base64 only, while RsaKeyRing and AesGcmKeyRing encrypt with
 * keys held in AndroidKeyStore. Each keyring loads its key entry in initialize, so that call must
 * come before readBytes or writeBytes; selectKeyRing makes it before returning. Any failure while
 * choosing or initializing drops to PlainKeyRing and records level 0, so later selections go
 * straight to it.
 */
package com.server.auditor.ssh.client.encryption.storage

import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.valmenex.terminal.utils.logging.ErrorLogger
import com.server.auditor.ssh.client.app.TermiusPreferences
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.encryption.keyring.EncryptedStorageMigrationException
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.util.Calendar
import java.util.GregorianCalendar
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import javax.security.auth.x500.X500Principal

class TeamInfoMigration : MultiRepoMigration {

    override fun migrate(
        store: KeyStore?,
        encryptionKeyValueRepository: TermiusPreferences,
        mainKeyValueRepository: TermiusPreferences
    ) {
        // Removals from the main repository are collected here and applied only at the end, after
        // the keyring writes; if a write throws, apply is never reached and the entries stay in
        // place.
        val editor = mainKeyValueRepository.edit()
        // Uses the running SDK as the fallback level, and selectKeyRing records it when no level
        // is stored yet.
        val keyring = KeyRingSelector().selectKeyRing(store, encryptionKeyValueRepository, Build.VERSION.SDK_INT)

        val nameKey = "TEAM_INFO_NAME"
        val name = mainKeyValueRepository.getString(nameKey, "")
        // Missing or empty values are left in the main repository; only non-empty ones are copied
        // into the keyring and then removed.
        if (!name.isNullOrEmpty()) {
            keyring.writeBytes("team_info_name", name.toByteArray())
            editor.remove(nameKey)
        }

        val ownerKey = "TEAM_INFO_OWNER"
        val owner = mainKeyValueRepository.getString(ownerKey, "")
        if (!owner.isNullOrEmpty()) {
            keyring.writeBytes("team_info_owner", owner.toByteArray())
            editor.remove(ownerKey)
        }

        editor.apply()
    }

    /**
     * Chooses and initializes a keyring for a repository from the level stored under apiIntKey.
     */
    private class KeyRingSelector {

        private val apiIntKey = "encrypted_storage_api_int"

        fun selectKeyRing(
            androidKeyStore: KeyStore?,
            keyValueRepository: TermiusPreferences,
            currentSdkInt: Int
        ): KeyringStorage {
            try {
                // The first call saves the current SDK, so later calls keep choosing the same
                // keyring class after an OS upgrade; e.g. a saved 21 on a device now at 28 still
                // gives RsaKeyRing.
                val apiInt = if (!keyValueRepository.contains(apiIntKey)) {
                    keyValueRepository.edit().putInt(apiIntKey, currentSdkInt).apply()
                    currentSdkInt
                } else {
                    keyValueRepository.getInt(apiIntKey, currentSdkInt)
                }

                // A stored level above the running SDK is only logged, and selection continues
                // with the stored value.
                if (apiInt > currentSdkInt) {
                    ErrorLogger.logException(
                        EncryptedStorageMigrationException(
                            "Actual sdk version is lower than currently uses $apiInt/$currentSdkInt."
                        )
                    )
                }

                // Level 0 or a null KeyStore gives PlainKeyRing, a level below M (API 23) gives
                // RSA, and any other level AES-GCM. initialize runs inside the try, so its failure
                // also reaches the fallback.
                return if (apiInt == 0 || androidKeyStore == null) {
                    PlainKeyRing(keyValueRepository)
                } else if (apiInt < Build.VERSION_CODES.M) {
                    RsaKeyRing(androidKeyStore, keyValueRepository)
                } else {
                    AesGcmKeyRing(androidKeyStore, keyValueRepository)
                }.also {
                    it.initialize()
                }
            } catch (e: Throwable) {
                // Any Throwable, including one from initialize, lands here: level 0 is stored so
                // later selections on this repository return PlainKeyRing directly.
                ErrorLogger.logException(e)
                keyValueRepository
                    .edit()
                    .putInt(apiIntKey, 0)
                    .apply()
                return PlainKeyRing(keyValueRepository).also {
                    it.initialize()
                }
            }
        }
    }

    /**
     * Keeps values only Base64-encoded (NO_WRAP) in the repository, without encryption.
     */
    private class PlainKeyRing(
        private val repository: TermiusPreferences
    ) : KeyringStorage() {

        // Values are stored as plain Base64, so there is no key to prepare
        override fun initialize() {}

        /**
         * Returns defaultValue when the entry is missing, empty or not valid Base64.
         */
        override fun readBytes(key: String, defaultValue: ByteArray): ByteArray {
            repository.getString(key, "").let {
                if (!it.isNullOrEmpty()) {
                    try {
                        return decodeBase64(it)
                    } catch (e: Throwable) {
                        // fall back to the default value
                    }
                }
            }
            return defaultValue
        }

        override fun writeBytes(key: String, value: ByteArray) {
            repository
                .edit()
                .putString(key, value.encodeBase64())
                .apply()
        }

        override fun remove(key: String) {
            repository.edit().remove(key).apply()
        }

        override fun getRepository(): TermiusPreferences {
            return repository
        }

        private fun decodeBase64(string: String): ByteArray {
            return Base64.decode(string, Base64.NO_WRAP)
        }

        private fun ByteArray.encodeBase64(): String {
            return Base64.encodeToString(this, Base64.NO_WRAP)
        }
    }

    /**
     * Encrypts each value whole with RSA/ECB/PKCS1Padding; with the 3072-bit key one value can be
     * at most 384 - 11 = 373 bytes, and a longer one makes doFinal throw.
     */
    private class RsaKeyRing(
        private val androidKeyStore: KeyStore,
        private val keyValueRepository: TermiusPreferences
    ) : KeyringStorage() {

        private val alias = "termius_secret_key_pair_api21_v1"
        private val transformation = "RSA/ECB/PKCS1Padding"
        /**
         * Set by initialize; readBytes or writeBytes before that throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var keyEntry: KeyStore.PrivateKeyEntry

        /**
         * The key pair is generated only when the alias is absent. The final encrypt cipher makes
         * an unusable key fail here, inside selectKeyRing's try, instead of on first write.
         */
        override fun initialize() {
            if (!androidKeyStore.isKeyEntry(alias)) {
                val keyPairGenerator = KeyPairGenerator
                    .getInstance("RSA", "AndroidKeyStore")

                val start = GregorianCalendar()
                val end = GregorianCalendar()
                // The self-signed certificate is valid from now until 20 years later.
                end.add(Calendar.YEAR, 20)

                val spec = KeyPairGeneratorSpec
                    .Builder(TermiusApplication.getAppContext())
                    .setAlias(alias)
                    .setSubject(X500Principal("CN=$alias"))
                    .setKeySize(3072)
                    .setStartDate(start.time)
                    .setEndDate(end.time)
                    .setSerialNumber(BigInteger.valueOf(1337.toLong()))
                    .build()

                keyPairGenerator.initialize(spec)
                keyPairGenerator.generateKeyPair()
            }
            // The cast throws ClassCastException if the alias holds another kind of entry.
            keyEntry = androidKeyStore.getEntry(alias, null) as KeyStore.PrivateKeyEntry
            createEncryptCipher()
        }

        /**
         * Decrypts with the private key; a missing or empty entry, bad Base64 or a failed
         * decryption all yield defaultValue.
         */
        override fun readBytes(key: String, defaultValue: ByteArray): ByteArray {
            getRepository().getString(key, "").let {
                if (!it.isNullOrEmpty()) {
                    try {
                        val data = decodeBase64(it)
                        return createDecryptCipher().doFinal(data)
                    } catch (e: Throwable) {
                        // fall back to the default value
                    }
                }
            }
            return defaultValue
        }

        /**
         * Encrypts with the certificate's public key and stores the result as Base64.
         */
        override fun writeBytes(key: String, value: ByteArray) {
            createEncryptCipher().doFinal(value).let {
                getRepository()
                    .edit()
                    .putString(key, it.encodeBase64())
                    .apply()
            }
        }

        override fun remove(key: String) {
            getRepository().edit().remove(key).apply()
        }

        override fun getRepository(): TermiusPreferences {
            return keyValueRepository
        }

        private fun createDecryptCipher(): Cipher {
            return Cipher.getInstance(transformation).apply {
                init(Cipher.DECRYPT_MODE, keyEntry.privateKey)
            }
        }

        private fun createEncryptCipher(): Cipher {
            return Cipher.getInstance(transformation).apply {
                init(Cipher.ENCRYPT_MODE, keyEntry.certificate.publicKey)
            }
        }

        private fun decodeBase64(string: String): ByteArray {
            return Base64.decode(string, Base64.NO_WRAP)
        }

        private fun ByteArray.encodeBase64(): String {
            return Base64.encodeToString(this, Base64.NO_WRAP)
        }
    }

    /**
     * Encrypts with a 256-bit AndroidKeyStore AES key in GCM mode, storing the IV alongside each
     * cipher text.
     */
    private class AesGcmKeyRing(
        private val androidKeyStore: KeyStore,
        private val keyValueRepository: TermiusPreferences
    ) : KeyringStorage() {

        private val alias = "termius_secret_key_api23_v1"
        private val transformation = "AES/GCM/NoPadding"
        private val payloadCodec: PayloadCodec = PayloadCodec()
        private lateinit var keyEntry: KeyStore.SecretKeyEntry

        override fun initialize() {
            // The throw is caught by selectKeyRing, which then falls back to PlainKeyRing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                throw IllegalStateException("AES cipher in AndroidKeyStore supports only on Android M and above.")
            }

            // The key is generated only when the alias is absent, for encryption and decryption,
            // GCM, no padding.
            if (!androidKeyStore.isKeyEntry(alias)) {
                val keyGenerator = KeyGenerator
                    .getInstance("AES", "AndroidKeyStore")

                val keySpec = KeyGenParameterSpec
                    .Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build()

                keyGenerator.init(keySpec)
                keyGenerator.generateKey()
            }
            keyEntry = androidKeyStore.getEntry(alias, null) as KeyStore.SecretKeyEntry
            // Building a cipher here makes an unusable key fail during selection rather than on
            // first write.
            createEncryptCipher()
        }

        override fun readBytes(key: String, defaultValue: ByteArray): ByteArray {
            getRepository().getString(key, "").let {
                if (!it.isNullOrEmpty()) {
                    try {
                        // The stored text is Base64 of the PayloadCodec layout; a short or
                        // malformed payload throws and yields defaultValue.
                        val (iv, cipherText) = payloadCodec.unpack(decodeBase64(it))
                        return createDecryptCipher(iv).doFinal(cipherText)
                    } catch (e: Throwable) {
                        // fall back to the default value
                    }
                }
            }
            return defaultValue
        }

        /**
         * The cipher gets no IV, so the provider generates one for each write; it is read after
         * doFinal and packed in front of the cipher text.
         */
        override fun writeBytes(key: String, value: ByteArray) {
            createEncryptCipher()
                .let {
                    it.doFinal(value) to it.iv
                }
                .let { (cipherBytes, iv) ->
                    payloadCodec.pack(cipherBytes, iv)
                }
                .let {
                    it.encodeBase64()
                }
                .let {
                    getRepository()
                        .edit()
                        .putString(key, it)
                        .apply()
                }
        }

        override fun remove(key: String) {
            getRepository().edit().remove(key).apply()
        }

        override fun getRepository(): TermiusPreferences {
            return keyValueRepository
        }

        private fun createDecryptCipher(iv: ByteArray): Cipher {
            return Cipher.getInstance(transformation).apply {
                // Expects a 128-bit authentication tag; altered cipher text or a wrong IV makes
                // doFinal throw.
                val spec = GCMParameterSpec(128, iv)
                init(Cipher.DECRYPT_MODE, keyEntry.secretKey, spec)
            }
        }

        private fun createEncryptCipher(): Cipher {
            return Cipher.getInstance(transformation).apply {
                init(Cipher.ENCRYPT_MODE, keyEntry.secretKey)
            }
        }

        private fun decodeBase64(string: String): ByteArray {
            return Base64.decode(string, Base64.NO_WRAP)
        }

        private fun ByteArray.encodeBase64(): String {
            return Base64.encodeToString(this, Base64.NO_WRAP)
        }

        // Layout: one byte IV length, the IV, then the cipher text
        class PayloadCodec {

            private val headerLength = 1

            /**
             * E.g. a 12-byte IV and 20 bytes of cipher text give 33 bytes: the value 12, then the
             * IV, then the cipher text.
             */
            fun pack(input: ByteArray, iv: ByteArray): ByteArray {
                return byteArrayOf()
                    .plus(iv.size.toByte())
                    .plus(iv)
                    .plus(input)
            }

            fun unpack(input: ByteArray): Pair<ByteArray, ByteArray> {
                // An empty input throws here, which readBytes turns into defaultValue.
                val ivLength = input[0].toInt()
                // For the 33-byte example the IV is bytes 1 to 12 and the cipher text bytes 13 to
                // 32; a length prefix past the end makes copyOfRange throw.
                val iv = input.copyOfRange(headerLength, headerLength + ivLength)
                val encryptedValue = input.copyOfRange(headerLength + ivLength, input.size)
                return iv to encryptedValue
            }
        }
    }
}
