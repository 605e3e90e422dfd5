/*
 * Stand-in for the app's push and sync server, which can't be had here. JDK only; start it with
 * `java stubs/PushServer.java`. It listens on 127.0.0.1 at BaseConfig.SERVER_PORT (28061), reads
 * the client's frames (a 4-byte big-endian length, then a UTF-8 body), decrypts each body with
 * AES/ECB/PKCS5Padding under the upper-cased MD5 hex of "123" (as the client encrypts it), prints
 * the request's SYNC_ACT and SYNC_USER and answers {"AIS-STATUS":"AIS-9001000100000003"}.
 * Each line typed on standard input as USER|TITLE|SUB_TITLE is pushed as an AIS-9001000100000005
 * message to the connections whose last request named USER.
 */

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PushServer {

    static final int PORT = 28061; // BaseConfig.SERVER_PORT
    static final Map<DataOutputStream, String> users = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("push server on 127.0.0.1:" + PORT + "; type USER|TITLE|SUB_TITLE to push");
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.split("\\|", 3);
            if (parts.length < 3) {
                System.out.println("type USER|TITLE|SUB_TITLE");
                continue;
            }
            String message = "{\"AIS-STATUS\":\"AIS-9001000100000005\",\"AIS-RECORD\":{\"TITLE\":\""
                    + escape(parts[1]) + "\",\"SUB_TITLE\":\"" + escape(parts[2]) + "\"}}";
            int sent = 0;
            for (Map.Entry<DataOutputStream, String> e : users.entrySet()) {
                if (e.getValue().equals(parts[0]) && send(e.getKey(), message)) {
                    sent++;
                }
            }
            System.out.println(sent == 0 ? "no connection for " + parts[0] : "pushed to " + sent + " connection(s)");
        }
    }

    static void serve(Socket socket) {
        DataOutputStream out = null;
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            System.out.println("connected: " + socket.getRemoteSocketAddress());
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                String request = decrypt(new String(body, StandardCharsets.UTF_8));
                String act = field(request, "SYNC_ACT"), user = field(request, "SYNC_USER");
                System.out.println("request SYNC_ACT=" + act + " SYNC_USER=" + user);
                if (user != null) {
                    users.put(out, user);
                }
                send(out, "{\"AIS-STATUS\":\"AIS-9001000100000003\"}");
            }
        } catch (Exception e) {
            System.out.println("closed: " + socket.getRemoteSocketAddress());
        }
        if (out != null) {
            users.remove(out);
        }
    }

    static boolean send(DataOutputStream out, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            try {
                out.writeInt(body.length);
                out.write(body);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    static String decrypt(String base64) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest("123".getBytes(StandardCharsets.UTF_8));
        StringBuilder key = new StringBuilder();
        for (byte b : md5) {
            key.append(String.format("%02X", b & 0xff));
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
