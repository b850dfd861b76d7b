/*
 * Does the whole key creation in one call: JSch generates the pair, both halves are written to
 * memory and the pair is disposed, then a model is built and stored, inserted or updated by title.
 * Any exception, an unsupported key type included, is logged and turned into false, so callers
 * only learn success or failure.
 */
package com.server.auditor.ssh.client.keymanager

import com.jcraft.jsch.JSch
import com.jcraft.jsch.KeyPair
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.valmenex.terminal.transport.ssh.keys.SshKeyType
import com.valmenex.terminal.utils.logging.LogUtils
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Generates a key pair of the given type and size, writes the private key (encrypted when a
 * passphrase is given; Ed25519 in the OpenSSH format with [rounds] KDF rounds) and the public key
 * line with the title as comment, and stores it as an ssh key. A key with the same title is
 * overwritten. The passphrase is stored only with [savePassphrase].
 */
class KeyGenerator(
    private val title: String,
    private val passphrase: String?,
    private val keySize: Int,
    private val keyType: SshKeyType,
    private val rounds: Int,
    private val savePassphrase: Boolean
) {

    fun generate(): Boolean {
        return try {
            val pair = KeyPair.genKeyPair(JSch(), jschType(keyType), keySize)
            // An empty passphrase is treated like none, so the key is written unencrypted.
            val pass = if (passphrase.isNullOrEmpty()) null else passphrase.toByteArray()
            val privateKey = ByteArrayOutputStream()
            if (keyType == SshKeyType.ED25519) {
                // Only Ed25519 uses the rounds value; the other types use JSch's default private
                // key format and ignore it.
                pair.writeOpenSSHv1PrivateKey(privateKey, pass, rounds)
            } else {
                pair.writePrivateKey(privateKey, pass)
            }
            val publicKey = ByteArrayOutputStream()
            pair.writePublicKey(publicKey, title)
            // Comes after both writes, since they need the key material that dispose clears.
            pair.dispose()

            // The passphrase is still used for encryption above even when it is not saved here.
            val model = SshKeyDBModel(title, if (savePassphrase) passphrase else null,
                privateKey.toString(), publicKey.toString().trim())
            model.keyType = keyType.name
            // English locale, so the digits stay ASCII whatever the device language; the time is
            // the device's local time.
            model.dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date())
            store(model)
            true
        } catch (e: Exception) {
            LogUtils.ErrorLogger.logException(e)
            false
        }
    }

    private fun store(model: SshKeyDBModel) {
        val factory = SAFactory.getInstance()
        val existing = factory.sshKeyDBAdapter.getItemByLabel(title)
        if (existing == null) {
            factory.sshKeyApiAdapter.postItem(model)
        } else {
            // The existing row's ids and timestamp are carried over, so putItem updates that row
            // instead of adding a second one.
            model.idInDatabase = existing.idInDatabase
            model.idOnServer = existing.idOnServer
            model.updatedAtTime = existing.updatedAtTime
            factory.sshKeyApiAdapter.putItem(model)
        }
    }

    /**
     * Its init runs when the class is initialized, before any generate call, so the setting is in
     * place for the first key.
     */
    private companion object {
        init {
            // BouncyCastle's Ed25519, as Android's own security providers hand out other key types.
            JSch.setConfig("keypairgen.eddsa", "com.jcraft.jsch.bc.KeyPairGenEdDSA")
        }
    }

    private fun jschType(type: SshKeyType): Int = when (type) {
        SshKeyType.RSA -> KeyPair.RSA
        SshKeyType.DSA -> KeyPair.DSA
        SshKeyType.ECDSA -> KeyPair.ECDSA
        SshKeyType.ED25519 -> KeyPair.ED25519
        // Thrown inside generate's try, so NONE ends as a logged failure and false.
        SshKeyType.NONE -> throw IllegalArgumentException("No key type")
    }
}
