/*
 * Resolves the server base URL at most once per JVM. A cached value or an existing property
 * short-circuits. Otherwise it picks a port, launches the script, waits for an answer and then
 * publishes the URL.
 */
package com.eldaro;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

/**
 * Starts the web-service stand-in (stubs/server/server.py) on a free loopback port once per test
 * JVM and points the app at it through the "eldaro.server" setting.
 */
public final class TestServer {

    private static String base;

    private TestServer() {
    }

    public static synchronized String start() throws IOException, InterruptedException {
        // The assignment inside the condition also caches a property set outside this class, so no
        // second process is launched.
        if (base != null || (base = System.getProperty("eldaro.server")) != null) {
            return base;
        }
        int port;
        // Binding port 0 makes the OS choose a free port, which is read before the socket closes.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final Process process = new ProcessBuilder("python3", "stubs/server/server.py", String.valueOf(port))
                .redirectErrorStream(true)
                .redirectOutput(new File("target/server.log"))
                .start();
        // The hook stops the script when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        base = "http://127.0.0.1:" + port + "/";
        // Polls up to 100 times with 100 ms pauses, about ten seconds; any HTTP status code counts
        // as ready.
        for (int i = 0; i < 100; i++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(base + "_outbox").openConnection();
                connection.getResponseCode();
                connection.disconnect();
                break;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        System.setProperty("eldaro.server", base);
        return base;
    }
}
