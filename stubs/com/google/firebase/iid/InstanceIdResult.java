// Stand-in for Firebase Instance ID (see FirebaseInstanceId): the id and push token of a device.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
