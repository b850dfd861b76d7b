/*
 * Stand-in for the AWS SDK's EC2 model type (aws-android-sdk-ec2 is not served): plain data. The
 * instances started by one launch request.
 */
package com.amazonaws.services.ec2.model;

import java.util.ArrayList;
import java.util.List;

public class Reservation {
    private final List<Instance> instances = new ArrayList<>();

    public List<Instance> getInstances() {
        return instances;
    }
}
