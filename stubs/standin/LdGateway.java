// Stand-in for the LD gateway, the long TCP connection that com.brinonex.TcpManager keeps: plain
// java.net on 127.0.0.1, port 0, a thread per connection. It speaks the frames IGameMessage describes,
// with GameMessageService's ids. A CONFIRM {"token"} (gzip'd JSON) is accepted when the LdServer it
// started with issued the token in a keepAlive answer: the reply is {"secretKey": Base64 of a new
// 16-char AES key, RSA/PKCS#1-encrypted}, gzip'd. Any other token gets code 401 and no body. Once
// confirmed, a run can send that user ONLINE {"onlineStatus"} and PUSH_MSG {"msgbody":{...}} events,
// gzip'd and then AES/CBC-encrypted with the connection's key. start(server) tells the server this
// gateway's port and RSA private key (Base64 PKCS#8) for keepAlive.
package standin;

import com.brinonex.net.service.GameMessageService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LdGateway {
    /** One open connection; uid and key are set once its token is confirmed. */
    private static class Conn {
        final Socket socket;
        volatile String uid, key;

        Conn(Socket socket) {
            this.socket = socket;
        }
    }

    private final LdServer server;
    private final ServerSocket socket;
    private final KeyPair rsa;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final List<Conn> open = new CopyOnWriteArrayList<>();
    /** The tokens refused, in order. */
    public final List<String> refused = new CopyOnWriteArrayList<>();

    private LdGateway(LdServer server) throws Exception {
        this.server = server;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024); // the client decrypts in 128-byte blocks
        rsa = gen.generateKeyPair();
    }

    public static LdGateway start(LdServer server) {
        try {
            LdGateway gw = new LdGateway(server);
            server.gatewayPort = gw.port();
            server.gatewayRsaKey = Base64.getEncoder().encodeToString(gw.rsa.getPrivate().getEncoded());
            daemon(gw::accept);
            return gw;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
        for (Conn c : open) {
            c.socket.close();
        }
    }

    /** How many connections are open. */
    public int openCount() {
        return open.size();
    }

    /** The uids of the open, confirmed connections. */
    public List<String> confirmed() {
        List<String> uids = new ArrayList<>();
        for (Conn c : open) {
            if (c.uid != null) {
                uids.add(c.uid);
            }
        }
        return uids;
    }

    /** Sends an online state to each confirmed connection of this user; returns how many got it. */
    public int sendOnline(String uid, int onlineStatus) {
        return event(uid, GameMessageService.ONLINE, Map.of("onlineStatus", onlineStatus));
    }

    /** Sends a notice to each confirmed connection of this user; returns how many got it. */
    public int sendPush(String uid, String title, String content, String imgurl, String linkurl, int type) {
        return event(uid, GameMessageService.PUSH_MSG, Map.of("msgbody",
                Map.of("title", title, "content", content, "imgurl", imgurl, "linkurl", linkurl, "type", type)));
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "LdGateway");
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                daemon(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Conn c = new Conn(s);
        open.add(c);
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] frame = new byte[in.readInt() - 4];
                in.readFully(frame);
                if (ByteBuffer.wrap(frame).getInt() == GameMessageService.CONFIRM) {
                    confirm(c, gunzip(Arrays.copyOfRange(frame, 8, frame.length)));
                }
            }
        } catch (Exception e) {
            // the client closed the connection, or sent what is not a frame
        } finally {
            open.remove(c);
        }
    }

    private void confirm(Conn c, String json) throws Exception {
        String token = gson.fromJson(json, JsonObject.class).get("token").getAsString();
        String uid;
        synchronized (server) { // LdServer changes gatewayTokens under its own lock
            uid = server.gatewayTokens.get(token);
        }
        if (uid == null) {
            refused.add(token);
            send(c, GameMessageService.CONFIRM, 401, new byte[0]);
            return;
        }
        String key = String.format("%016x", random.nextLong());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
        String secret = Base64.getEncoder().encodeToString(cipher.doFinal(key.getBytes(StandardCharsets.UTF_8)));
        send(c, GameMessageService.CONFIRM, 0, gzip(gson.toJson(Map.of("secretKey", secret))));
        c.key = key;
        c.uid = uid;
    }

    private int event(String uid, int id, Object body) {
        int sent = 0;
        for (Conn c : open) {
            if (uid.equals(c.uid)) {
                try {
                    Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(c.key.getBytes(StandardCharsets.UTF_8), "AES"),
                            new IvParameterSpec("1269571569321021".getBytes(StandardCharsets.UTF_8)));
                    send(c, id, 0, aes.doFinal(gzip(gson.toJson(body))));
                    sent++;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return sent;
    }

    private static void send(Conn c, int id, int code, byte[] body) throws IOException {
        synchronized (c) {
            DataOutputStream out = new DataOutputStream(c.socket.getOutputStream());
            out.writeInt(12 + body.length);
            out.writeInt(id);
            out.writeInt(code);
            out.write(body);
            out.flush();
        }
    }

    private static byte[] gzip(String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static String gunzip(byte[] body) throws IOException {
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(body))) {
            return new String(gz.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
