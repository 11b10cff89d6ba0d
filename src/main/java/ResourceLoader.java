import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads the game's text resources: plain UTF-8, one string a line.
 */
final class ResourceLoader {

	/**
	 * Returns the lines of the resource "/" + name, empty lines included. For example, "a\n\nb\n"
	 * gives {"a", "", "b"}.
	 */
	String[] loadStrings(String name) {

		Vector lines = new Vector();

		try {
			InputStream in = getClass().getResourceAsStream("/" + name);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				bytes.write(b);
			}
			in.close();

			String text = new String(bytes.toByteArray(), "UTF-8");
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				}
				lines.addElement(text.substring(start, end));
				start = end + 1;
			}
		} catch (IOException error) {}

		String[] strings = new String[lines.size()];
		lines.copyInto(strings);
		return strings;
	}
}
