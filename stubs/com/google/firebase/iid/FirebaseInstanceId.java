// Stand-in for Firebase Instance ID (the push-token service of the Firebase backend, which this
// build has no project on): asking for the instance id always fails, so no push token is issued.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException("No Firebase project: push tokens are not available"));
    }
}
