package com.selvoro.sec.authapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class FunctionsTest {

	private HttpServer server;
	private int status;
	private String body;
	private String accept;

	// An auth server on this machine that records the request and answers with status
	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/bind", exchange -> {
			body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			accept = exchange.getRequestHeaders().getFirst("Accept");
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("authapi.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/bind");
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("authapi.url");
	}

	@Test
	public void loginCheckPrintsResult() throws Exception {
		assertEquals("->Senha OK", runLoginCheck(200));
		assertEquals("->Senha NOT OK", runLoginCheck(403));
	}

	private String runLoginCheck(int answer) throws Exception {
		status = answer;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			HttpClientGetAuthAPILogin.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		return printed.toString().trim();
	}

	@Test
	public void checkIsTrueOn200AndSendsEachField() throws Exception {
		status = 200;
		assertTrue(Functions.AuthAPICheck("a\"b\\c", "pw\u20ac", true, "127.0.0.1", "x\ty"));
		assertEquals("{\"username\":\"a\\\"b\\\\c\",\"password\":\"pw\u20ac\",\"twofactor\":\"enable\","
				+ "\"src\": \"127.0.0.1\",\"info\": \"x\\u0009y\"}", body);
		assertEquals("text/json", accept);
	}

	@Test
	public void checkIsFalseOnEveryFailure() throws Exception {
		status = 403;
		assertFalse(Functions.AuthAPICheck("u", "p", false, "ip", "i"));
		status = 500;
		assertFalse(Functions.AuthAPICheck("u", "p", false, "ip", "i"));
		server.stop(0);
		assertFalse(Functions.AuthAPICheck("u", "p", false, "ip", "i"));
	}
}
