/*
 * Runs a plain GET request: open lets the base class create the connection and attach the cookie,
 * then sets the method, turns caching off and marks the connection open. getStream hands out the
 * raw body, while getReader goes through the base class's status check and decoding.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.ProtocolException;
import java.net.URL;

public final class HttpGetConnection
extends HttpConnection {

	private final String
			method
			;

	public HttpGetConnection() {
		this( "GET" )
			; }

	private HttpGetConnection( String method ) {
		this.method = method;
	}

	@Override
	public final void open( final URL url )
	throws HttpException {
		super.open( url )
				; try
		{ super.connection
				.setRequestMethod( this.method );
		}
		catch(
				ProtocolException pe
		)
		{ throw new
			HttpException("could not set requestMethod to" + this.method, pe)
				; }
		super.connection
			.setUseCaches( false )
				; super.connected = true
		; }

	public final InputStream getStream()
	throws HttpException {
		try {
			return super.connection
				.getInputStream()
					;
		}
		catch(
				IOException e
		)
		{ throw new
			HttpException("could not get InputStream", e)
				; }
	}

	@Override
	public final Reader getReader(
			boolean e
	)
	throws HttpException {
		super.connection
				.getContentLength();
		return super.getReader(e);
	}
	
}
