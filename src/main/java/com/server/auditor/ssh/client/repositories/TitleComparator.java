/*
 * Orders GroupDBModel records by title, using Kotlin compareValues, which places a null title
 * before any non-null one.
 */
package com.server.auditor.ssh.client.repositories;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.Comparator;

/**
 * Comparator for GroupDBModel (Group) record, using group title
 */
public final class TitleComparator<T> implements Comparator<T> {
    @Override public final int compare(T t1, T t2) {
        // Every T is cast, so any element that is not a GroupDBModel throws ClassCastException.
        GroupDBModel hostGroupA = (GroupDBModel)t1;
        GroupDBModel hostGroupB = (GroupDBModel)t2;
        return kotlin.comparisons.ComparisonsKt.compareValues(hostGroupA.getTitle(), hostGroupB.getTitle());
    }
}
