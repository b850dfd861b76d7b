/*
 * Two predicates that report whether an object's class carries the CryptField or the Cryptable
 * annotation; SshConfigBase.encrypt calls them with each reflected Field.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.crypto.Cryptable;

import java.lang.annotation.Annotation;

import kotlin.jvm.internal.Intrinsics;

public final class SshConfigBaseKt {
    public static final boolean isCryptField(Object target) {
        Intrinsics.checkNotNullParameter(target, "$this$isCryptField");
        // Reads the annotations declared on the runtime class of target itself, not those on any
        // member target may describe; for a Field argument that class is java.lang.reflect.Field.
        Annotation[] declaredAnnotations = target.getClass().getDeclaredAnnotations();
        Intrinsics.checkNotNullExpressionValue(declaredAnnotations, "this::class.java.declaredAnnotations");
        int length = declaredAnnotations.length;
        int i = 0;
        // Scans in order and returns true at the first CryptField found; an empty annotation array
        // gives false.
        while (i < length) {
            if (!(declaredAnnotations[i] instanceof CryptField)) {
                i++;
            } else {
                return true;
            }
        }
        return false;
    }

    public static final boolean isCryptable(Object target) {
        Intrinsics.checkNotNullParameter(target, "$this$isCryptable");
        Annotation[] declaredAnnotations = target.getClass().getDeclaredAnnotations();
        Intrinsics.checkNotNullExpressionValue(declaredAnnotations, "this::class.java.declaredAnnotations");
        int length = declaredAnnotations.length;
        int i = 0;
        while (i < length) {
            // Same scan as isCryptField, matching Cryptable instead.
            if (!(declaredAnnotations[i] instanceof Cryptable)) {
                i++;
            } else {
                return true;
            }
        }
        return false;
    }
}
