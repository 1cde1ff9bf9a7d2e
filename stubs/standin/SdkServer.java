/*
 * Stand-in for the sign-in and pay SDK's server (a sign-in service is not rebuilt). Its requests
 * are encrypted with a key whose private half is not here, so it answers by endpoint alone: every
 * sign-in gets a new token and user id, and the store check (pay/appstore) always answers unpaid.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServer implements HttpHandler {
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger counter = new AtomicInteger(1000);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replace("/api/POST/", "");
        requests.add(path);
        JsonObject json = new JsonObject();
        json.addProperty("status", "success");
        if (path.equals("init")) {
            JsonObject data = new JsonObject();
            data.addProperty("image_age", "");
            data.addProperty("warning_time_message", "Chơi quá 180 phút một ngày sẽ ảnh hưởng xấu đến sức khỏe");
            json.add("data", data);
        } else if (path.equals("user/login") || path.equals("user/otp")) {
            JsonObject data = new JsonObject();
            data.addProperty("access_token", UUID.randomUUID().toString());
            data.addProperty("user_id", String.valueOf(counter.incrementAndGet()));
            json.add("data", data);
        } else if (path.equals("user/forgot")) {
            json.addProperty("message", "Mật khẩu mới đã được gửi tới email của tài khoản");
        } else if (path.equals("pay/products")) {
            JsonArray products = new JsonArray();
            for (int i = 1; i <= 2; i++) {
                JsonObject product = new JsonObject();
                product.addProperty("name", "Túi xu " + i);
                product.addProperty("price", String.valueOf(20000 * i));
                product.addProperty("order_info", "vn.lorvinex.sg231.tuixu" + i);
                products.add(product);
            }
            json.add("data", products);
        } else if (path.equals("pay/create")) {
            json.addProperty("data", "trans-" + counter.incrementAndGet());
        } else if (path.equals("pay/appstore")) {
            json.addProperty("status", "fail");
            json.addProperty("message", "Giao dịch chưa được thanh toán");
        }
        answer(exchange, json.toString());
    }

    /** Answers in the SDK's envelope: the JSON's Base64 under "data". */
    public static void answer(HttpExchange exchange, String json) throws IOException {
        StandIns.answer(exchange, 200, "{\"data\":\"" + Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)) + "\"}");
    }
}
