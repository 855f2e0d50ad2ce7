package com.lin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpInvoker against a bare local server: raw text in a URL arrives intact, a failure gives null. */
@RunWith(RobolectricTestRunner.class)
public class HttpInvokerTest {
	private HttpServer server;
	private String base;
	private String query;

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			query = exchange.getRequestURI().getQuery();
			byte[] body = "成功\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("missing") ? 404 : 200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/index.php/index/WuyeApi/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void rawTextReachesTheServerAndTheBodyComesBackAsSent() {
		assertEquals("成功\n", HttpInvoker.HttpGetMethod(base + "addrelation?yz_name=张 三&louhao=5#201&yz_guanxi=%E6%88%BF"));
		assertEquals("yz_name=张 三&louhao=5#201&yz_guanxi=房", query);
	}

	@Test
	public void aFailedRequestGivesNull() {
		assertNull(HttpInvoker.HttpGetMethod(base + "missing"));
		server.stop(0);
		assertNull(HttpInvoker.HttpGetMethod(base + "addrelation?uid=1"));
	}
}
