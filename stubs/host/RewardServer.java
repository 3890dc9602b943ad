/*
 * Stand-in for the game's reward server (not served here): on 127.0.0.1:33364 (rewards.example in
 * stubs/hosts), over HTTPS with the certificate in stubs/rewards.p12 (the JVM's key and trust store),
 * POST /GameData/GameReward.aspx with form fields idx and gameid is answered by one line, the reward
 * held for idx, 0 when there is none.
 */
package host;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public final class RewardServer {
    static final Map<String, Integer> REWARDS = new ConcurrentHashMap<>();
    private static HttpsServer server;

    private RewardServer() {
    }

    public static void grant(String idx, int amount) {
        REWARDS.put(idx, amount);
    }

    public static synchronized void start() throws Exception {
        if (server != null) return;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 33364), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/GameData/GameReward.aspx", exchange -> {
            String idx = "";
            for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                if (field.startsWith("idx=")) idx = URLDecoder.decode(field.substring(4), UTF_8);
            }
            byte[] body = (REWARDS.getOrDefault(idx, 0) + "\n").getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** Stops the server (a later check finds it down) and forgets the rewards. */
    public static synchronized void reset() {
        if (server != null) server.stop(0);
        server = null;
        REWARDS.clear();
    }
}
