/*
 * Stand-in for the customer-service chat server (the WebSocket server that
 * com.lanbelio.feedback.CustService talks to), which can't be had. It runs on loopback, speaks a
 * minimal RFC 6455 WebSocket over a plain ServerSocket, keeps every message in memory per user
 * and topic, acknowledges each message sent, answers a user's message with the stand-in's own
 * automatic answer (it quotes what it received; no person reads anything), and returns the
 * history on request. Protocol as in CustWebSocketListener / CustService.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on a random loopback port and serves each accepted connection on its own daemon thread,
 * answering 404 unless the request has a Sec-WebSocket-Key and a target containing the custsrv
 * path. After the handshake, serve reads frames in a loop and passes each complete text message to
 * onText. onText answers an event_history request from the user's list for that topic, newest
 * first, skipping start and returning at most limit. Any other message is stored, acknowledged
 * with its createTime, and answered with an automatic reply wrapped in a one-element array. Stored
 * messages live in one map keyed by user and topic and guarded by the server's monitor, and keep
 * gives each a strictly increasing createTime so that messages(topic) can sort them. start must
 * run before a client connects so that feedback.ws.url carries the port.
 */
public final class ChatServer {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    /** The prefix of the stand-in's automatic answer, before the quoted message. */
    public static final String AUTO_ANSWER = "[自动回复] 已收到您的消息: ";
    private static final Gson GSON = new Gson();
    private static ChatServer shared;

    private final ServerSocket socket;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Map<String, List<JsonObject>> messages = new LinkedHashMap<>(); // user + "|" + topic
    private long lastTime;

    /** One open WebSocket: the user (fromUserName of the URL) and the service (toUserName). */
    private final class Session {
        final Socket s;
        final OutputStream out;
        final String user, service, nick;

        Session(Socket s, String user, String service, String nick) throws IOException {
            this.s = s;
            this.out = s.getOutputStream();
            this.user = user;
            this.service = service;
            this.nick = nick;
        }

        synchronized void send(int opcode, byte[] data) throws IOException {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(0x80 | opcode); // FIN, server frames are not masked
            if (data.length < 126) {
                f.write(data.length);
            } else if (data.length < 65536) {
                f.write(126);
                f.write(data.length >> 8);
                f.write(data.length);
            } else {
                f.write(127);
                for (int i = 7; i >= 0; i--) f.write((int) ((long) data.length >> (8 * i)));
            }
            f.write(data);
            out.write(f.toByteArray());
            out.flush();
        }

        void sendText(Object json) throws IOException {
            send(1, GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    private ChatServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    Thread c = new Thread(() -> serve(s), "chat-server-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "chat-server");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the one chat server of this JVM (once) and points CustService at it through feedback.ws.url. */
    public static synchronized ChatServer start() {
        if (shared == null) {
            try {
                shared = new ChatServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("feedback.ws.url", shared.baseUrl());
        return shared;
    }

    public static synchronized void stop() {
        if (shared != null) {
            try {
                shared.socket.close();
                for (Session s : shared.sessions) s.s.close();
            } catch (IOException ignored) {
            }
            shared = null;
        }
    }

    /** e.g. "ws://127.0.0.1:40123", the value feedback.ws.url takes. */
    public String baseUrl() {
        return "ws://127.0.0.1:" + socket.getLocalPort();
    }

    /** Forgets every message kept (open connections stay). */
    public synchronized void reset() {
        messages.clear();
    }

    /** The messages kept for this topic (of every user), oldest first, as the CustMessageBean JSON. */
    public synchronized List<JsonObject> messages(String topic) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : messages.entrySet()) {
            if (e.getKey().endsWith("|" + topic)) for (JsonObject m : e.getValue()) out.add(m.deepCopy());
        }
        out.sort((a, b) -> Long.compare(a.get("createTime").getAsLong(), b.get("createTime").getAsLong()));
        return out;
    }

    /** The service pushes a text message of this topic to every open connection; it is kept like the others. */
    public void push(String topic, String content) {
        for (Session s : sessions) {
            try {
                s.sendText(wrap(reply(s, topic, content)));
            } catch (IOException ignored) {
            }
        }
    }

    /** The number of open WebSocket connections. */
    public int connections() {
        return sessions.size();
    }

    // ---- WebSocket ----

    private void serve(Socket s) {
        Session session = null;
        try {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            Map<String, String> headers = new HashMap<>();
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            String key = headers.get("sec-websocket-key");
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "";
            OutputStream out = s.getOutputStream();
            if (key == null || !target.contains("/fxop/web/socket/custsrv/")) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                s.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.UTF_8)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            Map<String, String> q = query(target);
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            String user = q.containsKey("fromUserName") ? q.get("fromUserName") : path.substring(path.lastIndexOf('/') + 1);
            session = new Session(s, user, q.get("toUserName"), q.get("fromUserNickName"));
            sessions.add(session);
            DataInputStream frames = new DataInputStream(in);
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            while (true) {
                int b0 = frames.readUnsignedByte();
                int b1 = frames.readUnsignedByte();
                int opcode = b0 & 0x0f;
                long len = b1 & 0x7f;
                if (len == 126) len = frames.readUnsignedShort();
                else if (len == 127) len = frames.readLong();
                byte[] mask = new byte[4];
                // A frame without the mask bit is accepted here, since the all-zero mask leaves
                // its data unchanged, whereas RFC 6455 has a server close the connection when a
                // client frame is unmasked.
                if ((b1 & 0x80) != 0) frames.readFully(mask);
                byte[] data = new byte[(int) len];
                frames.readFully(data);
                for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4]; // client frames are masked
                if (opcode == 8) { // close: answer with the same code, then end
                    session.send(8, data.length >= 2 ? new byte[]{data[0], data[1]} : new byte[0]);
                    break;
                } else if (opcode == 9) {
                    session.send(10, data);
                } else if (opcode == 1 || opcode == 0) {
                    text.write(data);
                    if ((b0 & 0x80) != 0) {
                        onText(session, new String(text.toByteArray(), StandardCharsets.UTF_8));
                        text.reset();
                    }
                }
            }
        } catch (Exception ignored) {
            // the peer went away
        } finally {
            if (session != null) sessions.remove(session);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One line of the handshake, read byte by byte so no frame byte is buffered away. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') line.write(c);
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private void onText(Session s, String text) throws IOException {
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            s.send(1, "【格式错误】".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!parsed.isJsonObject()) {
            s.send(1, "【格式错误】".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject m = parsed.getAsJsonObject();
        String msgId = str(m, "msgId");
        String topic = str(m, "topic");
        if (msgId == null || topic == null) {
            s.send(1, "【null】".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if ("event_history".equals(str(m, "msgType"))) { // newest first, from start, at most limit
            int start = m.has("start") ? m.get("start").getAsInt() : 0;
            int limit = m.has("limit") ? m.get("limit").getAsInt() : 20;
            JsonArray result = new JsonArray();
            synchronized (this) {
                List<JsonObject> list = messages.getOrDefault(s.user + "|" + topic, new ArrayList<>());
                for (int i = list.size() - 1 - start; i >= 0 && result.size() < limit; i--) result.add(list.get(i).deepCopy());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("msgId", msgId);
            answer.add("result", result);
            s.sendText(answer);
            return;
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("msgId", msgId);
        kept.addProperty("msgType", str(m, "msgType"));
        kept.addProperty("content", str(m, "content"));
        kept.addProperty("fromUserName", s.user);
        kept.addProperty("fromUserNickName", s.nick);
        kept.addProperty("fromUserHeadImgUrl", str(m, "fromUserHeadImgUrl"));
        kept.addProperty("toUserName", s.service);
        kept.addProperty("topic", topic);
        long time = keep(s.user, topic, kept);
        JsonObject ack = new JsonObject();
        ack.addProperty("msgId", msgId);
        ack.addProperty("retInfo", "success");
        ack.addProperty("createTime", time);
        s.sendText(ack);
        String quoted = "image".equals(str(m, "msgType")) ? "[图片]" : String.valueOf(str(m, "content"));
        s.sendText(wrap(reply(s, topic, AUTO_ANSWER + quoted)));
    }

    /** A message of the service to the session's user, kept in the history. */
    private JsonObject reply(Session s, String topic, String content) {
        JsonObject r = new JsonObject();
        r.addProperty("msgId", "srv_" + UUID.randomUUID());
        r.addProperty("msgType", "text");
        r.addProperty("content", content);
        r.addProperty("fromUserName", s.service); // CustMessageBean.getOwnerType: the other side
        r.addProperty("fromUserNickName", "客服");
        r.addProperty("toUserName", s.user);
        r.addProperty("topic", topic);
        keep(s.user, topic, r);
        return r;
    }

    private synchronized long keep(String user, String topic, JsonObject m) {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        m.addProperty("createTime", lastTime);
        messages.computeIfAbsent(user + "|" + topic, k -> new ArrayList<>()).add(m);
        return lastTime;
    }

    private static JsonArray wrap(JsonObject m) {
        JsonArray a = new JsonArray();
        a.add(m.deepCopy());
        return a;
    }

    private static Map<String, String> query(String target) {
        Map<String, String> q = new HashMap<>();
        int at = target.indexOf('?');
        if (at < 0) return q;
        for (String pair : target.substring(at + 1).split("&")) {
            int eq = pair.indexOf('=');
            try {
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
            }
        }
        return q;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
