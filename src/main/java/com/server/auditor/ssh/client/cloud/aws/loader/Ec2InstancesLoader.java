/*
 * Runs on the loader's background thread. It builds an EC2 client from the bundle's keys, points
 * it at the named region and flattens the instances of every reservation into one list. The bundle
 * is kept as given and read again on each load.
 */
package com.server.auditor.ssh.client.cloud.aws.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.ec2.AmazonEC2Client;
import com.amazonaws.services.ec2.model.Instance;
import com.amazonaws.services.ec2.model.Reservation;
import com.valmenex.terminal.utils.logging.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the EC2 instances of one region ("regions") with the keys in its bundle ("access_key",
 * "secret_key"); null when AWS refuses them or can't be reached.
 */
public class Ec2InstancesLoader extends AsyncTaskLoader<List<Instance>> {
    private final Bundle data;

    public Ec2InstancesLoader(Context context, Bundle data) {
        super(context);
        this.data = data;
    }

    @Override
    public List<Instance> loadInBackground() {
        AmazonEC2Client client = new AmazonEC2Client(
                new BasicAWSCredentials(data.getString("access_key"), data.getString("secret_key")));
        client.setRegion(Region.getRegion(data.getString("regions")));
        try {
            List<Instance> instances = new ArrayList<>();
            // describeInstances with no filter covers every instance the keys can see in that
            // region. A region with none gives an empty list, not null.
            for (Reservation reservation : client.describeInstances().getReservations()) {
                instances.addAll(reservation.getInstances());
            }
            return instances;
        } catch (AmazonClientException e) {
            ErrorLogger.report(e);
            return null;
        }
    }
}
