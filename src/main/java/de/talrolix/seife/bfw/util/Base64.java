package de.talrolix.seife.bfw.util;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * Base64 (MIME lines of 76 characters) for bean data and project files; java.util.Base64 does the
 * work.
 */
public final class Base64 {

	private Base64() {
	}

	public static byte[] decode(String s) throws IOException {
		try {
			return java.util.Base64.getMimeDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/** Decodes the Base64 text read from the wrapped stream. */
	public static class InputStream extends FilterInputStream {
		public InputStream(java.io.InputStream in) {
			super(java.util.Base64.getMimeDecoder().wrap(in));
		}
	}

	/** Encodes what is written into Base64 text; close() writes the padding. */
	public static class OutputStream extends FilterOutputStream {
		public OutputStream(java.io.OutputStream out) {
			super(java.util.Base64.getMimeEncoder().wrap(out));
		}

		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
		}
	}
}
