package com.server.auditor.ssh.client.yubikey.kotlin

import com.server.auditor.ssh.client.nfc.KeyManager
import com.server.auditor.ssh.client.nfc.YubiKeyNeoSession

/** The OATH applet session of a YubiKey plugged in over USB. */
class YubiKeyOathSession(keyManager: KeyManager, connection: YubiKeyOathManager.CcidConnection) :
    YubiKeyNeoSession(keyManager, YubiKeyNeoSession.Transport { connection.transceive(it) }, connection)
