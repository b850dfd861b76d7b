/*
 * Gives PinCodeEntry the fixed values of a second disabled-pin variant: a six-byte default
 * pattern, a hash of its own marker text as the empty pin, an attempt count of 6 and its own
 * storage key, all on top of the given KeyringStorage.
 */
package com.server.auditor.ssh.client.pincode

import com.server.auditor.ssh.client.encryption.EncryptionUtil
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage

class DisabledPinCode6(keyValueStorage: KeyringStorage)
    : PinCodeEntry(keyValueStorage)
{
    override val defaultPinValue: ByteArray
        get()
    {
        return sentinelBytes
    }

    override val emptyPinValue: ByteArray
        get()
    {
        // The marker text differs from DisabledPinCode4's, so the two variants hash to their own
        // empty-pin values.
        return EncryptionUtil.hash("disabled_pin_code_6_length").toByteArray()
    }

    override val attemptCount: Int
        get()
    {
        // The count is 6, and the default byte pattern below also holds six bytes.
        return 6
    }

    override val storageKey: String
        get()
    {
        return "365F6C656E6774685F70696E5F636F6465"
    }

    companion object
    {
        // defaultPinValue returns this shared array itself, so writing into it changes it for every
        // caller.
        private val sentinelBytes = byteArrayOf(-3, -4, -7, -2, -2, -4)
    }
}
