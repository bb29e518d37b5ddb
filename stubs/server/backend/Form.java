package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Decodes application/x-www-form-urlencoded bodies the way the app's Apache
 * HttpClient writes them: ISO-8859-1 unless the Content-Type names another
 * charset, "+" as a space, and a pair without "=" read as "".
 */
final class Form {

	private Form() {
	}

	static Map<String, String> decode(byte[] body, String contentType) {
		Charset charset = StandardCharsets.ISO_8859_1;
		if (contentType != null) {
			int at = contentType.toLowerCase(Locale.ROOT).indexOf("charset=");
			if (at >= 0) {
				String name = contentType.substring(at + 8).split(";")[0].trim().replace("\"", "");
				try {
					charset = Charset.forName(name);
				} catch (RuntimeException e) {
					// an unknown charset keeps the default
				}
			}
		}
		Map<String, String> form = new LinkedHashMap<String, String>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(unescape(name, charset, true), unescape(value, charset, true));
		}
		return form;
	}

	/** Undoes %XX escapes (and "+" when plusIsSpace) and reads the bytes in the charset. */
	static String unescape(String s, Charset charset, boolean plusIsSpace) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+' && plusIsSpace) {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else if (c < 256) {
				out.write(c);
			} else {
				byte[] bytes = String.valueOf(c).getBytes(charset);
				out.write(bytes, 0, bytes.length);
			}
		}
		return new String(out.toByteArray(), charset);
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}
}
