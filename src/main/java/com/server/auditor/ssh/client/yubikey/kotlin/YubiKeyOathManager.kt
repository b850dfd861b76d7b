/*
 * Finds the first USB interface of the smart-card class, opens the device, claims that interface
 * and wraps the connection in a CcidConnection. Every exchange puts a 10-byte header in front of
 * the payload, sends it on the bulk out endpoint and reads one reply from bulk in, whose header
 * gives the payload length. Exchanges run one after another on the calling thread, and each
 * transfer waits up to five seconds.
 */
package com.server.auditor.ssh.client.yubikey.kotlin

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import java.io.Closeable
import java.io.IOException

/** Opens a YubiKey plugged in over USB as a smart card reader (CCID) that takes APDUs. */
class YubiKeyOathManager {

    /** A CCID slot: each APDU goes out as one XfrBlock message and comes back as one DataBlock. */
    class CcidConnection(
        private val connection: UsbDeviceConnection,
        private val bulkOut: UsbEndpoint,
        private val bulkIn: UsbEndpoint
    ) : Closeable {
        /**
         * Goes into header byte 6 and rises by one per message; toByte wraps it, so the 257th
         * message carries 0 again.
         */
        private var sequence = 0

        init {
            // Sent once, from the constructor, before any APDU and with an empty payload; its
            // reply is dropped, and a failure throws out of the constructor.
            exchange(0x62, ByteArray(0))
        }

        fun transceive(apdu: ByteArray): ByteArray = exchange(0x6F, apdu)

        private fun exchange(type: Int, data: ByteArray): ByteArray {
            // Header: byte 0 is the type, bytes 1 to 4 the payload length and byte 6 the sequence;
            // the other header bytes stay zero.
            val message = ByteArray(10 + data.size)
            message[0] = type.toByte()
            // Little-endian: a 300-byte APDU (0x012C) gives the bytes 0x2C, 0x01, 0, 0.
            for (i in 0..3) message[1 + i] = (data.size shr (8 * i)).toByte()
            message[6] = (sequence++).toByte()
            data.copyInto(message, 10)
            // bulkTransfer returns a negative count when the transfer fails or times out.
            if (connection.bulkTransfer(bulkOut, message, message.size, TIMEOUT_MS) < 0) {
                throw IOException("Sending to the key failed")
            }
            // Room for 64 packets of the endpoint's size, counting at least 64 bytes each, so
            // 64-byte packets give a 4096-byte buffer.
            val buffer = ByteArray(bulkIn.maxPacketSize.coerceAtLeast(64) * 64)
            val read = connection.bulkTransfer(bulkIn, buffer, buffer.size, TIMEOUT_MS)
            // A reply under 10 bytes cannot even hold the header.
            if (read < 10) throw IOException("No answer from the key")
            var length = 0
            for (i in 0..3) length = length or ((buffer[1 + i].toInt() and 0xFF) shl (8 * i))
            // The reply's length field is read the same little-endian way, and only the payload
            // after the header is returned.
            return buffer.copyOfRange(10, 10 + length)
        }

        override fun close() {
            connection.close()
        }
    }

    companion object {
        private const val TIMEOUT_MS = 5000

        fun openConnection(usbManager: UsbManager, device: UsbDevice): CcidConnection {
            for (i in 0 until device.interfaceCount) {
                val usbInterface = device.getInterface(i)
                if (usbInterface.interfaceClass != UsbConstants.USB_CLASS_CSCID) continue
                var bulkIn: UsbEndpoint? = null
                var bulkOut: UsbEndpoint? = null
                for (e in 0 until usbInterface.endpointCount) {
                    val endpoint = usbInterface.getEndpoint(e)
                    if (endpoint.type != UsbConstants.USB_ENDPOINT_XFER_BULK) continue
                    // Any bulk endpoint that is not IN counts as OUT; when there are several, the
                    // last of each direction wins.
                    if (endpoint.direction == UsbConstants.USB_DIR_IN) bulkIn = endpoint else bulkOut = endpoint
                }
                // The device is opened only once a smart-card interface is found; null from
                // openDevice becomes an IOException.
                val connection = usbManager.openDevice(device) ?: throw IOException("The key cannot be opened")
                // Passing true lets the claim take the interface away from a kernel driver.
                connection.claimInterface(usbInterface, true)
                // Only the first smart-card interface is ever tried: missing endpoints there throw
                // instead of moving on to the next one.
                return CcidConnection(connection, bulkOut ?: throw IOException("No bulk out endpoint"),
                    bulkIn ?: throw IOException("No bulk in endpoint"))
            }
            throw IOException("The device is no smart card reader")
        }
    }
}
