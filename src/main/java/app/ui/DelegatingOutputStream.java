/*
 * Forwards every write to a wrapped stream but keeps OutputStream's inherited no-op close and
 * flush, so closing it leaves the target open.
 */
package app.ui;

import java.io.IOException;
import java.io.OutputStream;

final class DelegatingOutputStream extends OutputStream {

	private final OutputStream
			target;

	public DelegatingOutputStream( OutputStream target ) { this.target = target
			;
	}

	public final void write( byte[] b, int off, int len )
	throws IOException {
		target.write( b, off
			, len )
			;
	}

	public final void write( int b )
			throws IOException { target.write( b )
			;
	}

}
