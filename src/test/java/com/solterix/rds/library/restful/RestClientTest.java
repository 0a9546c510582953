/*
 * Checks RestClient, UploadFileTask and DownloadFileTask against an in-process HTTP server that is
 * started on a free port before each test and stopped after it. The server answers every path with
 * one line made of the method, the raw query, the body and the User-Agent header, so each test
 * reads back from the response what the client sent. /missing returns the same line with status
 * 404. The tasks report through a TaskCallback that collects results into a list, and the tests
 * wait up to 10000 ms for the first result.
 */
package com.solterix.rds.library.restful;

import static com.solterix.rds.testing.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.net.Uri;

import com.solterix.rds.library.restful.task.DownloadFileTask;
import com.solterix.rds.library.restful.task.TaskCallback;
import com.solterix.rds.library.restful.task.UploadFileTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // echoes method, query and body; /missing answers 404
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // String concatenation prints a missing query or header as null, and the expected
            // strings rely on that.
            String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body
                    + " " + exchange.getRequestHeaders().getFirst("User-Agent");
            int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // Passing the exact byte length sends a fixed-length response rather than a chunked
            // one.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getJoinsEncodedParamsToTheQuery() {
        // The URL already has a query, so added params are expected to be appended to it with &.
        RestClient client = new RestClient(base + "/api?format=json");
        client.addParam("guid", "a b&c");
        client.setUserAgentInfo("DSR/3.2.4");
        client.execute(RestClient.RequestMethod.GET);

        assertEquals(200, client.getResult().getCode());
        // a b&c is form-encoded to a+b%26c and appended as &guid=a+b%26c; the empty body leaves
        // two spaces before the User-Agent.
        assertEquals("GET format=json&guid=a+b%26c  DSR/3.2.4", client.getResult().getResponse());
    }

    @Test
    public void postSendsParamsFormEncodedOrTheBody() {
        RestClient form = new RestClient(base + "/send");
        form.addParam("message", "ciao");
        form.addParam("message_type", "text");
        form.execute(RestClient.RequestMethod.POST);
        assertEquals(200, form.getResult().getCode());
        // With no body set, the params are sent form-encoded as the request body, so the query
        // stays null.
        assertTrue(form.getResult().getResponse().startsWith("POST null message=ciao&message_type=text"));

        RestClient json = new RestClient(base + "/likes");
        json.addParam("ignored", "1");
        // With a body set, the param added above is expected not to be sent; the body, including
        // its non-ASCII letter, must arrive intact as UTF-8.
        json.setBody("{\"songLikes\":[],\"nickname\":\"Niccolò\"}");
        json.execute(RestClient.RequestMethod.POST);
        assertTrue(json.getResult().getResponse().startsWith("POST null {\"songLikes\":[],\"nickname\":\"Niccolò\"}"));
    }

    @Test
    public void serverErrorsKeepTheirStatusAndBody() {
        RestClient get = new RestClient(base + "/missing");
        get.execute(RestClient.RequestMethod.GET);
        // The 404 status is kept together with the text the server sent along with it.
        assertEquals(404, get.getResult().getCode());
        assertTrue(get.getResult().getResponse().startsWith("GET null"));

        RestClient post = new RestClient(base + "/missing");
        post.setBody("{}");
        post.execute(RestClient.RequestMethod.POST);
        assertEquals(404, post.getResult().getCode());
        assertTrue(post.getResult().getResponse().startsWith("POST null {}"));
    }

    @Test
    public void failuresGiveTheNegativeCodes() {
        // Nothing is expected to be listening on port 1, so connecting fails and the result code
        // is -1.
        RestClient down = new RestClient("http://localhost:1/");
        down.execute(RestClient.RequestMethod.POST);
        assertEquals(-1, down.getResult().getCode());
    }

    @Test
    public void uploadSendsEveryFileInOneRequest() throws Exception {
        // With a null resolver both paths are plain files, and both contents must appear in the
        // one response.
        RestResult result = upload(null, file("uno.txt", "primo file"), file("due.txt", "secondo file"));
        assertEquals(200, result.getCode());
        assertTrue(result.getResponse().contains("primo file"));
        assertTrue(result.getResponse().contains("secondo file"));
    }

    @Test
    public void uploadReadsAStreamToItsEnd() {
        // a stream that, like a pipe's, has no byte count to give before it is read
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://media/external/audio/7");
        shadowOf(resolver).registerInputStream(uri, Channels.newInputStream(Channels.newChannel(
                new ByteArrayInputStream("registrazione".getBytes(StandardCharsets.UTF_8)))));
        // The content URI is passed as a path, and the task has the resolver set, so the test
        // expects the upload to open the URI through the resolver.
        assertTrue(upload(resolver, uri.toString()).getResponse().contains("registrazione"));
    }

    @Test
    public void uploadGivesALongAnswerWhole() throws Exception {
        // "città " is 7 bytes in UTF-8 because à takes 2, so 400 copies are 2800 bytes, and
        // trimming the last space leaves 2799.
        String text = "città ".repeat(400).trim();
        RestResult result = upload(null, file("lungo.txt", text));
        assertTrue(result.getResponse().contains(text));
        // That suffix is the echoed User-Agent, which the server writes last, so matching it shows
        // the answer was read to its end.
        assertTrue(result.getResponse().endsWith(" Android Multipart HTTP Client 1.0"));
    }

    @Test
    public void downloadOfSeveralFilesFailsWhenOneFails() {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        List<RestResult> results = new ArrayList<RestResult>();
        new DownloadFileTask(new String[]{base + "/missing", base + "/cover"},
                new String[]{new File(dir, "a").getPath(), new File(dir, "b").getPath()}, null, collect(results)).execute();
        runUntil(() -> !results.isEmpty(), 10000);
        assertEquals(0, results.get(0).getCode());
    }

    /**
     * Uploads the given paths to /upload in one UploadFileTask, sets the resolver on the task
     * before execute, and waits up to 10000 ms for its first result.
     */
    private RestResult upload(ContentResolver resolver, String... paths) {
        List<RestResult> results = new ArrayList<RestResult>();
        UploadFileTask task = new UploadFileTask(paths, base + "/upload", null, collect(results), null, null);
        task.setContentResolver(resolver);
        task.execute();
        runUntil(() -> !results.isEmpty(), 10000);
        return results.get(0);
    }

    /**
     * Appends each result to the list, which the callers poll until it is non-empty.
     */
    private static TaskCallback collect(List<RestResult> results) {
        return new TaskCallback() {
            @Override
            public void onTaskComplete(RestResult result) {
                results.add(result);
            }
        };
    }

    /**
     * Writes the text as UTF-8 to a file of that name in the cache directory, replacing any
     * earlier content, and returns its path.
     */
    private static String file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }
}
