/*
 * Answers HTTP TRACE requests in Jetty by writing the raw request header and body back from the
 * connection's parser buffers. Cookie, Authorization and Proxy-Authorization headers are stripped
 * from the echo. Requests already handled, requests with another method, and connections whose
 * parser is not an HttpParser all pass through untouched.
 */
package com.elralix.http.jetty;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.http.HttpParser;
import org.eclipse.jetty.io.Buffer;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

public class HttpTraceHandler extends AbstractHandler
{
	public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		if(baseRequest.isHandled())return;
		if(!"TRACE".equals(request.getMethod()))return;

		HttpParser http_parser = null;
		try
		{
			// A parser of another type leaves this null, so the request falls through to later
			// handlers.
			http_parser = (HttpParser)baseRequest.getConnection().getParser();
		}
		catch(ClassCastException e)
		{
		}

		// echo the raw request back from the parser's buffers, leaving out credential headers
		if(http_parser != null)
		{
			response.setStatus(HttpServletResponse.SC_OK);
			Buffer header = http_parser.getHeaderBuffer();
			if(header != null)
			{
				// putIndex marks the end of the bytes written into the buffer, so only that many
				// bytes are echoed.
				byte[] echoed = withoutCredentialHeaders(header.array(), header.putIndex());
				response.getOutputStream().write(echoed, 0, echoed.length);
			}
			Buffer body = http_parser.getBodyBuffer();
			if(body != null)
				response.getOutputStream().write(body.array(), 0, body.putIndex());
			response.getOutputStream().flush();
			baseRequest.setHandled(true);
		}
	}

	private static byte[] withoutCredentialHeaders(byte[] raw, int length) throws IOException
	{
		// ISO-8859-1 maps each byte to exactly one char and back, so the bytes that are kept
		// survive the round trip unchanged.
		String text = new String(raw, 0, length, "ISO-8859-1");
		StringBuilder out = new StringBuilder(text.length());
		boolean skipping = false;
		int start = 0;
		while(start < text.length())
		{
			int end = text.indexOf('\n', start);
			// Each line keeps its trailing newline; a final line without one runs to the end of
			// the text.
			end = end < 0 ? text.length() : end + 1;
			String line = text.substring(start, end);
			// A line that starts with a space or tab continues the previous header, so it is
			// dropped whenever that header was dropped, such as a folded Cookie value.
			if(line.length() > 0 && (line.charAt(0) == ' ' || line.charAt(0) == '\t'))
			{
				if(!skipping) out.append(line);
			}
			else
			{
				String lower = line.toLowerCase(Locale.ENGLISH);
				// The prefix match ignores case, so "COOKIE: a=1" is removed while "Cookies: x" is
				// kept because its colon comes later.
				skipping = lower.startsWith("cookie:") || lower.startsWith("authorization:") || lower.startsWith("proxy-authorization:");
				if(!skipping) out.append(line);
			}
			start = end;
		}
		return out.toString().getBytes("ISO-8859-1");
	}
}
