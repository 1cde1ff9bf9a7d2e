/*
 * Stand-in for the account SDK's server (www.nimbla.example, and www.sdkvendor.example's entergame):
 * accounts live in memory; the status codes are the ones the SDK's screens read (-1 wrong password
 * or invalid, -2 wrong old password, -3 name taken). A login with an unknown account that is the request's
 * device starts that device's account; the faces it names are served from the app icon.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer implements HttpHandler {
    public static final List<String> entered = Collections.synchronizedList(new ArrayList<String>());
    /** account → password, and session → account. */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/face/")) {
            byte[] face = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, face.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(face);
            }
            return;
        }
        Map<String, String> params = StandIns.params(exchange);
        String account = params.getOrDefault("account", "");
        String password = params.getOrDefault("password", "");
        String sessionUser = sessions.get(params.getOrDefault("session", ""));
        JsonObject json = new JsonObject();
        int status = 1;
        if (path.endsWith("/login")) {
            boolean newDevice = !account.isEmpty() && account.equals(params.get("device"));
            status = newDevice && passwords.putIfAbsent(account, password) == null || password.equals(passwords.get(account)) ? 1 : -1;
        } else if (path.endsWith("/register")) {
            status = account.isEmpty() || password.isEmpty() ? -1 : passwords.putIfAbsent(account, password) != null ? -3 : 1;
        } else if (path.endsWith("/updatepassword")) {
            String newPassword = params.getOrDefault("newpassword", "");
            if (sessionUser == null || !params.getOrDefault("oldpassword", "").equals(passwords.get(sessionUser))) {
                status = -2;
            } else if (newPassword.isEmpty()) {
                status = -1;
            } else {
                passwords.put(sessionUser, newPassword);
            }
        } else if (path.endsWith("/topup")) {
            status = sessionUser == null ? -1 : 1;
            json.addProperty("order_id", "order-" + UUID.randomUUID());
        } else if (path.endsWith("/entergame")) {
            entered.add(params.get("user_id") + "@" + params.get("server_id"));
        }
        json.addProperty("status", status);
        if (status == 1 && (path.endsWith("/login") || path.endsWith("/register"))) {
            String session = UUID.randomUUID().toString();
            sessions.put(session, account);
            JsonObject data = new JsonObject();
            data.addProperty("userid", String.valueOf(Math.abs((long) account.hashCode())));
            data.addProperty("email", account);
            data.addProperty("nickname", account.split("@")[0]);
            data.addProperty("face", "https://www.nimbla.example/face/" + Math.abs((long) account.hashCode()) + ".png");
            data.addProperty("session", session);
            json.add("data", data);
        }
        StandIns.answer(exchange, 200, json.toString());
    }
}
