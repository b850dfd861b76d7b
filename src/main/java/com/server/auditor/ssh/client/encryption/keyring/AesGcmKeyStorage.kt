/*
 * Keeps small byte values encrypted in preferences under a 256-bit AES key that lives in the
 * Android keystore. initialize must run first: it creates the key on first use, loads the entry
 * into keyEntry and proves the key works, so any read or write before it fails on the unset field.
 * writeBytes encrypts with GCM, packs the provider-chosen IV in front of the ciphertext and stores
 * the result as Base64; readBytes reverses those steps. A value that is absent, empty, or fails to
 * decode, unpack or authenticate reads back as the caller's default.
 */
package com.server.auditor.ssh.client.encryption.keyring

import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusPreferences
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStore.PrivateKeyEntry
import java.security.KeyStore.SecretKeyEntry
import java.util.Calendar
import java.util.GregorianCalendar
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import javax.security.auth.x500.X500Principal

class AesGcmKeyStorage(private val keyStore: KeyStore,
                            private val repository: TermiusPreferences) : KeyringStorage() {

    /**
     * The keystore name of the key. A different name means a new key, and values written under the
     * old one would then read back as defaultValue.
     */
    private val alias = "termius_secret_key_api23_v1"

    private val transformation = "AES/GCM/NoPadding"

    private val payloadCodec = GcmPayloadCodec()

    private lateinit var keyEntry: SecretKeyEntry

    override fun getRepository(): TermiusPreferences = repository

    override fun initialize() {
        // Throws rather than returning, so the factory falls back to plain storage.
        if (Build.VERSION.SDK_INT < 23) {
            throw IllegalStateException("AES cipher in AndroidKeyStore supports " +
                    "only on Android M and above.")
        }

        // The key is made only once; later starts find the entry and reuse it, so values written
        // earlier stay readable.
        if (!keyStore.isKeyEntry(alias)) {
            val keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore"
            )

            val ksParamSpec = KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build()

            keyGenerator.init(ksParamSpec)

            keyGenerator.generateKey()
        }

        // No protection parameter is passed; if an entry of another kind sits under the alias, the
        // cast throws and so does initialize.
        keyEntry = keyStore.getEntry(alias, null) as SecretKeyEntry

        // Fails early for the same reason as in RsaKeyStorage.
        createEncryptCipher()
    }

    override fun readBytes(key: String, defaultValue: ByteArray): ByteArray {
        val encodedValue = repository.getString(key, "")
        // A missing preference and an empty string both count as nothing stored.
        if (encodedValue.isNullOrEmpty()) {
            return defaultValue
        }

        try {
            val payload = payloadCodec.unpack(decodeBase64(encodedValue!!))

            // The first element of the pair is the IV and the second is the ciphertext with
            // its tag.
            val cipher = createDecryptCipher(payload.first)

            // doFinal checks the tag, so changed or truncated data throws here instead of
            // returning wrong bytes.
            return cipher.doFinal(payload.second)
        } catch (e: Throwable) { }

        return defaultValue
    }

    override fun remove(key: String) {
        // Only the stored value goes; the keystore key stays for the other entries.
        repository.edit().remove(key).apply()
    }

    override fun writeBytes(key: String, value: ByteArray) {
        // No IV is passed, so the provider chooses one. It is read back after doFinal and
        // stored with the ciphertext, because decryption needs it.
        val cipher = createEncryptCipher()

        val encrypted = cipher.doFinal(value)
        val iv = cipher.iv

        // pack takes the ciphertext first and the IV second, but lays them out IV first. apply
        // writes in the background.
        repository.edit()
                .putString(key, encodeBase64(payloadCodec.pack(encrypted, iv)))
                .apply()
    }

    private fun createDecryptCipher(iv: ByteArray): Cipher {
        val cipher = Cipher.getInstance(transformation)

        // Tag length is 128 bits. The ciphertext from doFinal carries this 16-byte tag at its
        // end.
        val parameterSpec = GCMParameterSpec(128, iv)

        cipher.init(Cipher.DECRYPT_MODE, keyEntry.secretKey, parameterSpec)

        return cipher
    }

    /**
     * A fresh Cipher for each call, so each write gets its own IV from the provider.
     */
    private fun createEncryptCipher(): Cipher {
        val cipher = Cipher.getInstance(transformation)

        cipher.init(Cipher.ENCRYPT_MODE, keyEntry.secretKey)

        return cipher
    }

    private fun encodeBase64(value: ByteArray): String {
        return Base64.encodeToString(value, Base64.NO_WRAP)
    }

    private fun decodeBase64(value: String): ByteArray {
        return Base64.decode(value, Base64.NO_WRAP)
    }

    // Payload layout: [iv length (1 byte)][iv][ciphertext]
    class GcmPayloadCodec {

        private val version = 1

        fun pack(input: ByteArray, iv: ByteArray): ByteArray {
            // Example: a 12-byte IV and 5 bytes of plaintext (21 bytes of ciphertext with the
            // tag) pack to 1 + 12 + 21 = 34 bytes.
            return ByteArray(0).plus(iv.size.toByte()).plus(iv).plus(input)
        }

        fun unpack(input: ByteArray): Pair<ByteArray, ByteArray> {
            // The length prefix is read as a signed byte. Empty input throws here, and
            // readBytes turns that into defaultValue.
            val ivSize = input[0]
            // version (1) is used as the offset that skips the length byte.
            val iv = input.copyOfRange(version, version + ivSize)

            // Everything after the IV is ciphertext plus tag. Example: 34 bytes with a prefix of
            // 12 give the IV from offsets 1 to 13 and 21 data bytes.
            val data = input.copyOfRange(version + ivSize, input.size)

            return Pair(iv, data)
        }

    }
}
