/*
 * Checks, on a plain JVM, that GameNetClient drops a gateway connection whose frame length header
 * is out of range, and that AesUtil, RsaUtil, GzipUtil and PayloadCodec reverse what JDK ciphers
 * and their own counterparts produce. The socket test plays the gateway on a loopback
 * ServerSocket. It reads the client's first frame, answers with a bad length, then waits for the
 * listener's onDisconnected and for the stream to close. The crypto test seals data with JDK
 * ciphers and expects the helpers to open it.
 */
package com.brinonex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinonex.crypto.AesUtil;
import com.brinonex.crypto.GzipUtil;
import com.brinonex.crypto.PayloadCodec;
import com.brinonex.crypto.RsaUtil;
import com.brinonex.net.GameNetClient;
import com.brinonex.net.GameNetListener;
import com.brinonex.net.NetGatewayInfo;
import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.event.PushMsgEvent;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The frame decoder's error paths and the crypto helpers' round trips, on the plain JVM. */
public class GatewayWireTest {
    @Test
    public void aLengthBelowFourOrOverTheLimitClosesTheConnection() throws Exception {
        // Each length lies just outside the accepted range: 3 is shorter than the four-byte length
        // field itself, and 4096 * 1024 + 1 is one byte past the 4 MiB limit.
        for (int length : new int[]{3, 4096 * 1024 + 1}) {
            // Port 0 picks any free port, backlog 1 is enough for the single client, and the
            // socket is bound to loopback only.
            try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                CountDownLatch disconnected = new CountDownLatch(1);
                GameNetClient client = new GameNetClient();
                client.setListener(new GameNetListener() {
                    public void onAuthLost() {
                    }

                    public void onOnlineEvent(OnlineEvent event) {
                    }

                    public void onPushMsgEvent(PushMsgEvent event) {
                    }

                    public void onDisconnected() {
                        disconnected.countDown();
                    }
                });
                NetGatewayInfo info = new NetGatewayInfo();
                info.ip = "127.0.0.1";
                info.port = gateway.getLocalPort();
                client.connect(info);
                // accept blocks until connect has opened its socket, so the client is known to be
                // connected from here on.
                try (Socket s = gateway.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    // The length read counts its own four bytes, so length - 4 body bytes remain;
                    // draining them makes the bad header the next thing the client reads.
                    in.readFully(new byte[in.readInt() - 4]); // the confirm frame
                    new DataOutputStream(s.getOutputStream()).writeInt(length);
                    // The length is the failure message, so a failure shows which case broke; the
                    // wait is bounded at 5 s.
                    assertTrue(length + "", disconnected.await(5, TimeUnit.SECONDS));
                    // -1 shows the client really closed its end, not only that it reported a
                    // disconnect.
                    assertEquals(-1, in.read());
                } finally {
                    // Closing in finally stops the client even when an assertion fails, so the
                    // next loop round starts clean.
                    client.close();
                }
            }
        }
    }

    @Test
    public void aesRsaGzipAndPayloadCodecRoundTrips() throws Exception {
        // Non-ASCII text makes the round trips handle multibyte UTF-8.
        byte[] text = "{\"title\":\"停服公告\"}".getBytes(StandardCharsets.UTF_8);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // AesUtil.decrypt receives only the key, so it must use this same mode, padding and IV to
        // get the text back.
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"),
                new IvParameterSpec("1269571569321021".getBytes()));
        byte[] sealed = aes.doFinal(text);
        assertArrayEquals(text, AesUtil.decrypt("0123456789abcdef", sealed));
        // A five-byte key has no AES key size, and the helper returns null instead of throwing.
        assertNull(AesUtil.decrypt("short", sealed)); // a key of no AES length

        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair keys = gen.generateKeyPair();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, keys.getPublic());
        // With a 1024-bit key each PKCS#1 ciphertext is 128 bytes, so RsaUtil must split its input
        // into 128-byte blocks, decrypt each one and join the plaintexts in order.
        ByteArrayOutputStream blocks = new ByteArrayOutputStream(); // two 128-byte blocks
        blocks.write(rsa.doFinal("0123456789".getBytes()));
        blocks.write(rsa.doFinal("abcdef".getBytes()));
        assertEquals("0123456789abcdef", new String(RsaUtil.decrypt(blocks.toByteArray(), keys.getPrivate().getEncoded())));

        assertArrayEquals(text, GzipUtil.decompress(GzipUtil.compress(text)));
        // An empty string encodes to no bytes at all rather than to an empty gzip stream.
        assertEquals(0, PayloadCodec.encode("").length);
        // PayloadCodec.encode must gzip the string's UTF-8 bytes, since GzipUtil.decompress
        // restores the original bytes.
        assertArrayEquals(text, GzipUtil.decompress(PayloadCodec.encode(new String(text, StandardCharsets.UTF_8))));
    }
}
