/*
 * Starts an embedded Jetty server with HttpTraceHandler placed ahead of a handler that always
 * answers 200 "next handler". One test sends a raw TRACE and checks that the echo keeps the
 * request line and an ordinary header but drops every header carrying secret; the other checks
 * that a GET reaches the next handler.
 */
package com.elralix.http.jetty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpTraceHandlerTest
{
	private Server server;
	private int port;

	@Before
	public void start() throws Exception
	{
		server = new Server();
		SelectChannelConnector connector = new SelectChannelConnector();
		connector.setHost("127.0.0.1");
		// Port 0 lets the OS pick a free port, and the real port is read with getLocalPort after
		// start.
		connector.setPort(0);
		server.addConnector(connector);
		HandlerList handlers = new HandlerList();
		// HandlerList tries its handlers in order until one marks the request handled, so this
		// second handler answers only when HttpTraceHandler did not.
		handlers.setHandlers(new Handler[] { new HttpTraceHandler(), new AbstractHandler()
		{
			public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException
			{
				response.setStatus(200);
				response.getWriter().print("next handler");
				baseRequest.setHandled(true);
			}
		} });
		server.setHandler(handlers);
		server.start();
		port = connector.getLocalPort();
	}

	@After
	public void stop() throws Exception
	{
		server.stop();
	}

	@Test
	public void traceIsEchoedWithoutCredentials() throws Exception
	{
		// A raw socket lets the request carry exactly these header lines, including a folded
		// continuation.
		Socket socket = new Socket("127.0.0.1", port);
		try
		{
			OutputStream out = socket.getOutputStream();
			// The line that starts with a space continues the Authorization header, so it must be
			// dropped along with it; Connection: close makes the server end the stream so that
			// readAll returns.
			out.write(("TRACE /echo/me HTTP/1.1\r\n"
				+ "Host: 127.0.0.1\r\n"
				+ "Cookie: session=secret-cookie\r\n"
				+ "Authorization: Basic secret-auth\r\n"
				+ " secret-continuation\r\n"
				+ "X-Trace-Test: visible-value\r\n"
				+ "Connection: close\r\n"
				+ "\r\n").getBytes("ISO-8859-1"));
			out.flush();
			String reply = readAll(socket.getInputStream());

			assertTrue(reply, reply.startsWith("HTTP/1.1 200"));
			// The body starts after the first blank line, which is the four bytes CRLF CRLF.
			String body = reply.substring(reply.indexOf("\r\n\r\n") + 4);
			assertTrue(body, body.contains("TRACE /echo/me HTTP/1.1"));
			assertTrue(body, body.contains("X-Trace-Test: visible-value"));
			assertFalse(body, body.contains("secret"));
		}
		finally
		{
			socket.close();
		}
	}

	@Test
	public void getPassesThrough() throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection)new URL("http://127.0.0.1:" + port + "/echo/me").openConnection();
		assertEquals(200, connection.getResponseCode());
		assertEquals("next handler", readAll(connection.getInputStream()));
	}

	private static String readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop.
		for(int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		return bytes.toString("ISO-8859-1");
	}
}
