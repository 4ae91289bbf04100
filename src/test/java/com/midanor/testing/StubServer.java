/*
 * Starts the Python stub server at most once, reusing any server already listening on port 8006.
 * Otherwise it launches the process with its output in target/stub-server.log. A shutdown hook
 * destroys that process, and start polls the port until the server answers or the wait runs out.
 */
package com.midanor.testing;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts stubs/server/main.py once per test JVM (or uses the one already listening). */
public final class StubServer {

    public static final String HOST = "http://127.0.0.1";

    private static Process sProcess;

    private StubServer() {}

    public static synchronized void start() {
        if (listening(8006)) {
            return;
        }
        try {
            // Both paths are relative to the working directory of the test JVM.
            sProcess = new ProcessBuilder("python3", new File("stubs/server/main.py").getAbsolutePath())
                    .redirectErrorStream(true)
                    .redirectOutput(new File("target/stub-server.log"))
                    .start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server", e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> sProcess.destroy()));
        // Up to 100 tries 100 ms apart, about ten seconds plus the connect timeouts.
        for (int i = 0; i < 100 && !listening(8006); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // Restores the interrupt flag and returns without the final check.
                return;
            }
        }
        if (!listening(8006)) {
            throw new IllegalStateException("the stub server did not start: see target/stub-server.log");
        }
    }

    static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            // A refused or timed-out connection within 200 ms counts as not listening.
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
