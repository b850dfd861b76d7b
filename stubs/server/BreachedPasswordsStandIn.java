/*
 * Stand-in for the breached-password range service (k-anonymity: the app sends the first five hex
 * characters of a password's SHA-1 and gets back the suffixes of the breached hashes that share
 * them, one "SUFFIX:COUNT" a line). That outside service can't be had; this one answers from a
 * small list of passwords known from breaches. BackendStandIn serves it at /hibp/range/<prefix>.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class BreachedPasswordsStandIn {

    private static final String[] BREACHED = {"123456", "password", "qwerty", "letmein", "correct horse battery staple"};

    private BreachedPasswordsStandIn() {
    }

    static void handle(HttpExchange exchange) throws IOException {
        String prefix = exchange.getRequestURI().getPath().substring("/hibp/range/".length()).toUpperCase();
        StringBuilder lines = new StringBuilder();
        for (String password : BREACHED) {
            String hash = sha1(password);
            if (hash.startsWith(prefix)) {
                // Every match is reported with a count of 1, whereas the real range service gives
                // the number of times each hash was seen in breaches.
                lines.append(hash.substring(5)).append(":1\r\n");
            }
        }
        byte[] out = lines.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
