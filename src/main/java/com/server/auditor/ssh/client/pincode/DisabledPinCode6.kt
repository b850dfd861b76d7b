package com.server.auditor.ssh.client.pincode

import com.server.auditor.ssh.client.encryption.EncryptionUtil
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage

/**
 * Six attempts. The default and empty pins are fixed values, the same for every instance.
 */
class DisabledPinCode6(keyValueStorage: KeyringStorage)
    : PinCodeEntry(keyValueStorage)
{
    override fun getDefaultPin(): ByteArray
    {
        return sentinelBytes
    }

    override fun getEmptyPin(): ByteArray
    {
        return EncryptionUtil.hash("disabled_pin_code_6_length").toByteArray()
    }

    override fun getAttemptCount(): Int
    {
        return 6
    }

    override fun getStorageKey(): String
    {
        return "365F6C656E6774685F70696E5F636F6465"
    }

    companion object
    {
        // getDefaultPin returns this shared array itself, so writing into it changes it for every
        // caller.
        private val sentinelBytes = byteArrayOf(-3, -4, -7, -2, -2, -4)
    }
}
