/*
 * Supplies the fixed values that a PinCodeEntry built on the given KeyringStorage reads: a
 * constant byte pattern as the default pin, a hashed marker text as the empty pin, an attempt
 * count of 4 and a storage key, each returned from a getter with no state of its own.
 */
package com.server.auditor.ssh.client.pincode

import com.server.auditor.ssh.client.encryption.EncryptionUtil
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage

class DisabledPinCode4(keyValueStorage: KeyringStorage)
    : PinCodeEntry(keyValueStorage)
{
    override val defaultPinValue: ByteArray
        get()
    {
        // Returns the companion's array itself, so every read gives the same instance.
        return sentinelBytes
    }

    override val emptyPinValue: ByteArray
        get()
    {
        return EncryptionUtil.hash("disabled_pin_code").toByteArray()
    }

    override val attemptCount: Int
        get()
    {
        return 4
    }

    /**
     * Differs from the key in DisabledPinCode6, so the two entries each name their own stored
     * value.
     */
    override val storageKey: String
        get()
    {
        return "70696E5F73637265656E5F696E74656E745F636F6465"
    }

    companion object
    {
        // defaultPinValue returns this shared array itself, so writing into it changes it for every
        // caller.
        private val sentinelBytes = byteArrayOf(-3, -4, -5, -1)
    }
}
