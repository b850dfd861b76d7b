/*
 * Stand-in for the cloud storage service (Amazon S3's REST API), which can't be had. All state is
 * in memory: accounts by access key, each with its buckets. It answers the two calls the app makes:
 * list buckets (GET /) and list a bucket's objects (GET /<bucket>, always empty here); as EC2's
 * query API it answers DescribeInstances (a form POST) with the account's instances, for the host
 * import. The account is found from the access key in the Authorization header; signatures are not
 * checked. It speaks HTTPS with the given TLS context, as the SDK's clients always do. Point the SDK
 * at it with a regions file (system property com.amazonaws.regions.RegionUtils.fileOverride) whose
 * s3 and ec2 endpoint hostname is getHostAndPort().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public final class S3StandIn {
    private static final Pattern ACCESS_KEY = Pattern.compile("(?:Credential=|AWS )([^/:,\\s]+)");

    private final HttpServer server;
    private final Map<String, List<String>> bucketsByKey = new ConcurrentHashMap<>();
    private final Map<String, List<String>> instancesByKey = new ConcurrentHashMap<>();

    private S3StandIn(HttpServer server) {
        this.server = server;
    }

    public static S3StandIn start(String host, int port, SSLContext tls) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(host, port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        S3StandIn standIn = new S3StandIn(https);
        standIn.server.createContext("/", standIn::handle);
        standIn.server.start();
        return standIn;
    }

    public String getHostAndPort() {
        return server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void addAccount(String accessKey, List<String> buckets) {
        bucketsByKey.put(accessKey, buckets);
    }

    /** The account's access key is revoked: every request made with it is refused from now on. */
    public void removeAccount(String accessKey) {
        bucketsByKey.remove(accessKey);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher matcher = ACCESS_KEY.matcher(authorization == null ? "" : authorization);
        List<String> buckets = matcher.find() ? bucketsByKey.get(matcher.group(1)) : null;
        String bucket = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        if (buckets == null) {
            reply(exchange, 403, error("InvalidAccessKeyId", "The access key is not known."));
        } else if ("POST".equals(exchange.getRequestMethod())) {
            describeInstances(exchange, matcher.group(1));
        } else if (bucket.isEmpty()) {
            StringBuilder xml = new StringBuilder("<ListAllMyBucketsResult><Owner><ID>owner</ID>"
                    + "<DisplayName>owner</DisplayName></Owner><Buckets>");
            for (String name : buckets) {
                xml.append("<Bucket><Name>").append(name)
                        .append("</Name><CreationDate>2026-01-01T00:00:00.000Z</CreationDate></Bucket>");
            }
            reply(exchange, 200, xml.append("</Buckets></ListAllMyBucketsResult>").toString());
        } else if (buckets.contains(bucket)) {
            reply(exchange, 200, "<ListBucketResult><Name>" + bucket + "</Name><Prefix></Prefix>"
                    + "<MaxKeys>1000</MaxKeys><IsTruncated>false</IsTruncated></ListBucketResult>");
        } else {
            reply(exchange, 404, error("NoSuchBucket", "The bucket does not exist."));
        }
    }

    /** An EC2 instance of the account: its Name tag, public DNS name, type and zone. */
    public void addInstance(String accessKey, String name, String dnsName, String type, String zone) {
        instancesByKey.computeIfAbsent(accessKey, key -> new ArrayList<>()).add("<item><instanceType>" + type
                + "</instanceType><placement><availabilityZone>" + zone + "</availabilityZone></placement><dnsName>"
                + dnsName + "</dnsName><architecture>x86_64</architecture><tagSet><item><key>Name</key><value>" + name
                + "</value></item></tagSet></item>");
    }

    private void describeInstances(HttpExchange exchange, String accessKey) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!form.contains("Action=DescribeInstances")) {
            reply(exchange, 400, error("InvalidAction", "Only DescribeInstances is served."));
            return;
        }
        reply(exchange, 200, "<DescribeInstancesResponse><reservationSet><item><instancesSet>"
                + String.join("", instancesByKey.getOrDefault(accessKey, List.of()))
                + "</instancesSet></item></reservationSet></DescribeInstancesResponse>");
    }

    private static String error(String code, String message) {
        return "<Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>";
    }

    private static void reply(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
