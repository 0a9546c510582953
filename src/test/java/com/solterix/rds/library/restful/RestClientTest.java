package com.solterix.rds.library.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // echoes method, query and body; /missing answers 404
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body
                    + " " + exchange.getRequestHeaders().getFirst("User-Agent");
            int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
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
        RestClient client = new RestClient(base + "/api?format=json");
        client.addParam("guid", "a b&c");
        client.setUserAgentInfo("DSR/3.2.4");
        client.execute(RestClient.RequestMethod.GET);

        assertEquals(200, client.getResult().getCode());
        assertEquals("GET format=json&guid=a+b%26c  DSR/3.2.4", client.getResult().getResponse());
    }

    @Test
    public void postSendsParamsFormEncodedOrTheBody() {
        RestClient form = new RestClient(base + "/send");
        form.addParam("message", "ciao");
        form.addParam("message_type", "text");
        form.execute(RestClient.RequestMethod.POST);
        assertEquals(200, form.getResult().getCode());
        assertTrue(form.getResult().getResponse().startsWith("POST null message=ciao&message_type=text"));

        RestClient json = new RestClient(base + "/likes");
        json.addParam("ignored", "1");
        json.setBody("{\"songLikes\":[]}");
        json.execute(RestClient.RequestMethod.POST);
        assertTrue(json.getResult().getResponse().startsWith("POST null {\"songLikes\":[]}"));
    }

    @Test
    public void failuresGiveTheNegativeCodes() {
        RestClient notFound = new RestClient(base + "/missing");
        notFound.execute(RestClient.RequestMethod.GET);
        assertEquals(-1, notFound.getResult().getCode());

        RestClient down = new RestClient("http://localhost:1/");
        down.execute(RestClient.RequestMethod.POST);
        assertEquals(-1, down.getResult().getCode());
    }
}
