/*
 * Makes sure a radio server answers on ports 80 and 443 of 127.0.0.1. If 443 already answers, the
 * certificate it presents is written to the trust store file. Otherwise a java process runs the
 * server's single source file from the project directory, appending its output to a log, and the
 * caller waits until both ports answer and the trust store file exists. The child process stays in
 * a static field, so later calls reuse it while it is alive, and a shutdown hook destroys it when
 * the JVM exits.
 */
package com.solterix.rds.stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Starts the stand-in radio server (stubs/server/RadioServer.java) for tests and local runs.
 *
 * The JVM that runs the app reaches it through -Djdk.net.hosts.file=stubs/server/hosts and trusts it
 * through -Djavax.net.ssl.trustStore=target/stub-server/truststore.p12 (see the surefire argLine).
 * Call {@link #ensureRunning()} before the first HTTPS request of the JVM: the trust store is read once.
 */
public final class RadioServerLauncher {

    private static final int HTTP_PORT = 80, HTTPS_PORT = 443;
    private static final long TIMEOUT_MS = 60_000;
    /**
     * Shared by every ensureRunning call in this JVM. ensureRunning is synchronized, so two
     * callers cannot start two servers.
     */
    private static Process process;

    private RadioServerLauncher() {
    }

    /** Reuses a server that already answers on 127.0.0.1:443, trusting its certificate; else starts one. */
    public static synchronized void ensureRunning() {
        Path base = projectDir();
        Path work = base.resolve("target/stub-server");
        Path trustStore = work.resolve("truststore.p12");
        Path log = work.resolve("server.log");
        // A server already answering on 443 is reused, whichever run started it. Only its
        // certificate is written again, and port 80 is not checked.
        if (answers(HTTPS_PORT)) {
            trustRunningServer(trustStore);
            return;
        }
        // A process that was started but has since exited is replaced, while one still alive is
        // waited for below.
        if (process == null || !process.isAlive()) {
            try {
                Files.createDirectories(work);
                String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
                process = new ProcessBuilder(java, "stubs/server/RadioServer.java")
                        .directory(base.toFile())
                        .redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.appendTo(log.toFile()))
                        .start();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the stand-in server", e);
            }
            // The hook captures this process rather than the field, so a later restart does not
            // change which process it destroys. Each restart adds one more hook.
            Process started = process;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy, "stop-radio-server"));
        }
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        // Both ports must accept a connection and the trust store file must exist. A file left
        // over from an earlier run also meets the last condition.
        while (!(answers(HTTP_PORT) && answers(HTTPS_PORT) && Files.exists(trustStore))) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                // The message tells an exited process, with its exit code, from one that is only
                // slow, and adds the last 30 lines of the log.
                throw new IllegalStateException((process.isAlive() ? "stand-in server not answering after "
                        + TIMEOUT_MS / 1000 + " s" : "stand-in server exited with " + process.exitValue())
                        + "; end of " + log + ":\n" + tail(log, 30));
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // The interrupt flag is set again before throwing, so the caller can still see the
                // interruption.
                Thread.currentThread().interrupt();
                throw new IllegalStateException("interrupted while waiting for the stand-in server", e);
            }
        }
    }

    /** The project directory: the working directory or the first parent holding stubs/server/RadioServer.java. */
    private static Path projectDir() {
        // Walks from the working directory up to the root, so a run started in a subdirectory
        // still finds the project.
        for (Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath(); dir != null; dir = dir.getParent()) {
            if (Files.exists(dir.resolve("stubs/server/RadioServer.java"))) {
                return dir;
            }
        }
        throw new IllegalStateException("stubs/server/RadioServer.java not found above " + new File("").getAbsolutePath());
    }

    /**
     * Writes the trust store from the certificate the running server presents, so a server started
     * from another checkout of the project is trusted as well.
     */
    private static void trustRunningServer(Path trustStore) {
        try {
            X509TrustManager acceptAll = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{acceptAll}, null);
            // Handshakes with the server on 443 and stores its first peer certificate, the
            // server's own, under one alias in a new PKCS12 store. Opening the output stream
            // replaces any earlier file.
            try (SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket("127.0.0.1", HTTPS_PORT)) {
                socket.startHandshake();
                KeyStore store = KeyStore.getInstance("PKCS12");
                store.load(null, null);
                store.setCertificateEntry("radio-server", socket.getSession().getPeerCertificates()[0]);
                Files.createDirectories(trustStore.getParent());
                try (OutputStream out = Files.newOutputStream(trustStore)) {
                    store.store(out, "changeit".toCharArray());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the stand-in server's certificate", e);
        }
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket()) {
            // Succeeding here means only that a TCP connection opened within 500 ms; nothing is
            // sent.
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String tail(Path log, int lines) {
        try {
            List<String> all = Files.readAllLines(log, StandardCharsets.UTF_8);
            // Keeps the last given number of lines, or all of them when the log is shorter; an
            // unreadable log gives a note instead.
            return String.join("\n", all.subList(Math.max(0, all.size() - lines), all.size()));
        } catch (IOException e) {
            return "(no log: " + e.getMessage() + ")";
        }
    }
}
