// Stand-in for the authentication server that Functions.AuthAPICheck posts to; not the real server.
// Run: java stubs/AuthApiStub.java PORT user=password...
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

public class AuthApiStub {

	private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	public static void main(String[] args) throws Exception {
		Map<String, String> accounts = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] account = args[i].split("=", 2);
			accounts.put(account[0], account.length > 1 ? account[1] : "");
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/bind", exchange -> {
			Map<String, String> fields = new HashMap<>();
			Matcher m = FIELD.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			while (m.find()) {
				fields.put(m.group(1), unescape(m.group(2)));
			}
			String user = fields.get("username");
			String password = fields.get("password");
			int status = password != null && password.equals(accounts.get(user)) ? 200 : 403;
			System.out.println("username=" + user + " twofactor=" + fields.get("twofactor") + " src="
					+ fields.get("src") + " info=" + fields.get("info") + " -> " + status);
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
	}

	// Undoes the \" \\ and \\uXXXX escapes that escapeJson writes
	private static String unescape(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && value.charAt(i + 1) == 'u') {
				sb.append((char) Integer.parseInt(value.substring(i + 2, i + 6), 16));
				i += 5;
			} else if (c == '\\') {
				sb.append(value.charAt(++i));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
