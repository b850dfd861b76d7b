/*
 * Uses reflection to encrypt and decrypt, in place, the annotated fields of model objects through
 * a StringCipher. decryptFields walks the declared fields of the class and every superclass,
 * replaces each ciphertext with its plain text, and reports failures to analytics by entity type.
 * encryptFields walks public fields, replaces strings with ciphertext and recurses into non-string
 * fields. The strict flag decides whether encryption failures return null or throw, and whether
 * Cryptable fields are encrypted at all.
 */
package com.server.auditor.ssh.client.encryption;

import android.util.Base64;

import com.valmenex.termius.libtermius.crypto.Utils;
import com.valmenex.terminal.utils.logging.LogUtils;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.crypto.Cryptable;
import com.server.auditor.ssh.client.crypto.DecryptionFallback;
import com.server.auditor.ssh.client.encryption.interfaces.StringCipher;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;
import com.server.auditor.ssh.client.utils.PasswordUtils;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.analytics.AvoTracker;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FieldEncryptor {
    private final StringCipher cryptoProvider;
    /**
     * Keyed by simple class name. decryptFields looks up the class that declares the failing
     * field, so an unmapped class reports a null entity type.
     */
    private Map<String, AvoTracker.EntityType> fieldTypes = new HashMap<>();
    /**
     * Set once in the constructor; it affects only encryptFields.
     */
    private boolean strict;

    public FieldEncryptor(StringCipher cryptoProvider, boolean strict) {
        this.cryptoProvider = cryptoProvider;
        this.strict = strict;

        // Mapping entity class names to their types
        fieldTypes.put("SshKey", AvoTracker.EntityType.PRIVATE_KEY);
        fieldTypes.put("IdentityWithoutForeign", AvoTracker.EntityType.IDENTITY);
        fieldTypes.put("Snippet", AvoTracker.EntityType.SNIPPET);
        fieldTypes.put("SshConfigWithoutForeign", AvoTracker.EntityType.SSHCONFIG);
        fieldTypes.put("TelnetConfigWithoutForeign", AvoTracker.EntityType.TELNET_CONFIG);
        fieldTypes.put("GroupFullData", AvoTracker.EntityType.GROUP);
        fieldTypes.put("HostWithoutForeign", AvoTracker.EntityType.HOST);
        fieldTypes.put("RuleWithoutForeign", AvoTracker.EntityType.PORT_FORWARDING_RULE);
        fieldTypes.put("PortKnocking", AvoTracker.EntityType.PORT_KNOCKING_RULE);
        fieldTypes.put("Tag", AvoTracker.EntityType.TAG);
        fieldTypes.put("KnownHost", AvoTracker.EntityType.KNOWN_HOST);
        fieldTypes.put("Proxy", AvoTracker.EntityType.PROXY);

    }

    /**
     * Quick format check on decoded bytes: more than 42 bytes, version 4 as read by Utils, and a
     * second byte of 1. It is used only to skip fields whose fallback is UNCHANGED.
     */
    private boolean isValidCiphertext(byte[] data) {
        return data.length > 42 &&
                Utils.getVersionFromCiphertext(data) == 4 &&
                data[1] == 1;
    }

    /**
     * <p>Decrypts all of the fields in 'model' that have the
     * {@link com.server.auditor.ssh.client.annotations.CryptField} or
     * {@link com.server.auditor.ssh.client.annotations.Cryptable}
     * annotation, returning 'modelClass'. If internal decryption fails for a
     * single field, will return null.</p>
     *
     * @param model       The object to be decrypted by reference.
     * @param modelClass  A class representing the expected output. If the
     *                    passed model is not an instance of this class, null
     *                    will be returned.
     * @param <T>         The class type for 'modelClass'
     * @return            If successful, will return the self as type 'T', if
     * internal operations fail, returns null.
     */
    public <T> T decryptFields(final Object model,
                               final Class<T> modelClass) {
        if (!modelClass.isInstance(model)) {
            return null;
        }

        // Use reflection here to crawl up the type hierarchy, reflecting
        // over all fields within a type if it is annotated and asking
        // the cryptoProvider to decrypt it, if it comes up NULL
        // we should return null
        Class<?> modelType = model.getClass();

        // Fields are read per declaring class, so private fields of superclasses are reached too;
        // the walk ends after Object.
        while (modelType != null) {
            Field[] fields = modelType.getDeclaredFields();

            for (Field field : fields) {
                Cryptable annotatedField = field.getAnnotation(Cryptable.class);
                // A field is handled when it carries CryptField or Cryptable, whatever the strict
                // flag.
                if (!field.isAnnotationPresent(CryptField.class) && annotatedField == null) {
                    continue;
                }

                try {
                    // Breaking out of this labeled block moves on to the next field; only a null
                    // result from the cipher reaches the failure path at its end.
                    setField:{
                        if (field.get(model) == null) {
                            continue;
                        }
                        String cipherText = String.valueOf(field.get(model));
                        // Base64.decode throws IllegalArgumentException on malformed input, which
                        // the catch below handles like an access failure.
                        boolean valid = this.isValidCiphertext(Base64.decode(cipherText, 0));

                        if (annotatedField != null) {
                            // With the UNCHANGED fallback, a value that fails the format check is
                            // kept as is, and the cipher is never called.
                            if (annotatedField.decryptionFallback().equals(DecryptionFallback.UNCHANGED)) {
                                if (!valid) {
                                    break setField;
                                }
                            }
                        }

                        // A null result from the cipher means failure; a non-null result replaces
                        // the field value in place.
                        String expectedPlainText = cryptoProvider.decrypt(cipherText);
                        if (expectedPlainText != null) {
                            field.set(model, expectedPlainText);
                            break setField;
                        }
                        // Models that expose an id are reported with entity type, id and
                        // ciphertext version; the version stays 0 when it cannot be read.
                        if (model instanceof CryptoErrorInterface) {
                            int entityId = ((CryptoErrorInterface) model).getId();
                            int version = 0;
                            try {
                                version = Utils.getVersionFromCiphertext(Base64.decode(cipherText, 0));
                            } catch (Exception ignored) {}
                            AvoTracker.EntityType entityType = fieldTypes.get(modelType.getSimpleName());
                            AnalyticsTracker.getInstance().trackCryptoFailure(AvoTracker.CipherDirection.DECRYPTION, entityType, entityId, version);
                        }
                        LogUtils.logger.logError("Decryption failed.");
                        // Fields decrypted earlier in the walk stay decrypted in the model even
                        // though null is returned.
                        return null;
                    }
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    // Reached when the field cannot be accessed, is not a String, or holds invalid
                    // Base64. UNCHANGED fields are skipped; any other field makes the whole call
                    // return null.
                    if (annotatedField != null &&
                            annotatedField.decryptionFallback().equals(DecryptionFallback.UNCHANGED)) {
                        continue;
                    }

                    // If we are not allowed to fallback, just return null
                    // and indicate a decryption failure.
                    LogUtils.logger.logError("Decrypt: clear field because could not decrypt");
                    return null;
                }
            }

            modelType = modelType.getSuperclass();
        }

        return modelClass.cast(model);
    }

    /**
     * Encrypts the public fields of the passed object that carry the CryptField
     * annotation, or the Cryptable annotation in strict mode. Fields that are
     * not strings are encrypted recursively.
     *
     * @param model       The object to be encrypted by reference.
     * @param modelType   A class representing the expected output. If the
     *                    passed model is not an instance of this class, null
     *                    will be returned.
     * @param <T>         The class type for 'modelType'
     * @return            Self as type T
     * @throws IllegalAccessException if a field cannot be accessed
     */
    public <T> T encryptFields(Object model,
                               Class<T> modelType) throws IllegalAccessException {
        if (!modelType.isInstance(model)) {
            return null;
        }

        boolean shouldCrypt;

        // getFields returns only public fields, inherited ones included, so non-public annotated
        // fields are never encrypted.
        Field[] fields = model.getClass().getFields();

        for (Field field : fields) {
            // Outside strict mode, Cryptable fields are skipped and only CryptField fields are
            // encrypted.
            boolean strictCryptable = strict && field.isAnnotationPresent(Cryptable.class);
            shouldCrypt = field.isAnnotationPresent(CryptField.class) || strictCryptable;
            if (!shouldCrypt) {
                continue;
            }

            if (field.getType().equals(String.class)) {
                String modelClearText = (String) field.get(model);
                // Non-strict mode passes the value through PasswordUtils.sanitize; strict mode
                // rejects a null string with IllegalArgumentException.
                if (!strict) {
                    modelClearText = PasswordUtils.sanitize(modelClearText);
                } else if (modelClearText == null) {
                    throw new IllegalArgumentException("Cryptable string is null");
                }
                String modelCipherText = cryptoProvider.encrypt(modelClearText);

                // When not strict, a failed encryption ends the walk with null, and fields
                // encrypted earlier stay encrypted.
                if (!strict && modelCipherText == null) {
                    return null;
                }

                // In strict mode a null ciphertext is an error
                if (modelCipherText == null) {
                    throw new LibsodiumEncryptException();
                }

                field.set(model, modelCipherText);
            } else {
                // Recursion uses the declared field type as the expected class. A null nested
                // value fails isInstance and returns null at once, which non-strict mode
                // tolerates. A non-null nested value that fails makes the whole call return null.
                // Strict mode ignores the nested result, because failures there throw.
                Object nestedModel = field.get(model);
                if (encryptFields(nestedModel, field.getType()) == null
                        && !strict && nestedModel != null) {
                    return null;
                }
            }
        }

        return modelType.cast(model);
    }
}
