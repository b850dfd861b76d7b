/*
 * Drives an OATH applet through a Transport that exchanges raw APDUs; the public constructor binds
 * it to an AndroidCard. Construction sends the select command, and its TLV reply supplies the key
 * id and, when present, a challenge that marks the applet locked. unlock answers that challenge
 * with HMAC-SHA1 under the secret KeyManager keeps for the key id, and checks the key's answer to
 * a challenge of its own. getCodes then requests codes for one time step. Every exchange passes
 * through send, which joins continuation replies, and close releases the connection.
 */
package com.server.auditor.ssh.client.nfc;

import com.server.auditor.ssh.client.yubikey.exceptions.AppletMissingException;
import com.server.auditor.ssh.client.yubikey.exceptions.AppletSelectException;
import com.server.auditor.ssh.client.yubikey.exceptions.PasswordRequiredException;
import com.server.auditor.ssh.client.yubikey.exceptions.UnsupportedAppletException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import nordpol.android.AndroidCard;

/**
 * A session with the OATH applet of a YubiKey read over NFC: it selects the applet, unlocks it with
 * the stored secret when it is protected, and calculates the time-based codes of its accounts.
 */
public class YubiKeyNeoSession {

    /** Sends one APDU and returns the response with its status word. */
    public interface Transport {
        /**
         * Must return the status word as the last two bytes, since statusWord reads every response
         * from its end.
         */
        byte[] transceive(byte[] apdu) throws IOException;
    }

    /**
     * The fifth byte, 0x07, is the length of the seven bytes that follow it.
     */
    private static final byte[] SELECT_OATH = {0x00, (byte) 0xA4, 0x04, 0x00, 0x07,
            (byte) 0xA0, 0x00, 0x00, 0x05, 0x27, 0x21, 0x01};
    private static final int SW_OK = 0x9000;
    private static final int SW_NOT_FOUND = 0x6A82;
    /**
     * Reply elements are one tag byte, one length byte (0 to 255), then that many value bytes, as
     * both parse and getCodes read them.
     */
    private static final byte TAG_NAME = 0x71;
    private static final byte TAG_RESPONSE = 0x75;
    private static final byte TAG_TRUNCATED = 0x76;
    private static final byte TAG_CHALLENGE = 0x74;
    private static final byte TAG_VERSION = 0x79;

    private final KeyManager keyManager;
    private final Transport transport;
    private final Closeable connection;
    /**
     * The name element of the select reply, used as the KeyManager lookup key; it is null when the
     * reply has no name element.
     */
    private byte[] keyId;
    /**
     * Non-null while the applet awaits authentication; unlock sets it to null on success, and
     * isLocked reports exactly that.
     */
    private byte[] challenge;

    public YubiKeyNeoSession(KeyManager keyManager, AndroidCard card) throws IOException,
            AppletMissingException, AppletSelectException, UnsupportedAppletException {
        this(keyManager, card::transceive, card::close);
    }

    /**
     * Lets a subclass supply any transport and connection; the public constructor passes the
     * card's own transceive and close.
     */
    protected YubiKeyNeoSession(KeyManager keyManager, Transport transport, Closeable connection) throws IOException,
            AppletMissingException, AppletSelectException, UnsupportedAppletException {
        this.keyManager = keyManager;
        this.transport = transport;
        this.connection = connection;
        // Selection happens inside the constructor, so an instance exists only when the applet was
        // selected and reported a version.
        byte[] response = send(SELECT_OATH);
        int sw = statusWord(response);
        if (sw == SW_NOT_FOUND) {
            throw new AppletMissingException("No OATH applet on this key");
        }
        if (sw != SW_OK) {
            throw new AppletSelectException(String.format("Selecting the OATH applet failed: %04x", sw));
        }
        // end excludes the two status bytes: for a 10-byte reply, end is 8, so a trailing 90 00 is
        // never read as a tag.
        Map<Byte, byte[]> tlv = parse(response, response.length - 2);
        if (!tlv.containsKey(TAG_VERSION)) {
            throw new UnsupportedAppletException("The OATH applet gives no version");
        }
        keyId = tlv.get(TAG_NAME);
        challenge = tlv.get(TAG_CHALLENGE);
    }

    public boolean isLocked() {
        return challenge != null;
    }

    /**
     * Answers the challenge kept from the select reply, so it needs isLocked to be true first.
     */
    public void unlock() throws IOException, PasswordRequiredException {
        // Missing secret gives PasswordRequiredException with false; a refused secret below gives
        // true, so callers can tell the two apart.
        byte[] secret = keyManager.getSecret(keyId);
        if (secret == null) {
            throw new PasswordRequiredException("A password is needed for this key", keyId, false);
        }
        // Eight random bytes the key must answer with the same HMAC, showing it holds the same
        // secret.
        byte[] ownChallenge = new byte[8];
        new SecureRandom().nextBytes(ownChallenge);
        byte[] answer = hmacSha1(secret, challenge);
        ByteArrayOutputStream apdu = new ByteArrayOutputStream();
        // The fifth byte is the data length: two tag-length pairs (4) plus the 20-byte HMAC-SHA1
        // answer and 8-byte challenge, 32 in all.
        apdu.write(new byte[]{0x00, (byte) 0xA3, 0x00, 0x00, (byte) (4 + answer.length + ownChallenge.length)}, 0, 5);
        apdu.write(TAG_RESPONSE);
        apdu.write(answer.length);
        apdu.write(answer, 0, answer.length);
        apdu.write(TAG_CHALLENGE);
        apdu.write(ownChallenge.length);
        apdu.write(ownChallenge, 0, ownChallenge.length);
        byte[] response = send(apdu.toByteArray());
        // Fails unless the status is 0x9000 and the key's response element equals HMAC-SHA1 of
        // ownChallenge; a reply without that element yields null and fails too.
        byte[] keyAnswer = parse(response, response.length - 2).get(TAG_RESPONSE);
        if (statusWord(response) != SW_OK || !Arrays.equals(keyAnswer, hmacSha1(secret, ownChallenge))) {
            throw new PasswordRequiredException("The stored password was refused", keyId, true);
        }
        // Clearing the challenge is what flips isLocked to false for later calls.
        challenge = null;
    }

    /** The codes for the given 30-second time step, each as a map with "label" and "code". */
    public List<Map<String, String>> getCodes(long timeStep) throws IOException {
        // Fifteen bytes: a five-byte header with data length 0x0A, then challenge tag, length 8
        // and the eight-byte time step; unset bytes stay 0.
        byte[] apdu = new byte[15];
        apdu[1] = (byte) 0xA4;
        apdu[3] = 0x01;
        apdu[4] = 0x0A;
        apdu[5] = TAG_CHALLENGE;
        apdu[6] = 0x08;
        // Big-endian: index 14 takes the lowest eight bits, so time step 0x0102 puts 0x02 at 14,
        // 0x01 at 13, zeros before.
        for (int i = 0; i < 8; i++) {
            apdu[14 - i] = (byte) (timeStep >>> (8 * i));
        }
        byte[] response = send(apdu);
        List<Map<String, String>> codes = new ArrayList<>();
        // A name element sets the label for every following code element until the next name, so
        // each code pairs with the nearest preceding name.
        String label = null;
        // Stops before the two status bytes, stepping over each element by its length whatever its
        // tag.
        for (int i = 0; i < response.length - 2; ) {
            byte tag = response[i];
            int length = response[i + 1] & 0xFF;
            byte[] value = Arrays.copyOfRange(response, i + 2, i + 2 + length);
            if (tag == TAG_NAME) {
                label = new String(value, "UTF-8");
            } else if (tag == TAG_TRUNCATED && length == 5) {
                // The first value byte is the digit count; the next four form a big-endian number
                // with its top bit masked off.
                int digits = value[0];
                int number = ((value[1] & 0x7F) << 24) | ((value[2] & 0xFF) << 16) | ((value[3] & 0xFF) << 8) | (value[4] & 0xFF);
                // Example: digits 6 and number 123456789 give 456789; a remainder of 4567 is
                // padded by the format to "004567".
                int modulus = (int) Math.pow(10, digits);
                Map<String, String> code = new HashMap<>();
                code.put("label", label);
                code.put("code", String.format("%0" + digits + "d", number % modulus));
                codes.add(code);
            }
            i += 2 + length;
        }
        return codes;
    }

    /**
     * Releases only the connection given at construction; the session holds no other resource.
     */
    public void close() throws IOException {
        connection.close();
    }

    /** Sends the APDU, collecting the rest of a long answer (status 61xx) into one response. */
    private byte[] send(byte[] apdu) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] response = transport.transceive(apdu);
        // A high status byte of 0x61 means more data waits; each such reply's data is kept and the
        // remainder requested with a four-byte command.
        while ((statusWord(response) >> 8) == 0x61) {
            data.write(response, 0, response.length - 2);
            response = transport.transceive(new byte[]{0x00, (byte) 0xA5, 0x00, 0x00});
        }
        // The last reply is appended whole, so [a b 61 10] then [c 90 00] give [a b c 90 00],
        // still ending in a status word.
        data.write(response, 0, response.length);
        return data.toByteArray();
    }

    /**
     * Joins the last two bytes unsigned, so 0x90 0x00 gives 0x9000; fewer than two bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int statusWord(byte[] response) {
        return ((response[response.length - 2] & 0xFF) << 8) | (response[response.length - 1] & 0xFF);
    }

    /**
     * Reads tag-length-value elements up to end into a map by tag. A repeated tag keeps its last
     * value, and copyOfRange pads a length running past the data with zeros.
     */
    private static Map<Byte, byte[]> parse(byte[] data, int end) {
        Map<Byte, byte[]> tlv = new HashMap<>();
        for (int i = 0; i + 1 < end; ) {
            int length = data[i + 1] & 0xFF;
            tlv.put(data[i], Arrays.copyOfRange(data, i + 2, i + 2 + length));
            i += 2 + length;
        }
        return tlv;
    }

    /**
     * Turns any JCA failure into IOException, so callers handle one checked type; the result is 20
     * bytes.
     */
    private static byte[] hmacSha1(byte[] key, byte[] message) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return mac.doFinal(message);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
