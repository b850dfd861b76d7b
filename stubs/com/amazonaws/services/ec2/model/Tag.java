/*
 * Stand-in for the AWS SDK's EC2 model type (aws-android-sdk-ec2 is not served): plain data, the
 * members the app reads. A tag of an EC2 instance.
 */
package com.amazonaws.services.ec2.model;

public class Tag {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
