/*
 * Stand-in for the game's platform server (a game's server is not rebuilt): it answers what the
 * shell asks under /index.php/, from what each request carries, and keeps each request's path.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnevio.gamecenter.utl.IXNEVIO_MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer implements HttpHandler {
    /** The game files that the dynamic update serves, by name. */
    public static final Map<String, String> files = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    static {
        files.put("GameRes/config.txt", "version=2\nserver=10001\n");
        files.put("GameRes/level1.txt", "level 1: forest, 12 monsters\n");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestURI().toString());
        Map<String, String> params = StandIns.params(exchange);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/index.php/p13/";
        JsonObject json = new JsonObject();
        String[] parts = path.split("/");
        if (path.endsWith("/loginthree")) {
            String token = params.getOrDefault("accessToken", "");
            String userId = token.isEmpty() ? "" : String.valueOf(Math.abs((long) token.hashCode()));
            json.addProperty("userid", userId);
            json.addProperty("serverlisturl", base + "serverlist?userid=" + userId);
            json.addProperty("userinfourl", base + "userinfo?userid=" + userId);
        } else if (path.endsWith("/serverlist")) {
            JsonArray servers = new JsonArray();
            for (String sid : new String[] {"10001", "10002"}) {
                JsonObject server = new JsonObject();
                server.addProperty("sid", sid);
                server.addProperty("name", "S" + sid.substring(3));
                server.addProperty("centerurl", base + "center/sid/" + sid);
                servers.add(server);
            }
            StandIns.answer(exchange, 200, servers.toString());
            return;
        } else if (path.contains("/login/pid/")) {
            String user = params.getOrDefault("platformuserid", "");
            if (user.isEmpty()) {
                StandIns.answer(exchange, 403, "{\"error\":\"no user\"}");
                return;
            }
            json.addProperty("session", IXNEVIO_MD5.sign(user + "|" + parts[parts.length - 3]));
        } else if (path.endsWith("/userinfo")) {
            json.addProperty("userid", params.get("userid"));
            json.addProperty("name", "Player " + params.get("userid"));
        } else if (path.contains("/products/")) {
            json.addProperty("paycallbackurl", base + "paycallback/sid/" + parts[parts.length - 1]);
            JsonArray products = new JsonArray();
            for (int i = 1; i <= 2; i++) {
                JsonObject product = new JsonObject();
                product.addProperty("id", "vn.lorvinex.sg231.tuixu" + i);
                product.addProperty("name", "Túi xu " + i);
                product.addProperty("amount", String.valueOf(20000 * i));
                product.addProperty("rate", "100");
                products.add(product);
            }
            json.add("products", products);
        } else if (path.contains("/notice/")) {
            json.addProperty("gid", parts[parts.length - 1]);
            json.addProperty("notice", "Máy chủ " + parts[parts.length - 1] + " hoạt động bình thường");
        } else if (path.contains("/update/")) {
            JsonArray list = new JsonArray();
            String folder = parts[parts.length - 1] + "/";
            synchronized (files) {
                for (Map.Entry<String, String> file : files.entrySet()) {
                    if (file.getKey().startsWith(folder)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("file", file.getKey());
                        item.addProperty("hash", IXNEVIO_MD5.sign(file.getValue()));
                        item.addProperty("size", file.getValue().getBytes("UTF-8").length);
                        item.addProperty("url", base + "file/" + file.getKey());
                        list.add(item);
                    }
                }
            }
            StandIns.answer(exchange, 200, list.toString());
            return;
        } else if (path.contains("/file/")) {
            String content = files.get(path.substring(path.indexOf("/file/") + 6));
            StandIns.answer(exchange, content == null ? 404 : 200, content == null ? "" : content);
            return;
        } else {
            json.addProperty("status", 1);
        }
        StandIns.answer(exchange, 200, json.toString());
    }
}
