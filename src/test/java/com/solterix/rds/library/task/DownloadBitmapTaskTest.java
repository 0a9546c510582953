/*
 * Checks that DownloadBitmapTask, sent to a plain HTTP site that sets a cookie and redirects to an
 * HTTPS image host, reaches that host without any Cookie header. The image host is an HttpsServer
 * that serves a 2x2 PNG using the keystore made at class setup. The site's Location header points
 * at cdn.example on that server's port. The test waits until the listener reports success or
 * failure, then checks that the image host saw exactly one request, with no Cookie header.
 */
package com.solterix.rds.library.task;

import static com.solterix.rds.testing.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.solterix.rds.stubs.RadioServerLauncher;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class DownloadBitmapTaskTest {

    @BeforeClass
    public static void startServer() {
        // makes the stand-in's certificate, which the image host below uses, and trusts it
        RadioServerLauncher.ensureRunning();
    }

    @Test
    public void aRedirectToAnotherHostTakesNoCookies() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 2x2 RGB image encoded as PNG and kept in memory, so every request gets the same
        // bytes.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // Synchronized because the server's handler thread adds to the list while the test thread
        // reads it.
        List<String> cookies = Collections.synchronizedList(new ArrayList<String>());

        HttpsServer images = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.setHttpsConfigurator(new HttpsConfigurator(standInSsl()));
        images.createContext("/", exchange -> {
            // String.valueOf turns a missing header into the text "null", which is what the
            // assertion expects.
            cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "session=4f2a");
            // Redirects to a different host on the image server's port, so the cookie set just
            // above belongs to the first host only.
            exchange.getResponseHeaders().add("Location", "https://cdn.example:" + images.getAddress().getPort() + "/cover.png");
            // A length of -1 means a response with no body; close ends the exchange since no body
            // stream is written.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        images.start();
        site.start();
        try {
            List<String> done = new ArrayList<String>();
            new DownloadBitmapTask("http://localhost:" + site.getAddress().getPort() + "/cover.png", new BitmapLoadedListener() {
                @Override
                public void onLoadImageTaskComplete(Bitmap image, String fileName) {
                    // Success and failure both record the file name, so the wait ends whether or
                    // not the image decoded.
                    done.add(fileName);
                }

                @Override
                public void onLoadImageTaskFailure(String error, String fileName) {
                    done.add(fileName);
                }
            }, null).execute();
            runUntil(() -> !done.isEmpty(), 10000);
            // Exactly one request reached the image host, and it carried no Cookie header.
            assertEquals(Collections.singletonList("null"), cookies);
        } finally {
            // Stopped in finally, so a failed wait or assertion still frees both ports.
            site.stop(0);
            images.stop(0);
        }
    }

    /**
     * Builds a TLS context from the PKCS12 keystore, opening both the store and its key with one
     * password; null trust managers and a null random source make SSLContext use its defaults.
     */
    private static SSLContext standInSsl() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // The path is relative, so the file is read from the working directory the tests run in,
        // after the class setup has created it.
        try (InputStream in = new FileInputStream("target/stub-server/keystore.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        return ssl;
    }
}
