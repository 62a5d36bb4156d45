/*
 * Base for HTTP requests that holds one HttpURLConnection at a time, an optional cookie sent with
 * each request, and a flag for gzip-compressed responses. open closes any earlier connection,
 * opens a new one for the URL and attaches the cookie; subclasses then set the method and mark the
 * connection as connected. getCookie scans the response's Set-Cookie headers for a named value.
 * getReader wraps the response body in a reader, decoding base64 and gzip as requested. Failures
 * surface as the nested checked HttpException.
 */
package app.ui;

import de.talrolix.seife.bfw.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public abstract class HttpConnection {

	public final class HttpException
	extends Throwable {

		public HttpException( String msg ) { super( msg )
				;
		}

		public HttpException( String msg, Exception cause )
		{
			super( msg
				);
			super.initCause(
					cause )
					;
		}

	}

	private String
			cookie = null
			;
	protected
	HttpURLConnection
		connection = null
			;
	private boolean
	gzipAllowed = true
			;

	private boolean
	gzipped = false
			;
	/**
	 * Package-visible so subclass open methods can set it once the request is configured; close
	 * resets it, and getCookie refuses to run while it is false.
	 */
	boolean
	connected = false
			;

	public void open( final URL url )
	throws HttpException {
		if(
				this.connected
		)
		{ this.close()
				; }
		// A URL ending in .gz marks the body as gzip data for getReader to inflate; for example,
		// data.gz is inflated and data.txt is not.
		this.gzipped = this.gzipAllowed && url.toString()
						.endsWith( ".gz" )
				; try
		{ this.connection =
				(HttpURLConnection)url
				.openConnection(); }
		catch(
				IOException e
		)
		{ throw new
			HttpException("could not open connection", e)
				; }
		final String cookie
				; if( (cookie = this.cookie
		) != null
		)
		{
			this.connection
				.setRequestProperty( "Cookie", cookie )
					; }
	}

	public final void close() {
		if(
				this.connection != null
		)
		{ this.connection
				.disconnect()
					; }
		this.connected = false
			; this.connection = null
		; }

	public final void setCookie(
			final String session )
	{ this.cookie = session
			;
	}

	public final String getCookie( final String cookieName
	)
	throws HttpException {

		String
		result = null
				;
		if(
				!this.connected
		)
		{ throw new
			HttpException("Invalid operation, connection must be open to get a cookie")
				; }
		if(
				cookieName == null
		)
		{ throw new
			NullPointerException("cookieName")
				;
		}
		// Header index 0 holds the status line with a null key, so the scan starts at 1 and stops
		// at the first index that has no key.
		String
			k
			; int
		 	pos =
			1
				; while( (k = this.connection.getHeaderFieldKey(pos)) != null
		) {
			if( k.equals("Set-Cookie") )
			{ final String
					v = this.connection
						.getHeaderField(pos)
							;
				// Only the name=value part before any attributes is kept: for sid=abc; Path=/ the
				// name is sid and the returned value is abc, while an empty value such as sid= is
				// skipped.
				final int semicolon = v.indexOf(";");
				final String
					name = semicolon < 0 ? v : v.substring( 0, semicolon )
				  ;
				if( cookieName.equals( name.substring(0, name.indexOf("=") ) ) ) {
					int pos2
							; if( (pos2 = name.indexOf( '=' )+1) > 1 && pos2 < name.length() ) {
					return
					name.substring(pos2,name.length());
					}
				}
			}
			pos++;
		}
		return
				result
				;
	}

	/** @return a UTF-8 reader on the response body, gzip-inflated if needed.
	 *  @param base64Decode whether the body is base64-encoded gzip data */
	public Reader getReader( boolean base64Decode )
	throws HttpException {
		// Any status other than 200 is rejected before the body stream is opened.
		InputStream in = null
				; try { if( this.connection.getResponseCode() != HttpURLConnection.HTTP_OK
		) { final String response
				= this.connection.getResponseMessage()
					; throw new
					HttpException( "Response expected: "+HttpURLConnection.HTTP_OK
				+" was:"+this.connection
					.getResponseCode() +"url: "+null ); }
			in = this.connection
				.getInputStream()
					; if( base64Decode
			) {
				in = new Base64.InputStream( in )
					; in = new GZIPInputStream( in ); }
			else if( this.gzipped
				)
				{ in = new GZIPInputStream( in ); }

			// Falls back to the platform charset only if UTF-8 is reported as unsupported.
			Reader r
					; try
			{ r =
				new InputStreamReader( in, "UTF-8" ); } catch(UnsupportedEncodingException uee
			)
			{ r =
				new InputStreamReader( in ); }
			return
					r
						;
		}
		catch(java.io.IOException e)
		{
			Log.debug( "InputStream: " + e.getMessage() )
					; e
					.printStackTrace();
			throw new
			HttpException("could not open stream!",
					e
			);
		}
	}

}
