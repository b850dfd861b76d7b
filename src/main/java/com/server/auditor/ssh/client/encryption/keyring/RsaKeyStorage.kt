/*
 * Keeps small byte values in preferences, encrypted with RSA under a 3072-bit key pair held in the
 * Android keystore. initialize creates the pair on first use through KeyPairGeneratorSpec, which
 * needs the application context, then loads the private key entry that every later call relies on.
 * writeBytes encrypts with the certificate's public key and stores the result as Base64; readBytes
 * decodes it and decrypts it with the private key. There is no IV or framing: each stored value is
 * a single RSA block.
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

class RsaKeyStorage(private val keyStore: KeyStore,
                         private val repository: TermiusPreferences) : KeyringStorage() {

    /**
     * The keystore name of the pair. A different name means a new pair, and values written before
     * would then read back as defaultValue.
     */
    private val alias = "termius_secret_key_pair_api21_v1"

    private val transformation = "RSA/ECB/PKCS1Padding"

    private lateinit var keyEntry: PrivateKeyEntry

    override fun getRepository(): TermiusPreferences = repository

    override fun initialize() {
        if (!keyStore.isKeyEntry(alias)) {
            val keyPairGenerator = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_RSA,
                    "AndroidKeyStore"
            )

            val today = GregorianCalendar()
            val evenYOY = GregorianCalendar()
            // Sets the certificate validity window for the generated pair to 20 years.
            evenYOY.add(Calendar.YEAR, 20) // 20 years from now

            val keySpec = KeyPairGeneratorSpec.Builder(TermiusApplication.getAppContext())
                    .setAlias(alias)
                    .setSubject(X500Principal("CN=$alias"))
                    .setKeySize(3072)
                    .setStartDate(today.time)
                    .setEndDate(evenYOY.time)
                    .setSerialNumber(BigInteger.valueOf(1337))
                    .build()

            keyPairGenerator.initialize(keySpec)

            keyPairGenerator.genKeyPair()
        }

        // Runs after the optional generation, so it finds the pair made above. A non-private-key
        // entry under the alias makes the cast throw.
        keyEntry = keyStore.getEntry(alias, null) as PrivateKeyEntry

        // Builds a cipher once so that an unusable key throws during initialize, inside the
        // factory's fallback.
        createEncryptCipher()
    }

    override fun readBytes(key: String, defaultValue: ByteArray): ByteArray {
        val encodedValue = repository.getString(key, "")
        if (encodedValue.isNullOrEmpty()) {
            return defaultValue
        }

        // Any decode or decrypt error is swallowed and defaultValue is returned.
        try {
            val encryptedValue = decodeBase64(encodedValue!!)

            val cipher = createDecryptCipher()

            // With a 3072-bit key a valid ciphertext is exactly 384 bytes; any other length throws
            // and ends in defaultValue.
            return cipher.doFinal(encryptedValue)
        } catch (e: Throwable) { }

        return defaultValue
    }

    override fun remove(key: String) {
        repository.edit().remove(key).apply()
    }

    /**
     * RSA/PKCS1 with a 3072-bit key encrypts at most 384 - 11 = 373 bytes, and doFinal throws
     * for longer values.
     */
    override fun writeBytes(key: String, value: ByteArray) {
        val cipher = createEncryptCipher()

        // PKCS#1 padding is randomised, so writing the same value twice stores different text each
        // time.
        val encrypted = cipher.doFinal(value)

        // Each stored value is 384 bytes, which Base64 turns into 512 characters.
        repository.edit().putString(key, encodeBase64(encrypted)).apply()
    }

    private fun createDecryptCipher(): Cipher {
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.DECRYPT_MODE, keyEntry.privateKey)

        return cipher
    }

    private fun createEncryptCipher(): Cipher {
        val cipher = Cipher.getInstance(transformation)
        // Encryption needs only the public key from the stored certificate; decryption needs the
        // private key.
        cipher.init(Cipher.ENCRYPT_MODE, keyEntry.certificate.publicKey)

        return cipher
    }

    private fun encodeBase64(value: ByteArray): String {
        return Base64.encodeToString(value, Base64.NO_WRAP)
    }

    private fun decodeBase64(value: String): ByteArray {
        return Base64.decode(value, Base64.NO_WRAP)
    }

}
