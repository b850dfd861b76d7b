/*
 * Finds the active in-app message: from a container's messages it takes the first one whose force
 * flag is set and wraps its id and action in a NotificationAction, or yields null.
 * InAppMessageViewModel passes it to Transformations.map.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.arch.core.util.Function;

import java.util.Iterator;

public final class ActiveMessageMapper<I, O> implements Function {
    // Maps the message container to an action for the first message that forces an action.
    @Override
    public final Object apply(Object input) {
        Iterator<InAppMessageModel> iterator = ((InAppMessageContainer)input).getInAppMessages().iterator();

        InAppMessageModel message;
        // An empty iterator, or one scanned to the end, leaves message null, so no action is
        // built.
        do {
            if (!iterator.hasNext()) {
                message = null;
                break;
            }

            message = (InAppMessageModel)iterator.next();
        } while(!message.isForceToDoAction());

        InAppMessageModel msg = message;
        NotificationAction result;
        if (msg != null) {
            result = (NotificationAction)(new NotificationAction(msg.getId(), msg.getAction()));
        } else {
            result = null;
        }

        return result;
    }
}
