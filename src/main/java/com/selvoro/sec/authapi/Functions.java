/*
 * Posts a username and password as JSON to an authentication endpoint and turns the reply into
 * true or false. AuthAPICheck escapes each caller string through escapeJson, and creates and shuts
 * down its own client on every call.
 */
package com.selvoro.sec.authapi;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Functions {

	public static Boolean AuthAPICheck(String user, String password,
			Boolean TwoFactor, String IP, String info) throws IOException {

		DefaultHttpClient httpclient = new DefaultHttpClient();
		// The endpoint comes from the authapi.url system property, or the built-in default when
		// that property is unset.
		HttpPost httppost = new HttpPost(System.getProperty("authapi.url", "https://authapi.example/bind"));

		try {
			String DoubleFactor = "disable";
			if (TwoFactor) {
				DoubleFactor = "enable";
			} else {
				DoubleFactor = "disable";
			}

			// Fields are joined by plain concatenation, so each caller value is escaped to keep
			// quotes or backslashes from ending its string literal early.
			String json = "{" + "\"username\"" + ":" + "\"" + escapeJson(user) + "\""
					+ "," + "\"password\"" + ":" + "\"" + escapeJson(password) + "\"" + ","
					+ "\"twofactor\"" + ":" + "\"" + DoubleFactor + "\","
					+ "\"src\"" + ": " + "\"" + escapeJson(IP) + "\"," + "\"info\"" + ": "
					+ "\"" + escapeJson(info) + "\"}";
			StringEntity entity = new StringEntity(json, ContentType.APPLICATION_JSON);
			httppost.addHeader("Accept", "text/json");
			httppost.setEntity(entity);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler throws HttpResponseException for any status of 300 or above, so
			// reaching the return means a 2xx reply.
			httpclient.execute(httppost, responseHandler);
			return true;

		} catch (UnsupportedEncodingException e) {
			System.err.println(e.getMessage());
		} catch (HttpResponseException e) {
			// A "Forbidden" reply means the credentials were rejected
			if ("Forbidden".equals(e.getMessage())) {
				return false;
			}

		} catch (ClientProtocolException e) {
			System.err.println(e.getMessage());
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}

		finally {
			httpclient.getConnectionManager().shutdown();
		}
		// Reached after any other error status or I/O failure, so a false result does not by
		// itself separate rejection from an unreachable service.
		return false;
	}

	// Escapes a value for use inside a JSON string literal
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
