/*
 * Runs the SDK's pay flow under Robolectric, from SohaSDK.pay to the outcome the game's
 * PaymentCallback receives. A plain Activity stands in for the game. buyFirstProduct builds the
 * SohaActivity that pay asks to start, waits for its two products and taps the first. Each test
 * decides the store's answer through PaidStore.answer and the server's answers through sdkAnswers.
 * It then polls the shared result field, the log or the views with TestSupport.until, which keeps
 * running the main looper. tearDown clears the purchase and both overridden paths, so one test's
 * answers never reach the next.
 */
package com.tormerex.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.PaidStore;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tormerex.sdk.PaymentCallback;
import com.tormerex.sdk.R;
import com.tormerex.sdk.SohaActivity;
import com.tormerex.sdk.SohaSDK;
import com.tormerex.sdk.payment.model.SohaPaymentResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import standin.SdkServer;
import standin.StandIns;
import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * The game's activity: it is given to init and pay, and its shadow records the intent that pay
     * starts.
     */
    private Activity game;
    /**
     * Set only by the callback, so it stays null until the SDK reports an outcome; JUnit builds a
     * new instance for each test, so it starts null every time.
     */
    private String result;

    /**
     * Turns each outcome into a string the tests compare; a success with order id order-77 becomes
     * "success order-77".
     */
    private final PaymentCallback callback = new PaymentCallback() {
        public void onSuccess(SohaPaymentResult payment) {
            result = "success " + payment.getOrderId();
        }

        public void onError() {
            result = "error";
        }

        public void onCancel() {
            result = "cancel";
        }
    };

    @Before
    public void setUp() {
        TestSupport.startServers();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SohaSDK.getInstance().init(game, null);
    }

    @After
    public void tearDown() {
        // Without a purchase, the flow takes the unpaid path in the next test; restore ignores a
        // path that was never overridden, so both paths can always be restored.
        PaidStore.answer(null);
        for (String path : new String[] {"/api/POST/pay/create", "/api/POST/pay/appstore"}) {
            TestSupport.restore(StandIns.https, path);
        }
    }

    private void sdkAnswers(String path, final String json) {
        StandIns.https.createContext("/api/POST/" + path, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                SdkServer.answer(exchange, json);
            }
        });
    }

    /**
     * True when any message Robolectric captured for the tag starts with the prefix; later
     * messages do not hide earlier ones.
     */
    private boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(start));
    }

    /** Opens the pay screen through SohaSDK.pay and taps the first product. */
    private SohaActivity buyFirstProduct() {
        SohaSDK.getInstance().pay(game, callback);
        // Robolectric only records started activities, so the SDK screen is built from the
        // recorded intent by hand.
        Intent intent = shadowOf(game).getNextStartedActivity();
        SohaActivity sdk = Robolectric.buildActivity(SohaActivity.class, intent).setup().get();
        final ListView products = (ListView) sdk.findViewById(R.id.lvProducts);
        // The list fills asynchronously, so taps wait until both products are present.
        TestSupport.until("products", () -> products.getAdapter() != null && products.getAdapter().getCount() == 2);
        products.performItemClick(null, 0, 0);
        return sdk;
    }

    @Test
    public void unpaidPurchaseCancels() {
        // No purchase was set, so the store cancels, and the callback, the tracking and the
        // finished screen all follow from that.
        SohaActivity sdk = buyFirstProduct();
        TestSupport.until("cancel", () -> result != null);
        assertEquals("cancel", result);
        assertTrue(logged("SohaSDK", "track sdk iap_start"));
        assertTrue(logged("SohaSDK", "track sdk iap_end"));
        assertTrue(logged("BillingClient", "launchBillingFlow vn.lorvinex.sg231.tuixu1"));
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void paidPurchaseIsConfirmed() {
        // The purchase JSON names the first product; the confirm answer supplies the order id that
        // ends up in result.
        PaidStore.answer(new Purchase("{\"productId\":\"vn.lorvinex.sg231.tuixu1\"}", "sig"));
        sdkAnswers("pay/appstore", "{\"status\":\"success\",\"order_id\":\"order-77\"}");
        SohaActivity sdk = buyFirstProduct();
        TestSupport.until("success", () -> result != null);
        assertEquals("success order-77", result);
        assertTrue(logged("SohaSDK", "track sdk pay_finish"));
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void refusedConfirmReportsAnError() {
        PaidStore.answer(new Purchase("{\"productId\":\"vn.lorvinex.sg231.tuixu1\"}", "sig"));
        SohaActivity sdk = buyFirstProduct();
        TestSupport.until("error", () -> result != null);
        assertEquals("error", result);
        assertTrue(logged("SohaSDK", "track sdk pay_finish"));
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void transportFailureOnConfirmKeepsTheScreen() {
        PaidStore.answer(new Purchase("{}", "sig"));
        // Closing without sending headers leaves the client with no HTTP answer, so only a toast
        // appears: the callback never fires and the screen stays open.
        StandIns.https.createContext("/api/POST/pay/appstore", new HttpHandler() {
            public void handle(HttpExchange exchange) {
                exchange.close();
            }
        });
        SohaActivity sdk = buyFirstProduct();
        TestSupport.until("error message", () -> "Có lỗi xảy ra, vui lòng thử lại sau".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, result);
        assertFalse(sdk.isFinishing());
    }

    @Test
    public void refusedCreateShowsItsError() {
        // A refused create with code 1002 shows its message in tvError; the second refusal, code
        // 1001, is expected as a toast instead.
        sdkAnswers("pay/create", "{\"status\":\"fail\",\"error_code\":1002,\"message\":\"Hết hạn mức\"}");
        SohaActivity sdk = buyFirstProduct();
        final TextView error = (TextView) sdk.findViewById(R.id.tvError);
        TestSupport.until("view error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Hết hạn mức", error.getText().toString());

        // Needed before re-registering pay/create, because createContext throws on a path that is
        // still registered.
        TestSupport.restore(StandIns.https, "/api/POST/pay/create");
        sdkAnswers("pay/create", "{\"status\":\"fail\",\"error_code\":1001,\"message\":\"Sai gói\"}");
        ((ListView) sdk.findViewById(R.id.lvProducts)).performItemClick(null, 1, 1);
        TestSupport.until("message", () -> "Sai gói".equals(ShadowToast.getTextOfLatestToast()));
        // Create failures stay on the SDK screen and never reach the game's callback.
        assertEquals(null, result);
    }
}
