/*
 * Kept at run time so the fields that carry it can be found by reflection. A field annotated
 * without arguments gets the NONE fallback.
 */
package com.server.auditor.ssh.client.crypto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A field FieldEncryptor handles in strict mode; the fallback says what a failed decrypt does. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Cryptable {
    DecryptionFallback decryptionFallback() default DecryptionFallback.NONE;
}
