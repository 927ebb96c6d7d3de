/*
 * Stand-in for the forum's server, which can't be had here: the JDK's HTTP server on a loopback
 * port, answering the app's forum requests from a data file (forum.txt) and the sessions that it
 * sees. Start it with: java stubs/forum-server/stub/ForumServer.java 8765 stubs/forum-server/forum.txt
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ForumServer {
    /** The forum's flags, by name; "1" is on. */
    public final Map<String, String> flags = new LinkedHashMap<>();
    /** Each member's id, name and avatar file, by token. */
    private final Map<String, String[]> members = new LinkedHashMap<>();
    private final Set<String> posters = new HashSet<>();
    private final Set<String> liveTokens = new HashSet<>();
    private final Set<String> endedTokens = new HashSet<>();
    private final Set<String> guests = new HashSet<>();
    private final Path folder;
    private int threads;
    private int posts;
    private HttpServer server;

    private ForumServer(Path data) throws IOException {
        folder = data.toAbsolutePath().getParent();
        for (String line : Files.readAllLines(data)) {
            String[] field = line.split(" ");
            switch (field[0]) {
                case "flag": flags.put(field[1], field[2]); break;
                case "member": members.put(field[3], new String[] {field[1], field[2], field[4]}); break;
                case "thread": threads++; break;
                case "post": posts++; posters.add(field[2]); break;
                default: break;
            }
        }
    }

    public static void main(String[] args) throws IOException {
        ForumServer forum = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Forum stand-in on http://127.0.0.1:" + forum.port());
    }

    /** Serves the forum of the data file on the loopback port given, or a free one for 0. */
    public static ForumServer start(int port, Path data) throws IOException {
        ForumServer forum = new ForumServer(data);
        forum.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        forum.server.createContext("/", forum::handle);
        forum.server.start();
        return forum;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/avatars/")) {
            Path file = folder.resolve("avatars").resolve(Path.of(path).getFileName().toString());
            send(exchange, Files.exists(file) ? 200 : 404, "image/png", Files.exists(file) ? Files.readAllBytes(file) : new byte[0]);
            return;
        }
        String token = token(exchange);
        String[] member = token == null ? null : members.get(token);
        if (member == null) {
            guests.add(exchange.getRemoteAddress().getAddress().getHostAddress());
        } else {
            liveTokens.add(token);
        }
        String json;
        if (path.equals("/config")) {
            StringBuilder config = new StringBuilder();
            flags.forEach((name, value) -> config.append(config.length() == 0 ? "{" : ",").append(quote(name)).append(':').append(quote(value)));
            json = config.append('}').toString();
        } else if (path.equals("/user")) {
            json = member == null ? "{}" : "{\"user\":{\"userId\":" + member[0] + ",\"userName\":" + quote(member[1])
                    + (member[2].equals("-") ? "" : ",\"avatarUrl\":" + quote("http://" + exchange.getRequestHeaders().getFirst("Host") + "/avatars/" + member[2])) + "}}";
        } else if (path.equals("/signout") && exchange.getRequestMethod().equals("POST")) {
            if (member != null) {
                liveTokens.remove(token);
                endedTokens.add(token);
            }
            json = "{\"success\":" + (member != null) + "}";
        } else if (path.equals("/statistics")) {
            json = member == null && "1".equals(flags.get("restricted"))
                    ? "{\"success\":false,\"message\":\"This forum's statistics are for members only.\"}"
                    : "{\"success\":true,\"totalThreads\":" + threads + ",\"totalPosts\":" + posts + ",\"totalMembers\":" + members.size()
                    + ",\"activeMembers\":" + posters.size() + ",\"totalOnline\":" + (liveTokens.size() + guests.size())
                    + ",\"guestOnline\":" + guests.size() + "}";
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The token of the X-Auth-Token header, else of the cookie "token"; null once its session ended. */
    private String token(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("X-Auth-Token");
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (token == null && cookies != null) {
            for (String cookie : cookies.split(";")) {
                if (cookie.trim().startsWith("token=")) {
                    token = cookie.trim().substring("token=".length());
                }
            }
        }
        return endedTokens.contains(token) ? null : token;
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
