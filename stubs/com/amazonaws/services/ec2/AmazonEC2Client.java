/*
 * Stand-in for the EC2 client of the AWS SDK for Android (aws-android-sdk-ec2), which no registry
 * serves; the served EC2 client of the AWS SDK for Java needs that SDK's own core, whose classes
 * clash with the Android SDK core the app's S3 client is built on. This one makes the call the app
 * uses, DescribeInstances, over EC2's query API: a form POST to the region's EC2 endpoint, signed
 * with the Android SDK core's SigV4 signer, its XML answer read into the model types.
 */
package com.amazonaws.services.ec2;

import android.util.Xml;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.ec2.model.DescribeInstancesResult;
import com.amazonaws.services.ec2.model.Instance;
import com.amazonaws.services.ec2.model.Reservation;
import com.amazonaws.services.ec2.model.Tag;
import com.amazonaws.util.HttpUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

public class AmazonEC2Client {
    private final AWSCredentials credentials;
    private Region region = Region.getRegion(Regions.DEFAULT_REGION);

    public AmazonEC2Client(AWSCredentials credentials) {
        this.credentials = credentials;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public DescribeInstancesResult describeInstances() {
        DefaultRequest<Void> request = new DefaultRequest<>("AmazonEC2");
        request.setEndpoint(URI.create("https://" + region.getServiceEndpoint("ec2")));
        request.setHttpMethod(HttpMethodName.POST);
        request.addParameter("Action", "DescribeInstances");
        request.addParameter("Version", "2016-11-15");
        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        AWS4Signer signer = new AWS4Signer();
        signer.setServiceName("ec2");
        signer.setRegionName(region.getName());
        signer.sign(request, credentials);
        try {
            HttpURLConnection connection = (HttpURLConnection) request.getEndpoint().toURL().openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(HttpUtils.encodeParameters(request).getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Unlike the SDK client, which reads the error code and message from the XML body
                // into the exception, only the status code is set here.
                AmazonServiceException refused = new AmazonServiceException("EC2 refused DescribeInstances");
                refused.setStatusCode(connection.getResponseCode());
                throw refused;
            }
            try (InputStream in = connection.getInputStream()) {
                return parse(in);
            }
        } catch (IOException | XmlPullParserException e) {
            throw new AmazonClientException("DescribeInstances failed", e);
        }
    }

    /** Reads reservationSet/item/instancesSet/item elements, with their placement and tagSet. */
    private static DescribeInstancesResult parse(InputStream in) throws IOException, XmlPullParserException {
        DescribeInstancesResult result = new DescribeInstancesResult();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        Deque<String> path = new ArrayDeque<>();
        StringBuilder text = new StringBuilder();
        Reservation reservation = null;
        Instance instance = null;
        Tag tag = null;
        // Only tags, availability zone, instance type, platform, architecture, private IP and DNS
        // name are read. The SDK client's unmarshaller fills every element of the answer,
        // including instance ids, states and the nextToken used to request a further page.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String parent = path.peek();
                if ("item".equals(parser.getName()) && "reservationSet".equals(parent)) {
                    reservation = new Reservation();
                    result.getReservations().add(reservation);
                } else if ("item".equals(parser.getName()) && "instancesSet".equals(parent) && reservation != null) {
                    instance = new Instance();
                    reservation.getInstances().add(instance);
                } else if ("item".equals(parser.getName()) && "tagSet".equals(parent) && instance != null) {
                    tag = new Tag();
                    instance.getTags().add(tag);
                }
                path.push(parser.getName());
                text.setLength(0);
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                String name = path.pop();
                String value = text.toString().trim();
                if (tag != null && "key".equals(name)) {
                    tag.setKey(value);
                } else if (tag != null && "value".equals(name)) {
                    tag.setValue(value);
                } else if ("tagSet".equals(name)) {
                    tag = null;
                } else if (instance != null && "availabilityZone".equals(name)) {
                    instance.getPlacement().setAvailabilityZone(value);
                } else if (instance != null && "instanceType".equals(name)) {
                    instance.setInstanceType(value);
                } else if (instance != null && "platform".equals(name)) {
                    instance.setPlatform(value);
                } else if (instance != null && "architecture".equals(name)) {
                    instance.setArchitecture(value);
                } else if (instance != null && "privateIpAddress".equals(name)) {
                    instance.setPrivateIpAddress(value);
                } else if (instance != null && "dnsName".equals(name)) {
                    instance.setPublicDnsName(value);
                }
                text.setLength(0);
            }
        }
        return result;
    }
}
