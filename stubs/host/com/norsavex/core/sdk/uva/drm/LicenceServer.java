// Stand-in for the DRM licence and provisioning servers the key systems talk to: a JDK HttpServer on
// 127.0.0.1 at the port the caller gives (0: a free one). It holds a content key for every key id
// (derived from the id) and answers what the delegates and the CDM send:
//   POST /clearkey  {"kids":[...]}: a JWK set with the key of each id asked for.
//   POST /playready SOAP AcquireLicense: AcquireLicenseResponse with a licence (key id + key) per KID
//                   of the challenge's WRMHEADER, and the challenge's CustomData.
//   GET  /ms3       the MS3 stream access statement for the content-id header.
//   POST /provision ...&signedRequest=R: the device certificate "certificate:" + R.
package com.norsavex.core.sdk.uva.drm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LicenceServer implements AutoCloseable {
    private final HttpServer server;

    public LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/clearkey", this::clearKey);
        server.createContext("/playready", this::playReady);
        server.createContext("/ms3", this::ms3);
        server.createContext("/provision", this::provision);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * Every key id gets a key here, the first 16 bytes of its SHA-256 digest, so any id asked for
     * is licensed, unlike a real licence server, which answers only for keys it holds.
     */
    static byte[] contentKey(byte[] keyId) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(keyId), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void clearKey(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher kids = Pattern.compile("\"kids\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(request);
        Matcher type = Pattern.compile("\"type\"\\s*:\\s*\"([^\"]*)\"").matcher(request);
        StringBuilder keys = new StringBuilder();
        Matcher kid = Pattern.compile("\"([^\"]+)\"").matcher(kids.find() ? kids.group(1) : "");
        while (kid.find()) {
            byte[] keyId = Base64.getUrlDecoder().decode(kid.group(1));
            keys.append(keys.length() == 0 ? "" : ",").append("{\"kty\":\"oct\",\"kid\":\"").append(kid.group(1))
                    .append("\",\"k\":\"").append(Base64.getUrlEncoder().withoutPadding().encodeToString(contentKey(keyId)))
                    .append("\"}");
        }
        if (keys.length() == 0) {
            answer(exchange, 400, "text/plain", "no key ids");
            return;
        }
        answer(exchange, 200, "application/json", "{\"keys\":[" + keys + "],\"type\":\""
                + (type.find() ? type.group(1) : "temporary") + "\"}");
    }

    private void playReady(HttpExchange exchange) throws IOException {
        String challenge = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder licences = new StringBuilder();
        Matcher kid = Pattern.compile("<KID\\b([^>]*)>([^<]*)").matcher(challenge);
        while (kid.find()) {
            Matcher value = Pattern.compile("VALUE=\"([^\"]+)\"").matcher(kid.group(1));
            byte[] keyId = Base64.getDecoder().decode(value.find() ? value.group(1) : kid.group(2).trim());
            // The licence is just the 16-byte key id followed by the 16-byte content key,
            // base64-encoded, unlike a real PlayReady licence, which carries the key encrypted for
            // the requesting client.
            byte[] licence = Arrays.copyOf(keyId, 32);
            System.arraycopy(contentKey(keyId), 0, licence, 16, 16);
            licences.append("<License>").append(Base64.getEncoder().encodeToString(licence)).append("</License>");
        }
        Matcher customData = Pattern.compile("<CustomData>([^<]*)</CustomData>").matcher(challenge);
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
        if (licences.length() == 0) {
            answer(exchange, 500, "text/xml; charset=utf-8", envelope
                    + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>No KID in the challenge</faultstring></soap:Fault></soap:Body></soap:Envelope>");
            return;
        }
        answer(exchange, 200, "text/xml; charset=utf-8", envelope
                + "<AcquireLicenseResponse xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols\"><AcquireLicenseResult><Response>"
                + "<LicenseResponse xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols/messages\"><Version>1</Version>"
                + "<Licenses>" + licences + "</Licenses>"
                + (customData.find() ? "<CustomData>" + customData.group(1) + "</CustomData>" : "")
                + "</LicenseResponse></Response></AcquireLicenseResult></AcquireLicenseResponse></soap:Body></soap:Envelope>");
    }

    private void ms3(HttpExchange exchange) throws IOException {
        String contentId = exchange.getRequestHeaders().getFirst("content-id");
        if (contentId == null || !contentId.matches("urn:marlin:kid:[0-9a-fA-F]{32}")) {
            answer(exchange, 404, "text/plain", "unknown content");
            return;
        }
        byte[] keyId = new byte[16];
        for (int i = 0; i < 16; i++) {
            keyId[i] = (byte) Integer.parseInt(contentId.substring(15 + 2 * i, 17 + 2 * i), 16);
        }
        StringBuilder key = new StringBuilder();
        for (byte b : contentKey(keyId)) {
            key.append(String.format("%02x", b));
        }
        answer(exchange, 200, "application/vnd.marlin.drm.streamaccessstatement",
                "<StreamAccessStatement><ContentId>" + contentId + "</ContentId><ContentKey>" + key
                        + "</ContentKey></StreamAccessStatement>");
    }

    private void provision(HttpExchange exchange) throws IOException {
        Matcher request = Pattern.compile("(?:^|&)signedRequest=([^&]*)").matcher(exchange.getRequestURI().getRawQuery());
        if (!request.find()) {
            answer(exchange, 400, "text/plain", "no signedRequest");
            return;
        }
        // The certificate is only the prefix joined to the decoded signedRequest, with nothing
        // signed or issued, unlike a real provisioning server, which returns a certificate made
        // for the device.
        answer(exchange, 200, "application/json",
                "certificate:" + URLDecoder.decode(request.group(1), StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
