/*
 * Holds the SSH settings sent in sync: color scheme, charset, port, font size, mosh and agent
 * forwarding flags, the mosh server command, environment variables and a nullable shared flag.
 * decrypt changes only environmentVariables, switching the object in place; encrypt sets that
 * field too and also walks the runtime class's declared fields by reflection, rewriting String
 * fields that the SshConfigBaseKt helpers accept.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.crypto.Cryptable;
import com.server.auditor.ssh.client.crypto.DecryptionFallback;
import com.server.auditor.ssh.client.encryption.interfaces.StringCipher;

import java.lang.reflect.Field;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

public class SshConfigBase implements Encryptable {
    @SerializedName("color_scheme")
    private final String colorScheme;
    @SerializedName("charset")
    private final String charset;
    @SerializedName("port")
    private final int port;
    @SerializedName("font_size")
    private final int fontSize;
    @SerializedName("use_mosh")
    private final boolean isUseMosh;
    @SerializedName("agent_forwarding")
    private final boolean isUseAgentForwarding;
    @SerializedName("mosh_server_command")
    @Cryptable(decryptionFallback = DecryptionFallback.UNCHANGED)
    private final String moshServerCommand;
    /**
     * The one mutable field; encrypt and decrypt replace its text, so whether it holds plaintext
     * or ciphertext depends on which was called last.
     */
    @SerializedName("env_variables")
    @CryptField
    private String environmentVariables;
    /**
     * Boxed, so it may be null, unlike the other flags.
     */
    @SerializedName("is_shared")
    private final Boolean isShared;

    public SshConfigBase(String colorScheme, String charset, int port, int fontSize, boolean isUseMosh, boolean isUseAgentForwarding, String moshServerCommand, String environmentVariables, Boolean isShared) {
        // colorScheme, charset, moshServerCommand and environmentVariables must be non-null or
        // construction fails here; isShared is not checked.
        Intrinsics.checkNotNullParameter(colorScheme, "colorScheme");
        Intrinsics.checkNotNullParameter(charset, "charset");
        Intrinsics.checkNotNullParameter(moshServerCommand, "moshServerCommand");
        Intrinsics.checkNotNullParameter(environmentVariables, "environmentVariables");
        this.colorScheme = colorScheme;
        this.charset = charset;
        this.port = port;
        this.fontSize = fontSize;
        this.isUseMosh = isUseMosh;
        this.isUseAgentForwarding = isUseAgentForwarding;
        this.moshServerCommand = moshServerCommand;
        this.environmentVariables = environmentVariables;
        this.isShared = isShared;
    }

    public final String getCharset() {
        return this.charset;
    }

    public final String getColorScheme() {
        return this.colorScheme;
    }

    public final String getEnvironmentVariables() {
        return this.environmentVariables;
    }

    public final int getFontSize() {
        return this.fontSize;
    }

    public final String getMoshServerCommand() {
        return this.moshServerCommand;
    }

    public final int getPort() {
        return this.port;
    }

    public final Boolean isShared() {
        return this.isShared;
    }

    public final boolean isUseAgentForwarding() {
        return this.isUseAgentForwarding;
    }

    public final boolean isUseMosh() {
        return this.isUseMosh;
    }

    public final void setEnvironmentVariables(String environmentVariables) {
        // Rejects null, keeping environmentVariables non-null for encrypt and decrypt.
        Intrinsics.checkNotNullParameter(environmentVariables, "<set-?>");
        this.environmentVariables = environmentVariables;
    }

    // Bit 2 of mask selects an empty charset.
    public SshConfigBase(String colorScheme, String charset, int port, int fontSize, boolean isUseMosh, boolean isUseAgentForwarding, String moshServerCommand, String environmentVariables, Boolean isShared, int mask, DefaultConstructorMarker marker) {
        this(colorScheme, (mask & 2) != 0 ? "" : charset, port, fontSize, isUseMosh, isUseAgentForwarding, moshServerCommand, environmentVariables, isShared);
    }

    @Override
    public void decrypt(StringCipher decryptor) {
        Intrinsics.checkNotNullParameter(decryptor, "decryptor");
        // Only environmentVariables is decrypted; moshServerCommand and the other fields are left
        // as they are.
        String decrypt = decryptor.decrypt(this.environmentVariables);
        // A null result from the cipher fails this check before the assignment, leaving the old
        // value in place.
        Intrinsics.checkNotNullExpressionValue(decrypt, "decryptedEnvironmentVariables");
        this.environmentVariables = decrypt;
    }

    @Override
    public void encrypt(StringCipher encryptor) {
        Intrinsics.checkNotNullParameter(encryptor, "encryptor");
        // Encrypts the current plaintext before the loop and assigns it only after, so
        // environmentVariables ends as one encryption of its original value even if the loop also
        // rewrote that field.
        String encrypt = encryptor.encrypt(this.environmentVariables);
        // getClass() is the runtime class, so for a subclass this lists only the subclass's own
        // fields, not those declared in SshConfigBase.
        Field[] declaredFields = getClass().getDeclaredFields();
        Intrinsics.checkNotNullExpressionValue(declaredFields, "this::class.java.declaredFields");
        int length = declaredFields.length;
        for (int i = 0; i < length; i++) {
            Field field = declaredFields[i];
            Intrinsics.checkNotNullExpressionValue(field, "it");
            Timber.d("Field name: " + field.getName(), new Object[0]);
            // Each Field object is passed to the SshConfigBaseKt helpers, and only fields of type
            // String that one of them accepts are rewritten.
            if ((SshConfigBaseKt.isCryptable(field) || SshConfigBaseKt.isCryptField(field)) && Intrinsics.areEqual(field.getType(), String.class)) {
                try {
                    Object value = field.get(this);
                    if (!(value instanceof String)) {
                        value = null;
                    }
                    String plainText = (String) value;
                    // A null value is encrypted as the empty string, so the field ends non-null
                    // after the call.
                    if (plainText == null) {
                        plainText = "";
                    }
                    field.set(this, encryptor.encrypt(plainText));
                } catch (IllegalArgumentException e) {
                    Timber.e(e);
                } catch (IllegalAccessException e) {
                    Timber.e(e);
                }
            }
        }
        Intrinsics.checkNotNullExpressionValue(encrypt, "encryptedEnvironmentVariables");
        this.environmentVariables = encrypt;
    }
}
