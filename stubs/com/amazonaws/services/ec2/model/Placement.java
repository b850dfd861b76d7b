/*
 * Stand-in for the AWS SDK's EC2 model type (aws-android-sdk-ec2 is not served): plain data, the
 * members the app reads. Where an EC2 instance runs.
 */
package com.amazonaws.services.ec2.model;

public class Placement {
    private String availabilityZone;

    public String getAvailabilityZone() {
        return availabilityZone;
    }

    public void setAvailabilityZone(String availabilityZone) {
        this.availabilityZone = availabilityZone;
    }
}
