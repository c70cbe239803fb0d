/*
 * Stand-in for the AWS services the app's real AWS SDK calls, over HTTPS on this machine
 * (127.0.0.1:443): STS AssumeRoleWithWebIdentity, S3 PutObject and DynamoDB PutItem and Scan. The
 * test JVM's hosts file points the AWS host names here and its trust store trusts this server's
 * certificate (both made by the build in target/stub-certs). Objects and items are kept in memory.
 * STS gives the seed's authenticated role only, with new keys for each call; S3 and DynamoDB refuse
 * a request signed with a key id that this STS did not issue, or sent without that key's session token.
 * A small HTTP/1.1 server of its own, since S3 clients need the ETag header in its exact case.
 */
package com.solrafen.snappii.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AwsStub {

    private static final int PAGE_SIZE = 2;

    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    public final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    /**
     * Session tokens by the key ids that STS issued.
     */
    private final Map<String, String> issuedKeys = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String roleArn;
    private final ServerSocket serverSocket;
    private final List<Socket> connections = new java.util.concurrent.CopyOnWriteArrayList<>();

    private AwsStub() throws Exception {
        roleArn = AppServerStub.readSeed().getAsJsonObject("amazonS3Settings").get("authenticatedRoleARN").getAsString();
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        // creating an engine first sets up the TLS provider that Robolectric's Conscrypt gives; without
        // it the server socket can't make its TLS sessions
        context.createSSLEngine();
        serverSocket = context.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::accept, "aws-stub");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static AwsStub start() throws Exception {
        return new AwsStub();
    }

    /**
     * Also closes kept-alive connections, so clients reconnect to the next stand-in.
     */
    public void stop() throws IOException {
        serverSocket.close();
        for (Socket connection : connections) {
            connection.close();
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                connections.add(socket);
                Thread connection = new Thread(() -> serve(socket), "aws-stub-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Answers the requests of one connection until the client closes it.
     */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String requestLine;
            while ((requestLine = readLine(in)) != null && !requestLine.isEmpty()) {
                Map<String, String> headers = new LinkedHashMap<>();
                for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                    int colon = line.indexOf(':');
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                String[] parts = requestLine.split(" ");
                respond(out, handle(parts[0], parts[1], headers, body));
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.US_ASCII);
    }

    private static final class Response {
        int status = 200;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        Response text(String contentType, String text) {
            headers.put("Content-Type", contentType);
            body = text.getBytes(StandardCharsets.UTF_8);
            return this;
        }
    }

    private static void respond(OutputStream out, Response response) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status + (response.status == 200 ? " OK" : " Error") + "\r\n");
        response.headers.put("Content-Length", String.valueOf(response.body.length));
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.US_ASCII));
        out.write(response.body);
        out.flush();
    }

    private Response handle(String method, String path, Map<String, String> headers, byte[] body) {
        String host = headers.getOrDefault("host", "").replaceAll(":\\d+$", "");
        if (host.equals("sts.amazonaws.com")) {
            return assumeRole(new String(body, StandardCharsets.UTF_8));
        }
        // "AWS4-HMAC-SHA256 Credential=KEYID/..." or "AWS KEYID:signature"
        String keyId = headers.getOrDefault("authorization", "").replaceFirst("^AWS4-HMAC-SHA256 Credential=([^/]+)/.*|^AWS ([^:]+):.*", "$1$2");
        // Only the key id and session token are checked, and the request signature is never
        // verified, unlike AWS, which rejects a request whose signature does not match.
        boolean issued = headers.getOrDefault("x-amz-security-token", "").equals(issuedKeys.get(keyId));
        if (host.endsWith("s3.amazonaws.com") && method.equals("PUT") && issued) {
            String bucket = host.equals("s3.amazonaws.com") ? "" : host.substring(0, host.length() - ".s3.amazonaws.com".length());
            objects.put(bucket + path, body);
            Response response = new Response();
            // The ETag here is bare hex, while S3 sends it wrapped in double quotes.
            response.headers.put("ETag", md5Hex(body));
            return response;
        }
        if (host.startsWith("dynamodb.") && issued) {
            return dynamo(headers.getOrDefault("x-amz-target", ""), JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        Response refused = new Response().text("application/json", "{\"message\":\"Unsigned or unknown request\"}");
        refused.status = 403;
        return refused;
    }

    private Response assumeRole(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8),
                    nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
        }
        // The web identity token only needs the "token-" prefix, where STS validates it with the
        // identity provider; DurationSeconds is ignored and keys always expire after one hour,
        // STS's default.
        if (!"AssumeRoleWithWebIdentity".equals(form.get("Action")) || !roleArn.equals(form.get("RoleArn"))
                || !form.getOrDefault("WebIdentityToken", "").startsWith("token-")) {
            Response refused = new Response().text("text/xml", "<ErrorResponse><Error><Code>AccessDenied</Code>"
                    + "<Message>Not authorized</Message></Error></ErrorResponse>");
            refused.status = 403;
            return refused;
        }
        String keyId = "ASIA" + String.format("%016X", random.nextLong());
        String sessionToken = randomText(48);
        issuedKeys.put(keyId, sessionToken);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String expiration = iso.format(new Date(System.currentTimeMillis() + 3600000L));
        return new Response().text("text/xml", "<AssumeRoleWithWebIdentityResponse><AssumeRoleWithWebIdentityResult>"
                + "<Credentials><SessionToken>" + sessionToken + "</SessionToken><SecretAccessKey>" + randomText(30)
                + "</SecretAccessKey><Expiration>" + expiration + "</Expiration><AccessKeyId>" + keyId + "</AccessKeyId>"
                + "</Credentials></AssumeRoleWithWebIdentityResult></AssumeRoleWithWebIdentityResponse>");
    }

    /**
     * Random bytes as base64 text (no padding; may hold '+' and '/').
     */
    private String randomText(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return Base64.getEncoder().withoutPadding().encodeToString(data);
    }

    private Response dynamo(String target, JsonObject request) {
        // An unknown table is created on first use, unlike DynamoDB, which answers
        // ResourceNotFoundException.
        List<JsonObject> table = tables.computeIfAbsent(request.get("TableName").getAsString(), name -> new ArrayList<>());
        JsonObject answer = new JsonObject();
        if (target.endsWith(".PutItem")) {
            // Every PutItem appends, so an item with the same primary key is kept twice, where
            // DynamoDB replaces it.
            table.add(request.getAsJsonObject("Item"));
        } else if (target.endsWith(".Scan")) {
            // The paging key is a made-up position attribute rather than the last item's primary
            // key as DynamoDB gives it; pages cover PAGE_SIZE items instead of up to 1 MB of data,
            // and Limit is ignored.
            int start = request.has("ExclusiveStartKey")
                    ? request.getAsJsonObject("ExclusiveStartKey").getAsJsonObject("position").get("N").getAsInt() : 0;
            JsonArray items = new JsonArray();
            int position = start;
            while (position < table.size() && position < start + PAGE_SIZE) {
                JsonObject item = table.get(position++);
                if (matches(item, request.getAsJsonObject("ScanFilter"))) {
                    items.add(item);
                }
            }
            answer.add("Items", items);
            answer.addProperty("Count", items.size());
            if (position < table.size()) {
                JsonObject next = new JsonObject();
                JsonObject number = new JsonObject();
                number.addProperty("N", String.valueOf(position));
                next.add("position", number);
                answer.add("LastEvaluatedKey", next);
            }
        }
        // Any other target gets an empty answer with status 200, where DynamoDB refuses an unknown
        // operation.
        return new Response().text("application/x-amz-json-1.0", answer.toString());
    }

    /**
     * EQ conditions: the item's attribute equals the condition's value.
     */
    private static boolean matches(JsonObject item, JsonObject filter) {
        if (filter != null) {
            for (String attribute : filter.keySet()) {
                // Each condition is taken as EQ on its first value whatever its ComparisonOperator
                // says, unlike DynamoDB's full set of operators.
                JsonElement wanted = filter.getAsJsonObject(attribute).getAsJsonArray("AttributeValueList").get(0);
                if (!wanted.equals(item.get(attribute))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String md5Hex(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
