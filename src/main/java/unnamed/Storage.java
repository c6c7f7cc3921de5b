package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reader over the UTF-8 data resource /sango.txt: tokens split by white space, read in order by
 * Game.loadTexts, loadMapData and loadCityData.
 */
public final class Storage {
	public Stream stream;

	public Storage(String path) throws IOException {
		stream = new Stream(path);
	}

	public final String nextToken() throws IOException {
		StringBuffer sb = new StringBuffer();
		int c = stream.read();
		while (c == ' ' || c == '\n' || c == '\r' || c == '\t') c = stream.read();
		while (c >= 0 && c != ' ' && c != '\n' && c != '\r' && c != '\t') {
			sb.append((char) c);
			c = stream.read();
		}
		return sb.toString();
	}

	public final int nextInt() throws IOException {
		return Integer.parseInt(nextToken());
	}

	/**
	 * The open reader; closing it cannot fail.
	 */
	public static final class Stream extends InputStreamReader {
		public Stream(String path) throws IOException {
			super(Storage.class.getResourceAsStream(path), "UTF-8");
		}

		public final void close() {
			try {
				super.close();
			} catch (IOException e) {
			}
		}
	}
}
