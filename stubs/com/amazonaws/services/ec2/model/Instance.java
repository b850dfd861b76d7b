/*
 * Stand-in for the AWS SDK's EC2 model type (aws-android-sdk-ec2 is not served): plain data, the
 * members the app reads. One EC2 instance as DescribeInstances lists it.
 */
package com.amazonaws.services.ec2.model;

import java.util.ArrayList;
import java.util.List;

public class Instance {
    private String instanceType;
    private final Placement placement = new Placement();
    private String platform;
    private String architecture;
    private String privateIpAddress;
    private String publicDnsName;
    private final List<Tag> tags = new ArrayList<>();

    public String getInstanceType() {
        return instanceType;
    }

    public void setInstanceType(String instanceType) {
        this.instanceType = instanceType;
    }

    /**
     * The placement is created with the instance here, so this never gives null and there is no
     * setPlacement; in the SDK it stays null until set.
     */
    public Placement getPlacement() {
        return placement;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getArchitecture() {
        return architecture;
    }

    public void setArchitecture(String architecture) {
        this.architecture = architecture;
    }

    public String getPrivateIpAddress() {
        return privateIpAddress;
    }

    public void setPrivateIpAddress(String privateIpAddress) {
        this.privateIpAddress = privateIpAddress;
    }

    public String getPublicDnsName() {
        return publicDnsName;
    }

    public void setPublicDnsName(String publicDnsName) {
        this.publicDnsName = publicDnsName;
    }

    public List<Tag> getTags() {
        return tags;
    }
}
