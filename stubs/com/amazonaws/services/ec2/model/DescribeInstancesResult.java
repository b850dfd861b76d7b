/*
 * Stand-in for the AWS SDK's EC2 model type (aws-android-sdk-ec2 is not served): plain data. The
 * answer to DescribeInstances.
 */
package com.amazonaws.services.ec2.model;

import java.util.ArrayList;
import java.util.List;

public class DescribeInstancesResult {
    private final List<Reservation> reservations = new ArrayList<>();

    public List<Reservation> getReservations() {
        return reservations;
    }
}
