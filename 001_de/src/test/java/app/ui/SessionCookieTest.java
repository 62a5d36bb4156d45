package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ItemServerStandIn;

/**
 * Job 4 (session): the id the server sets for "?customer=" is read as DesignerPro.fetchSessionId
 * reads it, and goes back to the server with a later request.
 */
public class SessionCookieTest {

	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@Test
	public void theSessionCookieTravels() throws Throwable {
		ItemServerStandIn server = new ItemServerStandIn(0, data.getRoot());
		try {
			String gateway = "http://localhost:" + server.getPort() + "/";
			HttpGetConnection get = new HttpGetConnection();
			get.open(new URL(gateway + "?customer=anna"));
			String id = get.getCookie("JSESSIONID");
			get.close();
			assertNotNull(id);

			HttpGetConnection next = new HttpGetConnection();
			next.setCookie("JSESSIONID=" + id);
			next.open(new URL(gateway + "file?action=check"));
			next.getReader(true).close();
			next.close();
			assertEquals(id, server.cookies.get(server.cookies.size() - 1));
		} finally {
			server.stop();
		}
	}
}
