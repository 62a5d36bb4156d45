/*
 * Starts ItemServerStandIn once on a free port over a temporary data folder with one user. It
 * points DesignerSettings at that server with that user's name and password, then constructs
 * DesignerPro so App derives its URLs from those settings. The tests publish overlays through
 * ItemServerClient and read them back through ClipartListModel and WeebDataSource; they also
 * refuse a wrong password, delete an item and send an error report. All tests share the server and
 * its data, and each one uses a category name of its own. After the class the server is stopped
 * and the settings are loaded again to drop the test values.
 */
package de.talrolix.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.App;
import app.ui.CategoryPanel;
import app.ui.ClipartListModel;
import app.ui.Messages;
import app.ui.ProjectSaveCallback;
import app.ui.StringComboBoxModel;
import app.ui.WeebDataSource;
import de.talrolix.component.PasswordDialog;
import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.xml.ReportedException;
import standin.ItemServerStandIn;

/**
 * The server jobs against the stand-in, with the program set up as DesignerPro sets it up. Sharing
 * from the toolbar shows the share hint in this unlicensed copy, so the tests start behind it, at
 * the client the publish dialog calls.
 */
public class ServerJobsTest {

	private static ItemServerStandIn server;
	private static File data;

	@BeforeClass
	public static void startServerAndProgram() throws Exception {
		data = Files.createTempDirectory("standin").toFile();
		Files.write(new File(data, "users.properties").toPath(), "anna=secret\n".getBytes());
		server = new ItemServerStandIn(0, data);
		DesignerSettings settings = DesignerSettings.getInstance();
		settings.setServer("http://localhost:" + server.getPort() + "/");
		settings.setCustomer("anna");
		settings.setPassword("secret".toCharArray());
		new DesignerPro();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
		// Loading again replaces the test's server, customer and password in memory with what the
		// settings file holds.
		DesignerSettings.getInstance().load();
	}

	private static ItemServerClient client() {
		// The client talks to App's service URL, which DesignerPro derived from the server set in
		// startServerAndProgram.
		return new ItemServerClient(null, App.getInstance().getServiceUrl());
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 seconds, and simply returns on timeout, leaving the
	 * failure to the assertion that follows.
	 */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void publishedItemsPageIntoTheClipartBrowser() throws Exception {
		client().submitOverlay(new TexOverlay(), "Star", "Fun", "shapes");
		client().submitOverlay(new TexOverlay(), "Moon", "Fun", "shapes");

		StringComboBoxModel categories = new StringComboBoxModel();
		ClipartListModel list = new ClipartListModel();
		list.setComboBoxModel(categories);
		// Loading runs in the background, so the test waits until categories arrive.
		list.load(null);
		waitFor(() -> categories.getSize() > 0);
		assertEquals("Fun", categories.getElementAt(0));
		// the category combo shows a new choice at once
		CategoryPanel panel = new CategoryPanel();
		panel.setCategoryModel(categories);
		JComboBox<?> combo = (JComboBox<?>) panel.getComponent(0);
		boolean[] repainted = { false };
		// A replacement RepaintManager records whether the combo asks to be repainted; passing
		// null afterwards puts the default manager back.
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				repainted[0] |= c == combo;
			}
		});
		combo.setSelectedIndex(-1);
		RepaintManager.setCurrentManager(null);
		assertTrue(repainted[0]);
		list.load("Fun");
		waitFor(() -> list.getSize() == 2);
		// Moon comes before Star, although Star was published first.
		assertEquals("Moon", ((TexOverlay) list.getElementAt(0)).getName());
		assertEquals("Star", ((TexOverlay) list.getElementAt(1)).getName());
	}

	@Test
	public void aWrongPasswordIsRefusedWithAMessage() throws Exception {
		DesignerSettings.getInstance().setPassword("wrong".toCharArray());
		// The refused publish runs on its own thread, because it stops on a message dialog that
		// the loop below reads and disposes.
		Thread publish = new Thread(() -> client().submitOverlay(new TexOverlay(), "Nope", "Refused", null));
		try {
			publish.start();
			JOptionPane pane = null;
			for (int i = 0; i < 100 && pane == null; i++) {
				Thread.sleep(50);
				for (Window w : Window.getWindows()) {
					// A showing dialog whose content pane starts with a JOptionPane is taken to be
					// the refusal message.
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						w.dispose();
					}
				}
			}
			// If no message appeared, pane is still null and this line fails with an exception.
			assertEquals(Messages.getMessage("Settings.BadUserame"), pane.getMessage());
			publish.join(5000);
		} finally {
			// The right password is restored even when the test fails, so the later tests can
			// still log in.
			DesignerSettings.getInstance().setPassword("secret".toCharArray());
		}
		// The refused item's category must not exist on the server.
		assertFalse(Arrays.asList(WeebDataSource.loadItem(null).getCategories()).contains("Refused"));
	}

	@Test
	public void closingTheLoginDialogByItsWindowButtonCancels() {
		PasswordDialog login = new PasswordDialog();
		// WINDOW_CLOSING is dispatched as the window's close button would send it, without the
		// dialog ever being shown.
		login.dispatchEvent(new WindowEvent(login, WindowEvent.WINDOW_CLOSING));
		assertTrue(login.isCancelled());
	}

	@Test
	public void deleteRemovesOnesOwnItem() throws Exception {
		client().submitOverlay(new TexOverlay(), "Old", "Trash", null);
		assertEquals(1, WeebDataSource.loadItem("Trash").getItems().size());
		WeebDataSource.loadItem("Trash");

		// The item's owner may delete it, and the category is then empty.
		assertTrue(client().deleteItem("Old"));
		assertTrue(WeebDataSource.loadItem("Trash").getItems().isEmpty());
	}

	@Test
	public void theSessionFetchedAtStartGoesWithTheErrorReport() throws Exception {
		// As DesignerPro.startApplication does with a customer set.
		Method fetch = DesignerPro.class.getDeclaredMethod("fetchSessionId", URL.class);
		// The private static fetchSessionId is called with the gateway URL and the customer as a
		// query, as it is done at start.
		fetch.setAccessible(true);
		String id = (String) fetch.invoke(null, new URL(DesignerSettings.getInstance().getGatewayUrl() + "?customer=anna"));
		App.getInstance().getSession().setDescription(id);

		ReportedException failure = new ReportedException();
		failure.report(new IllegalStateException("start failed"));
		assertTrue(ProjectSaveCallback.reportError(failure));
		File[] reports = new File(data, "track/" + id).listFiles();
		assertEquals(1, reports.length);
		assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("start failed"));
	}
}
