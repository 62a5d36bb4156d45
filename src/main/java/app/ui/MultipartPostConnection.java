/*
 * Sends one file as multipart/form-data over HTTP POST and reads the text reply. open sets the
 * connection up for input and output and announces a boundary built from three random base-36
 * tokens. writeFile writes one part header, lets the supplied BodyWriter produce the file bytes,
 * then writes the closing boundary. readResponse collects the reply line by line. The calls must
 * come in this order, since writeFile refuses to run before open.
 */
package app.ui;

import de.talrolix.seife.bfw.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

/**
 * sends multipart post data
 */
public final class MultipartPostConnection
extends HttpConnection {

	public interface BodyWriter {

		void writeBody( OutputStream out ) throws IOException;

	}

	private static
	Random
		random = new Random()
			;

	/**
	 * Radix 36 yields at most 13 digits plus a minus sign for negative values; for example 35
	 * gives z and 36 gives 10.
	 */
	private static String randomToken() {
		return
			java.lang.Long.toString(random.nextLong(), 36);
	}

	private String
		boundary = "---------------------------"
			+ randomToken() + randomToken()
			+ randomToken()
				;

	private final
	BodyWriter
			writer
			;

	public MultipartPostConnection( BodyWriter writer ) {
		this.writer = writer
			; }

	@Override
	public final void open( final URL url )
	throws HttpException {
		super.open( url )
			; try
		{ { super.connection
			.setDoOutput( true )
			; super.connection
			.setDoInput( true )
			; super.connection
			.setUseCaches( false )
				; }super.connection
			.setRequestMethod( "POST" ); }
		catch(
			ProtocolException pe
		)
		{ throw new
			HttpException("could not set connection to POST", pe)
				; }
		catch(
			IllegalStateException ise
		)
		{ throw new
			HttpException("could not set state to input+output", ise)
				; }
		super.connection
			.setRequestProperty( "Content-Type",
				      			 "multipart/form-data; boundary=" + this.boundary );
		super.connected = true
			; }

	/** @param fn the file name sent in the form data
	    @param filemime the content type of this data */
	public final void writeFile( String fn, String filemime )
	throws HttpException {
		OutputStreamWriter
				writer = null
				;
		if(
				!super.connected
		)
		{ throw new
			HttpException("connection is not open", null)
				; }
		try {
			OutputStream out
					; { out = super.connection
					.getOutputStream()
						; }try
			{ writer =
				new OutputStreamWriter
					( out, "UTF-8" ); } catch(UnsupportedEncodingException uee
			)
			{ writer =
				new OutputStreamWriter
					( out ); }
			writer
				.write(
				     "--" + this.boundary +"\r\n"
				);
			writer
				.write( "Content-Disposition: form-data; name=\"attachfile\"; filename=\"" +fn +"\"\r\n" ); // NOI18N
			writer
				.write( "Content-Type: " + filemime + "\r\n"); // NOI18N
			// The header writer is flushed before the body goes straight to the underlying stream;
			// without this, buffered header text could land after the body bytes.
			writer
				.write( "\r\n" ); writer
				.flush()
					; if( App.useBase64
			) {
				// The body bytes pass through gzip first, then base64, and only then reach the
				// connection, which matches getReader's base64-then-gunzip decoding.
				out = new DelegatingOutputStream
					( out ); out = new Base64.OutputStream( out );
				out = new GZIPOutputStream( out );
				this
					.writer
					.writeBody( out );
				out
					.close(); // ends gzip and base64, the delegating wrapper keeps the connection stream open
			}
			else {
				this
					.writer
					.writeBody( out );
				out
					.flush(); }
			writer
				.write(
				     "\r\n--" + this.boundary + "--\r\n"
				);
			// Closing this writer also closes the connection's output stream, which ends the
			// request body.
			writer
				.close();
		}
		catch(
				IOException e
		)
		{ throw new
			HttpException("could not write data", e)
				; }
	}

	/** reads the response */
	public final StringBuffer readResponse()
	throws HttpException {
		BufferedReader
				r = null
			  ;
		final StringBuffer
				buf
				; try
		{ { try
			{ r =
				new BufferedReader
					( new InputStreamReader
			( super.connection.getInputStream(), "UTF-8" ), 8192 ); }
			catch(UnsupportedEncodingException uee
			)
			{ r =
				new BufferedReader
					( new InputStreamReader( super.connection.getInputStream() ), 8192 ); }
			// Each line gets a newline appended, so the result ends with a newline even if the
			// reply did not, and carriage returns are dropped.
			buf =
				new StringBuffer(); String
				l
					; while( (l = r.readLine()) != null
			) { buf
				.append( l )
				.append( '\n' ); } } }
		catch(
				IOException e
		)
		{ throw new
			HttpException("could not read response", e)
				; }
		finally
		{ if( r != null
		) { try
			{ r
				.close(); }
			catch(
				IOException ioe
			)
			{ throw new
				HttpException("could not read response(error on stream close)", ioe)
					; }
		}
		}
		return
				buf
					;
	}

}
