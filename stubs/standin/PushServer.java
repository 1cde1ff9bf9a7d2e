/*
 * Stand-in for the push server (it can't be had here): a UDP server in the app's wire format. It
 * answers login (1) when the sign is the MD5 of time and user, and ping (0); it sends a message (4)
 * with a new id to each logged-in user when told to, and keeps the ids acknowledged (2).
 */
package standin;

import com.ixnevio.gamecenter.utl.IXNEVIO_MD5;
import com.ixnevio.io.UDPByteBuffer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer {
    public final Map<String, SocketAddress> users = new ConcurrentHashMap<>();
    public final List<String> acks = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> logins = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger messageId = new AtomicInteger();
    private final DatagramSocket socket;

    public PushServer(InetAddress address, int port) throws IOException {
        socket = new DatagramSocket(port, address);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                byte[] buffer = new byte[65500];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        receive(new UDPByteBuffer(packet.getData(), packet.getOffset(), packet.getLength()), packet.getSocketAddress());
                    } catch (Exception e) {
                        System.out.println("push stand-in: " + e);
                    }
                }
            }
        }, "push-standin");
        thread.setDaemon(true);
        thread.start();
    }

    private void receive(UDPByteBuffer in, SocketAddress from) throws IOException {
        int cmd = in.readUDPNumber();
        UDPByteBuffer out = new UDPByteBuffer();
        out.writeUDPByte(cmd);
        if (cmd == 1) {
            String sign = in.readUDPUTF();
            long time = in.readUDPLong();
            String user = in.readUDPUTF();
            logins.add(user);
            if (sign.equals(IXNEVIO_MD5.sign(time + user))) {
                for (String name : user.split("\\|")) {
                    users.put(name, from);
                }
                out.writeUDPByte(1);
                out.writeUDPUTF(user);
            } else {
                out.writeUDPByte(2);
            }
        } else if (cmd == 0) {
            out.writeUDPByte(1);
            out.writeUDPUTF("pong");
        } else if (cmd == 2) {
            in.readUDPUTF();
            in.readUDPLong();
            long userId = in.readUDPLong();
            acks.add(userId + ":" + in.readUDPUTF());
            return;
        } else {
            return;
        }
        send(out, from);
    }

    /** Sends the message to every logged-in user; how many they were. */
    public int send(String message) throws IOException {
        String id = "m" + messageId.incrementAndGet();
        for (Map.Entry<String, SocketAddress> user : users.entrySet()) {
            send(message(user.getKey(), id, message), user.getValue());
        }
        return users.size();
    }

    /** A message packet (4) for the user. */
    public static UDPByteBuffer message(String user, String id, String message) {
        UDPByteBuffer out = new UDPByteBuffer();
        out.writeUDPByte(4);
        out.writeUDPLong(user.matches("\\d+") ? Long.parseLong(user) : 0);
        out.writeUDPUTF(id);
        out.writeUDPUTF(message);
        return out;
    }

    public void send(UDPByteBuffer out, SocketAddress to) throws IOException {
        byte[] bytes = out.toArray();
        socket.send(new DatagramPacket(bytes, bytes.length, to));
    }
}
