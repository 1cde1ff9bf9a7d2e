/*
 * Stand-ins for the servers that can't be had here (a game's platform server, the sign-in and pay
 * SDK's server, the account SDK's server and the push server), all on this machine. The app's
 * settings point at the platform (127.0.0.1:18080) and push (127.0.0.1:18090) ones; the SDKs' fixed
 * host names reach the others through -Djdk.net.hosts.file=stubs/hosts (https on 443 with the
 * certificate of target/standin.p12, http on 80). Run alone, each line typed is pushed to the
 * logged-in push users.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIns {
    public static final int PLATFORM_PORT = 18080;
    public static final int PUSH_PORT = 18090;

    public static HttpServer platform;
    public static HttpsServer https;
    public static HttpServer http;
    public static PushServer push;

    public static synchronized void start() throws Exception {
        if (platform != null) {
            return;
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        platform = HttpServer.create(new InetSocketAddress(local, PLATFORM_PORT), 0);
        platform.createContext("/index.php/", new PlatformServer());

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/api/", new SdkServer());
        AccountServer accounts = new AccountServer();
        https.createContext("/index.php/phonesdk/", accounts);
        https.createContext("/face/", accounts);
        http = HttpServer.create(new InetSocketAddress(local, 80), 0);
        http.createContext("/index.php/phonesdk/", accounts);

        for (HttpServer server : new HttpServer[] {platform, https, http}) {
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        push = new PushServer(local, PUSH_PORT);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-ins running: platform http://127.0.0.1:" + PLATFORM_PORT + ", push udp 127.0.0.1:" + PUSH_PORT
                + ", https api.gateway.example / www.nimbla.example, http www.sdkvendor.example. Type a line to push it.");
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            System.out.println("pushed to " + push.send(line) + " user(s)");
        }
    }

    /** The query and form fields of a request. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String query = exchange.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body.toString(StandardCharsets.UTF_8)).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
