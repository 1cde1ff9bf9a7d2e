package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandIns;

/** Starts the stand-ins and waits for work that answers on the UI thread. */
public class TestSupport {

    /** Starts the stand-ins in this JVM, or uses the ones already running on this machine. */
    public static void startServers() {
        try {
            StandIns.start();
        } catch (java.net.BindException e) {
            System.out.println("using the stand-ins already running");
        } catch (Exception e) {
            throw new AssertionError("stand-ins did not start", e);
        }
    }

    /** Makes the server answer the path with the body, in place of its own answer. */
    public static void override(HttpServer server, String path, final String body) {
        restore(server, path);
        server.createContext(path, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                StandIns.answer(exchange, 200, body);
            }
        });
    }

    /** Gives the path back to the server's own answer. */
    public static void restore(HttpServer server, String path) {
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException e) {
            // not overridden
        }
    }

    /** Runs the UI thread's queue until the condition holds, for ten seconds at most. */
    public static void until(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages sent to Unity so far, as "name(data)". */
    public static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg.substring(item.msg.indexOf('.') + 1));
        }
        return messages;
    }

    /** Waits for a message to Unity whose text starts with the prefix and returns it. */
    public static String unityMessage(final String prefix) {
        until(prefix, new Callable<Boolean>() {
            public Boolean call() {
                return find(prefix) != null;
            }
        });
        return find(prefix);
    }

    private static String find(String prefix) {
        for (String message : unity()) {
            if (message.startsWith(prefix)) {
                return message;
            }
        }
        return null;
    }
}
