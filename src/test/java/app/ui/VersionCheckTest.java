package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.talrolix.des.DesignerPro;
import standin.ItemServerStandIn;

/**
 * Help ▸ Check for update against the stand-in, which the fixed vendor URL reaches through the
 * JVM's standard proxy settings.
 */
public class VersionCheckTest {

	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@Test
	public void theCheckSaysWhetherAnUpdateIsDueAndWhenItFailed() throws Exception {
		File version = data.newFile("designer.version.txt");
		Files.write(version.toPath(), "9.0.0.0\n".getBytes());
		// The server serves files from the data folder; getPort reports the port that the proxy
		// properties then point at.
		ItemServerStandIn server = new ItemServerStandIn(0, data.getRoot());
		new DesignerPro();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			assertEquals(Messages.format("Version.PleaseUpdate", new Object[] { "9.0.0.0" }), check());
			// With the file gone the server has nothing to serve at that path, and the shown text
			// must mention 404.
			version.delete();
			assertTrue(check().contains("404"));
		} finally {
			// System properties outlive the test, so the proxy is cleared to keep later HTTP calls
			// off the stopped server.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop();
		}
	}

	/** The text the dialog shows once the check is done. */
	private static String check() throws InterruptedException {
		VersionCheckDialog dialog = new VersionCheckDialog(null);
		dialog.setVersionUrl("http://designer.vendor.example/download/designer.version.txt");
		BlockingQueue<Object> shown = new LinkedBlockingQueue<>();
		// The listener is added before the dialog is shown so the first text change is not missed;
		// each new text value is queued.
		dialog.progressBar.addPropertyChangeListener("text", e -> shown.add(e.getNewValue()));
		dialog.setVisible(true);
		try {
			// Returns the first text the progress bar shows, or null if none arrives within 10
			// seconds.
			return (String) shown.poll(10, TimeUnit.SECONDS);
		} finally {
			dialog.dispose();
		}
	}
}
