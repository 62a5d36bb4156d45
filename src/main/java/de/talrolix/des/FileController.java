/*
 * Connects the main frame's menu actions to file dialogs and to reading, writing, importing and
 * exporting the designer's data. One instance is installed by initialize and fetched through
 * getInstance. Each dialog action asks prepareChooser for the shared JFileChooser, which opens in
 * the last directory used for that filter, and then calls rememberDirectory after approval.
 * Projects and texture overlays are saved through writeBean and createBeanWriter, and
 * openInputStream undoes that encoding when reading. Image exports render either in memory or
 * through yafaray in renderScenes, and hand the results to an ImagesCallback. saveAllData writes
 * service terms and model settings to the settings directory, keeping one .bak copy of each.
 */
package de.talrolix.des;

import com.lowagie.text.DocumentException;

import de.talrolix.data.entities.WeebArticle;
import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.des.pro.PdfExportDialog;
import de.talrolix.des.pro.SettingsDialog;
import de.talrolix.des.pro.ShareHintDialog;
import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.editor.Editor;
import de.talrolix.editor.user.ModifiableFactory;
import de.talrolix.mesh.Camera;
import de.talrolix.mesh.WMemImageCanvas;
import de.talrolix.mesh.World;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.mesh.material.Texture;
import de.talrolix.mesh.material.TextureImageHQ;
import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.seife.bfw.util.Base64;
import de.talrolix.seife.bfw.util.MatrixF;
import de.talrolix.util.ChooserPreview;
import de.talrolix.util.FileFilters;
import de.talrolix.xml.designer.DesignerConfig;
import de.talrolix.xml.designer.DesignerData;
import de.talrolix.xml.designer.modifiables.XImage;
import de.talrolix.xml.designer.modifiables.XModifiable;
import de.talrolix.xml.result.ResultServiceTerms;
import de.talrolix.xml.result.ResultValues;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import app.ui.AbstractPdfWriter;
import app.ui.AbstractProjectLoader;
import app.ui.ArticleEditDialog;
import app.ui.App;
import app.ui.ImagesCallback;
import app.ui.Log;
import app.ui.MainFrame;
import app.ui.Messages;
import app.ui.PdfExporter;
import app.ui.PrintDialog;
import app.ui.PublishDialog;
import app.ui.ResultWriter;
import app.ui.SvgImporter;
import app.ui.SvgTexture;
import app.ui.VersionCheckDialog;
import app.ui.YafrayException;
import app.ui.YafarayExporter;
import app.ui.YafrayRunner;

public final class FileController
{

	/**
	 * Set only by initialize, and replaced on each call to it, so getInstance returns null until
	 * initialize has run.
	 */
	private static FileController instance;
	

	/**
	 * Parent window for every chooser, confirm box and dialog opened here. It is set only through
	 * the private constructor, which initialize calls after rejecting null.
	 */
	private MainFrame imageEditor;
	/**
	 * Created on the first prepareChooser call and reused for every later dialog.
	 * rememberDirectory reads its filter and directory after a choice.
	 */
	private JFileChooser fileChooser;
	/**
	 * Target of saveFile. It is set after a successful readFile or a successful ".proj" write, and
	 * newDocument clears it, so the next saveFile asks for a name.
	 */
	private File currentFile;

	/**
	 * Maps each FileFilter to the last directory used with it. Lookups use the filter object's
	 * equals and hashCode, so a directory is reused only when the same filter object comes back.
	 */
	private Hashtable directories;
	/**
	 * Created on the first shareOverlay call and reused afterwards; each call gives it a fresh
	 * overlay copy.
	 */
	private PublishDialog shareDialog;


	private FileController(final MainFrame imageEditor)
	{
		this.directories = new Hashtable();
		this.imageEditor = imageEditor;
	}


	/**
	 * Throws NullPointerException for a null frame before any instance is built, so a failed call
	 * leaves the previous instance in place.
	 */
	public static void initialize(final MainFrame imageEditor)
	{
		if (imageEditor == null)
		{
			throw new NullPointerException("imageEditor");
		}
		instance = new FileController(imageEditor);
	}


	public static FileController getInstance()
	{
		return instance;
	}


	/**
	 * With no current file, the next saveFile goes through saveFileAs and asks for a name.
	 */
	public final void newDocument()
	{
		this.currentFile = null;
		App.getInstance().resetOverlays();
	}


	public final void openFile()
	{
		JFileChooser fc = this.prepareChooser( FileFilters.getProjectFilter(), false);
		// Any cancel or error leaves the state unchanged.
		if (JFileChooser.APPROVE_OPTION == fc.showOpenDialog(this.imageEditor))
		{
			final File task = fc.getSelectedFile();
			this.rememberDirectory();
			this.readFile(task);
		}
	}


	/**
	 * Only hands the frame to App.confirmClose; no settings dialog is built here.
	 */
	public final void showSettings()
	{
		App.getInstance().confirmClose(this.imageEditor);
	}


	/**
	 * Opens a project file for reading. With App.useBase64 the bytes are Base64-decoded first
	 * and then gunzipped, which reverses createBeanWriter.
	 */
	private static InputStream openInputStream(File file) throws IOException
	{
		// Buffering also serves the Base64 and GZIP layers stacked on top when App.useBase64 is
		// on.
		InputStream inStream = new BufferedInputStream(new FileInputStream(file));
		if (App.useBase64)
		{
			// Wrap with Decoder, and then with an GZIPInputStream
			inStream = new Base64.InputStream(inStream);
			try
			{
				inStream = new GZIPInputStream(inStream);
			}
			catch (IOException e)
			{
				// The GZIPInputStream constructor reads the header at once, so a file without a
				// GZIP header fails here. Only that exact message starts the plain-file fallback;
				// any other IOException reaches readFile, which shows an error dialog.
				if (!"Not in GZIP format".equals(e.getMessage()))
				{
					throw e;
				}

				// reopen unencrypted
				inStream.close();
				// The file is read again from the start, with no wrapping, so a project stored as
				// plain XML still loads while App.useBase64 is on.
				inStream = new BufferedInputStream(new FileInputStream(file));
			}
		}
		return inStream;
	}


	/**
	 * Read an XML file from disk.
	 *
	 * @param task the xml file to parse
	 */
	public final void readFile(File task)
	{
		// A missing file is only logged: no dialog is shown, and currentFile and the loaded config
		// stay as they were.
		if (!task.exists())
		{
			Log.error("File does not exist: " + task.getAbsolutePath());
			return;
		}

		Reader reader = null;
		try
		{
			// loadConfig parses the stream as UTF-8 text. currentFile moves to the task only when
			// the load returns without an exception, so a failed open keeps Save pointing at the
			// old file.
			final InputStream iStream = FileController.openInputStream(task);
			reader = new InputStreamReader(iStream, "UTF-8");
			App.getInstance().loadConfig(reader);
			this.currentFile = task;
		}
		catch (UnsupportedEncodingException e)
		{
			Log.error("Unsupported Encoding: UTF-8");
			ItemServerClient.showError(this.imageEditor, Messages.format("Error.UnsupportedEncoding", new Object[] {"UTF-8"}), null);
		}
		catch (IOException e)
		{
			Log.fatal("IOException while reading configuration", e);
			ItemServerClient.showError(this.imageEditor, Messages.getMessage("Error.IOException"), e);
		}
		catch (SeifeException e)
		{
			Log.fatal("ParseException while reading configuration", e);
			ItemServerClient.showError(this.imageEditor, Messages.getMessage("Error.ParseException"), e);
		}
		finally
		{
			// Closing the reader also closes the stream chain under it. Errors on close are
			// ignored, because the load has already succeeded or been reported.
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}


	/**
	 * An already-named project is overwritten without a confirm prompt; only saveFileAs asks
	 * before replacing a file.
	 */
	public final void saveFile()
	{
		if (this.currentFile == null)
		{
			this.saveFileAs();
			return;
		}
		this.saveProject(currentFile, false);
	}


	public final void saveFileAs()
	{
		JFileChooser fc = this.prepareChooser( FileFilters.getProjectFilter(), false);
		if (JFileChooser.APPROVE_OPTION == fc.showSaveDialog(this.imageEditor))
		{
			final File task = fc.getSelectedFile();
			this.rememberDirectory();
			// Passing true makes writeBean ask before replacing an existing file.
			this.saveProject(task, true);
		}
	}


	/**
	 * Data is compressed by the outer GZIP stream and then Base64-encoded by the inner one, which
	 * is the reverse of the order in openInputStream. Callers must close the returned writer so
	 * the GZIP trailer is written before the file is closed.
	 */
	private static XmlWriter createBeanWriter(OutputStream outStream) throws IOException
	{
		XmlWriter writer;
		if (App.useBase64)
		{
			// wrap with encoding, and then with GZIP stream
			outStream = new Base64.OutputStream(outStream);
			outStream = new GZIPOutputStream(outStream);
		}
		try
		{
			writer = new XmlWriter(outStream, "UTF-8");
		}
		catch (UnsupportedEncodingException uee)
		{
			Log.error("Unsupported encoding, using default instead (UTF-8)");
			// Falls back to the writer's own default encoding; the log text calls it UTF-8, but no
			// encoding is given to this constructor.
			writer = new XmlWriter(outStream);
		}
		return writer;
	}


	/**
	 * Saves the selected material's overlay as a ".txo" bean, then the texture's image as a PNG
	 * beside it. The PNG name comes from the chosen file, not the suffixed one. Choosing "wood"
	 * gives wood.txo and wood.png; choosing "wood.txo" gives wood.txo and wood.txo.png.
	 */
	public final void exportTexture()
	{
		final MaterialTexture texture = App.getInstance().getProject().getSelectionModel().getSelectedMaterial();

		TexOverlay texOverlay = null;

		if (texture != null)
		{
			// Lets the overlay be created on demand, so the error below appears only when no
			// material is selected or no overlay comes back.
			texOverlay = texture.getOrCreateOverlay();
		}

		if (texOverlay == null)
		{
			ItemServerClient.showError(this.imageEditor, "No texture or overlay selected to save", null);
			return;
		}


		final JFileChooser fc = this.prepareChooser( FileFilters.getTexOverlayFilter(), false);
		if (JFileChooser.APPROVE_OPTION == fc.showSaveDialog(this.imageEditor))
		{
			final File task = fc.getSelectedFile();
			this.rememberDirectory();


			final String suffix = ".txo";
			final File filename = task;
			final TexOverlay texOverlay1 = texOverlay;

			// check parameters
			if (texOverlay1 == null)
			{
				throw new NullPointerException("texOverlay");
			}

			// export
			Exception e = writeBean(texOverlay1.getBean(), filename, suffix, true);
			if (e == null)
			{
				// export texture source
				MaterialTexture t = (MaterialTexture) texOverlay1.getParent();
				// For a TextureImageHQ, the image of its source texture is saved instead of its
				// own.
				if (t instanceof TextureImageHQ)
				{
					t = ((TextureImageHQ) t).getSource();
				}

				// overwrite image file
				final BufferedImage image = t.getImage();
				if (image != null)
				{
					File pngFile = new File(filename.getAbsolutePath() + ".png");
					try
					{
						// An existing PNG of the same name is replaced with no prompt; the
						// overwrite question covered only the ".txo" file.
						ImageIO.write(image, "PNG", pngFile);
					}
					catch (IOException ioe)
					{
						ItemServerClient.showError(this.imageEditor, "Could not save png: " + pngFile.getAbsolutePath(), null);
						return;
					}
				}
				else
				{
					Log.error("Buffered image was not prepared, could not save png");
				}
			}
			else
			{
				Log.error("Could not save texture...");
			}
		}
	}


	/**
	 * The config bean always gets the ".proj" suffix, which is the one suffix that makes writeBean
	 * update currentFile.
	 */
	private void saveProject(final File task, final boolean confirmOverwrite)
	{
		final Bean data = App.getInstance().getConfig().getBean();
		writeBean(data, task, ".proj", confirmOverwrite);
	}

	/**
	 * Returns true only for Yes. Closing the box counts as No, so the caller leaves the file
	 * untouched.
	 */
	private boolean confirmOverwrite(File file)
	{
		final String title = Messages.getMessage("File.Exists");
		final String message = Messages.format("File.SaveOverwrite", new Object[] {file.getName()});
		final int confirm = JOptionPane.showConfirmDialog(this.imageEditor, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (confirm == JOptionPane.YES_OPTION)
		{
			return true;
		}
		return false;
	}

	/**
	 * Flow: add the suffix, stop in restricted mode, optionally confirm an overwrite, export, then
	 * show an error dialog on failure. Returns null on success or the exception that stopped the
	 * write. A null filename is thrown rather than returned.
	 */
	private Exception writeBean(Bean data, File filename, final String suffix, final boolean confirm)
	{

		// test filename
		if (filename == null)
		{
			throw new NullPointerException("filename");
		}

		// The suffix test ignores case on the name alone. "Plan.PROJ" is kept, while "plan"
		// becomes "plan.proj".
		if (!filename.getName().toLowerCase().endsWith(suffix))
		{
			filename = new File(filename.getAbsolutePath() + suffix);
		}

		// confirm overwrite; a refused save returns a CancellationException, so callers skip
		// their follow-up steps as after a failed one.
		if (DesignerSettings.getInstance().isRestricted())
		{
			// Restricted mode shows the hint dialog and writes nothing, even when overwrite
			// confirmation was not asked for.
			new ShareHintDialog(this.imageEditor).setVisible(true);
			return new CancellationException();
		}
		if (filename.exists() && confirm)
		{
			if (!this.confirmOverwrite(filename))
			{
				return new CancellationException();
			}
		}

		// export project
		OutputStream outStream = null;
		Exception exception = null;
		try
		{
			// FileOutputStream truncates an existing file at once, so a later export failure
			// leaves it empty or partly written.
			outStream = new BufferedOutputStream(new FileOutputStream(filename));

			// Every bean written here goes through createBeanWriter, so App.useBase64 decides
			// between plain and encoded output.
			XmlWriter writer = FileController.createBeanWriter(outStream);

			data.export(writer);
			writer.close();
			// This line is reached only after the bean was exported and the writer closed without
			// an exception. Only a project file becomes the current file.
			if (".proj".equals(suffix))
			{
				this.currentFile = filename;
			}
		}
		catch (SeifeException e)
		{
			Log.error("Error in export", e);
			exception = e;
		}
		catch (FileNotFoundException e)
		{
			Log.error("Error in export", e);
			exception = e;
		}
		catch (IOException e)
		{
			Log.error("Error in export", e);
			exception = e;
		}
		finally
		{
			// Also releases the file handle when the export failed before writer.close ran.
			if (outStream != null)
			{
				try
				{
					outStream.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		if (exception != null)
		{
			// The reason text goes into the "File.SaveError" message beside the file name; the
			// exception is still returned so the caller can skip its follow-up steps.
			String msg = exception.getLocalizedMessage();
			if (msg == null)
			{
				msg = exception.getMessage();
			}
			final String title = Messages.getMessage("File.Error");
			final String message = Messages.format("File.SaveError", new Object[] {filename.getName(), msg});

			JOptionPane.showMessageDialog(this.imageEditor, message, title, JOptionPane.ERROR_MESSAGE);
			return exception;
		}
		else
		{
			return null;
		}
	}


	/**
	 * Export a part of the current design to an SVG file.
	 */
	public final void exportSvg()
	{
		final JFileChooser fc = this.prepareChooser( FileFilters.getSvgFilter(), false);
		if (JFileChooser.APPROVE_OPTION == fc.showSaveDialog(this.imageEditor))
		{
			File task = fc.getSelectedFile();
			this.rememberDirectory();
			// The suffix check ignores case; "plan" becomes "plan.svg", and "plan.SVG" is kept as
			// is.
			if (!task.getName().toLowerCase().endsWith(".svg"))
			{
				task = new File(task.getAbsoluteFile() + ".svg");
			}

			final File file = task;

			// confirm overwrite
			final Editor editor = App.getInstance().getProject().getViewModel().getModifiablePanel();
			final MaterialTexture texture = App.getInstance().getProject().getSelectionModel().getSelectedMaterial();
			// Restricted mode is checked after the file is chosen and before the overwrite prompt,
			// so nothing is written.
			if (DesignerSettings.getInstance().isRestricted())
			{
				new ShareHintDialog(this.imageEditor).setVisible(true);
				return;
			}
			if (file.exists())
			{
				if (!this.confirmOverwrite(file))
				{
					return;
				}
			}
			// export project
			final DesignerSettings settings = DesignerSettings.getInstance();
			// Binds the SVG output to the selected material and target file. Whether the base
			// image is drawn follows the embed-background setting.
			SvgTexture tex = new SvgTexture(texture, file);
			tex.setDrawBaseImage(settings.isEmbedBackground());

			// take snapshot
			final AppletCoordinateMapper coordinateMapper = new AppletCoordinateMapper(0, 0, (int) tex.getDocumentWidth(), (int) tex.getDocumentHeight());
			try
			{
				// startPainting, painting and finishPainting must run in this order. If painting
				// throws, finishPainting is skipped, and the browser is not opened.
				tex.startPainting();
				editor.paintSvgTexture(tex, coordinateMapper);
				tex.finishPainting();

				// show svg
				if (settings.isOpenOnSave())
				{
					// Opens only after finishPainting returns, so the viewer sees the finished
					// file.
					this.openInBrowser(file, settings.getOpenType());
				}
			}
			catch (IOException e)
			{
				Log.error("Could not write svg file", e);
				ItemServerClient.showError(this.imageEditor, Messages.getMessage("Error.IOException"), e);
			}
		}
	}


	/**
	 * This method is called, when a svg file is selected to be imported into the designer.
	 */
	public final void importSvg()
	{
		final JFileChooser fc = this.prepareChooser( FileFilters.getSvgFilter(), false);
		if (JFileChooser.APPROVE_OPTION == fc.showOpenDialog(this.imageEditor))
		{
			final File task = fc.getSelectedFile();
			this.rememberDirectory();
			final File file = task;
			// A missing or unreadable file is only logged; the user gets no dialog in these two
			// cases.
			if (!file.exists())
			{
				Log.error("Could not read svg - file does not exist: " + file);
				return;
			}

			if (!file.canRead())
			{
				Log.error("Cannot read svg file, permission problem: " + file);
				return;
			}

			try
			{
				// import svg file
				final SvgImporter importer = new SvgImporter(file.toURI().toURL());
				importer.importObjects();
			}
			catch (Exception e)
			{
				Log.error("Problem importing svg '" + file + "': " + e.getMessage(), e);
				e.printStackTrace();
				ItemServerClient.showError(this.imageEditor, Messages.format("Problem importing SVG File: %s", new Object[] {e.getMessage()}), null);
			}
		}
	}


	/**
	 * Export a part of the current design to an PDF file.
	 */
	public final void exportPdf()
	{
		final JFileChooser fc = this.prepareChooser( FileFilters.getPdfFilter(), false);
		if (JFileChooser.APPROVE_OPTION == fc.showSaveDialog(this.imageEditor))
		{
			File task = fc.getSelectedFile();
			this.rememberDirectory();
			// Same suffix rule as the SVG export: "plan" becomes "plan.pdf".
			if (!task.getName().toLowerCase().endsWith(".pdf"))
			{
				task = new File(task.getAbsoluteFile() + ".pdf");
			}

			final File file = task;

			// confirm overwrite
			final Editor editor = App.getInstance().getProject().getViewModel().getModifiablePanel();
			App.getInstance().getProject().getSelectionModel().getSelectedMaterial();
			if (DesignerSettings.getInstance().isRestricted())
			{
				new ShareHintDialog(this.imageEditor).setVisible(true);
				return;
			}
			if (file.exists())
			{
				if (!this.confirmOverwrite(file))
				{
					return;
				}
			}
			// export project
			final DesignerSettings settings = DesignerSettings.getInstance();
			// The open-after-save choice is read before the dialog opens, and the callback
			// captures that value.
			final boolean openAfterExport = settings.isOpenOnSave();
			// Passed to PdfExporter.export. When its write method runs, it opens the PDF, or its
			// folder, using the PDF open-type setting.
			final AbstractPdfWriter callback = new AbstractPdfWriter()
			{
				@Override
				public final void write()
				{
					if (openAfterExport)
					{
						FileController.this.openInBrowser(file, settings.getPdfOpenType());
					}
				}
			};

			// show dialog
			PdfExportDialog dlg = new PdfExportDialog(this.imageEditor);
			// In shareware mode printing and copying are turned off before the dialog is shown.
			// reloadPermissions lets the dialog reflect the changed values.
			if (DesignerSettings.getInstance().isShareware())
			{
				dlg.getPermissions().setPrintingAllowed(false);
				dlg.getPermissions().setCopyingAllowed(false);
				dlg.reloadPermissions();
			}
			dlg.setVisible(true);

			// Cancelling the dialog ends the export with no file written.
			if (!dlg.isCancelled())
			{
				final boolean renderTextures = dlg.loadSettings().isEmbedSketch();
				final boolean includePriceTable = dlg.loadSettings().isEmbedCalculation();
				final boolean previewEnabled = dlg.loadSettings().isEmbedPreview();
				final Texture[] textures = App.getInstance().getProject().getSelectionModel().getTextures();
				final PdfExporter pdfExporter = new PdfExporter(textures, file);
				pdfExporter.setRenderTextures(renderTextures);
				pdfExporter.setIncludePriceTable(includePriceTable);
				pdfExporter.setPreviewEnabled(previewEnabled);
				// Quality index, user password and permissions all come from the dialog just
				// closed.
				pdfExporter.setQuality(dlg.getPictureQualityIndex());
				pdfExporter.setUserPassword(dlg.getPassword());
				pdfExporter.setEncryption(dlg.getPermissions());
				{
					// Builds the price model from the current article and service result and adds
					// the world's project info, so the exporter can include the price table.
					final ResultValues result = App.getInstance().getServiceResult();
					final ResultWriter writer = new ResultWriter(App.getInstance().getArticle(), result);
					writer.write();
					writer.setProjectInfo(App.getInstance().getConfig().getDesignerData().getWorld().getProjectInfo());
					pdfExporter.setPriceModel(writer);
				}
				try
				{
					pdfExporter.export(App.getInstance().getConfig().getCompanyContact(), editor, callback);
				}
				catch (DocumentException e)
				{
					Log.error("Could not write pdf file", e);
					ItemServerClient.showError(this.imageEditor, Messages.getMessage("Error.DocumentException"), e);
				}
				catch (IOException e)
				{
					Log.error("Could not write pdf file", e);
					ItemServerClient.showError(this.imageEditor, Messages.getMessage("Error.IOException"), e);
				}
			}
		}
	}


	/**
	 * Export a part of the current design to an yafray xml file.
	 */
	public final void exportYafray()
	{
		final JFileChooser fc = this.prepareChooser( FileFilters.getYafrayFilter(), false);
		if (JFileChooser.APPROVE_OPTION == fc.showSaveDialog(this.imageEditor))
		{
			File task = fc.getSelectedFile();
			this.rememberDirectory();
			// The double suffix is tested as one string: "scene" becomes "scene.yafray.xml", and
			// "scene.xml" becomes "scene.xml.yafray.xml".
			if (!task.getName().toLowerCase().endsWith(".yafray.xml"))
			{
				task = new File(task.getAbsoluteFile() + ".yafray.xml");
			}

			final File file = task;

			if (DesignerSettings.getInstance().isRestricted())
			{
				new ShareHintDialog(this.imageEditor).setVisible(true);
				return;
			}
			if (file.exists())
			{
			}

			// setup yafray exporter settings
			final World world = App.getInstance().getConfig().getDesignerData().getWorld();
			final Camera cam = world.getCamera();

			// Results are not used here; the export only writes the scene and runs the renderer.
			ImagesCallback callback = new ImagesCallback()
			{
				@Override
				public final void onImagesRendered(BufferedImage[] images)
				{
				}
			};

			// With one camera and a file that is not a directory, renderScenes keeps the chosen
			// file name and writes into its parent directory.
			renderScenes(world, new Camera[] { cam }, file, callback);
		}
	}



	/**
	 * Render the project as Yafaray XML Scenes
	 */
	private void renderScenes(
		final World world, 
		final Camera[] cameras, 
		final File base, 
		final ImagesCallback callback)
	{
		// With no cameras, the callback still runs once, with an empty array, and nothing is
		// written.
		if (cameras.length == 0)
		{
			callback.onImagesRendered(new BufferedImage[0]);
			return;
		}

		// check for parameters.
		String overrideName = null;
		// A directory base gets one file per camera named "yafaray0.xml", "yafaray1.xml" and so
		// on. A file base, or a path that does not exist yet, is allowed only with one camera:
		// /tmp/out.yafray.xml becomes directory /tmp and name out.yafray.xml.
		File dir = base;
		if (!base.isDirectory())
		{
			if (cameras.length > 1)
			{
				throw new IllegalArgumentException("Base must be a directory and cannot be a file when multiple views are requested for rendering.");
			}
			else
			{
				overrideName = base.getName();
				dir = base.getParentFile();
			}
		}
		// setup exporter for rendering
		final DesignerSettings settings = DesignerSettings.getInstance();
		// Output size comes from the designer settings, not from any width or height passed to
		// renderImages.
		final int imgWidth = settings.getImageWidth();
		final int imgHeight = settings.getImageHeight();
		// Image references in the scenes point into the "img" folder under the service context's
		// base path. The cast requires that context to be a DesignerDataSource.
		final String absolutized = ((DesignerDataSource) App.getInstance().getServiceContext()).getBasePath() + "img" + File.separatorChar;
		final YafarayExporter exporter = new YafarayExporter(imgWidth, imgHeight, absolutized);

		// Export each camera scene
		final MatrixF camMatrix = new MatrixF();
		try
		{
			final String[] names = new String[cameras.length];
			for (int i = 0; i < cameras.length; i++)
			{
				names[i] = (overrideName != null) ? overrideName : "yafaray" + i + ".xml";
				// All scenes are exported before the renderer starts. If any export fails, the
				// loop ends and nothing is rendered.
				exporter.export(world, cameras[i], dir, names[i]);
			}
			// run the yafray exporters and open images
			YafrayRunner.run(dir, names, callback);
		}
		catch (YafrayException e)
		{
			// A missing renderer gets its own message. For every other code, the message is shown
			// together with the wrapped cause.
			if (e.getCode() == YafrayException.NOT_INSTALLED)
			{
				ItemServerClient.showError(this.imageEditor, Messages.getMessage("Error.NoYafaray"), e);
			}
			else
			{
				ItemServerClient.showError(this.imageEditor, Messages.getMessage("Error.IOException"), e.getCause());
			}
		}
		catch (IOException e)
		{
			Log.error("Could not write yafray file", e);
			ItemServerClient.showError(this.imageEditor, Messages.getMessage("Error.IOException"), e);
		}
	}


	/**
	 * Open an export as webpage.
	 */
	private void openInBrowser(File file, final int openMode)
	{
		// mode 1 opens the containing directory, any other mode the file itself
		final File target;
		switch (openMode)
		{
			case 1:
				target = file.getParentFile();
				break;
			default:
				target = file;
				break;
		}
		try
		{
			// The target becomes a file URL, and App.openUrl hands it to whatever opens URLs for
			// the application.
			App.getInstance().openUrl(this.imageEditor, target.toURI().toURL());
		}
		catch (MalformedURLException mue)
		{
			Log.error(mue.getMessage());
		}
	}


	public final void showInfoDialog()
	{
		final SettingsDialog dialog = new SettingsDialog(this.imageEditor);
		dialog.setVisible(true);
		// Disposed as soon as setVisible returns, so each call builds a new dialog.
		dialog.dispose();
	}


	public final JFrame getFrame()
	{
		return this.imageEditor;
	}


	/**
	 * This method is called, when a file is selected to be imported into the designer.
	 */
	public final void importImage()
	{
		// Passing true also offers the all-files filter, but the check below still drops any file
		// the image filter rejects, without a message.
		final JFileChooser fc = this.prepareChooser( FileFilters.getImageFilter(), true);
		if (JFileChooser.APPROVE_OPTION == fc.showOpenDialog(this.imageEditor))
		{
			final File task = fc.getSelectedFile();
			this.rememberDirectory();
			final File file = task;
			if (!FileFilters.getImageFilter().accept(file))
			{
				return;
			}

			final Editor editor = App.getInstance().getProject().getViewModel().getModifiablePanel();
			if (editor != null)
			{
				// Backslashes become forward slashes after the loader prefix, so C:\img\a.png
				// becomes the prefix followed by "C:/img/a.png". The same string is used for the
				// image and its thumbnail.
				String filename = AbstractProjectLoader.getFilePrefix() +
					file.getAbsolutePath().replace('\\', '/');

				XImage image = new XImage();
				image.setFileName(filename);
				image.setThumbName(filename);

				// With no editor panel, the chosen image is ignored.
				editor.addModifiable(image);
			}
		}
	}


	/**
	 * @param model the model type
	 * @return a freshly created article  for the given model
	 */
	public final WeebArticle createArticle(final String model)
	{
		// find new article id for current article list
		final ArrayList articleList = App.getInstance().getServiceTerms().getArticles();
		WeebArticle article = null;
		int nextArticleId = 0;
		do
		{
			boolean found = false;
			final Iterator articleListIt = articleList.iterator();
			while (articleListIt.hasNext())
			{
				final WeebArticle a = (WeebArticle) articleListIt.next();
				if (a.getArticleId() == nextArticleId)
				{
					found = true;
					nextArticleId++;
					break;
				}
			}
			if (!found)
			{
				article = new WeebArticle();
				article.setArticleId(nextArticleId);
			}

		}
		while (article == null);

		// prepare article
		article.setModel(model);
		String menuText = AppletCoordinateMapper.MatrixEntry.lookupMenuText(model);
		// The model's menu text goes in angle brackets, so "Table" gives the name "<Table>".
		article.setName('<' + menuText + '>');
		// Every new article starts with the default colour variants, which the user can change in
		// the dialog.
		ArrayList variants = DesignerDataSource.createColorVariants();
		Iterator variantIt = variants.iterator();
		while (variantIt.hasNext())
		{
			article.getVariantList().add((WeebArticleVariant) variantIt.next());
		}

		// allow user to change any property
		ArticleEditDialog articleDialog = new ArticleEditDialog(this.imageEditor);
		articleDialog.setTitle(Messages.getMessage("ModelProperties.HeadNew"));
		articleDialog.setArticles(null, article);
		articleDialog.setVisible(true);
		// Only a confirmed article is added, made current, saved and announced. An unconfirmed one
		// is still returned but is in no list.
		if (articleDialog.isConfirmed())
		{
			article.resetVariantGroupCache();
			// add to service terms
			App.getInstance().getServiceTerms().getArticles().add(article);
			
			// store service terms
			App.getInstance().setArticle(article);
			FileController.saveAllData();
			article.modelListUpdate();
		}

		return article;
	}


	/**
	 * Delete and remove the given article.
	 *
	 * @param currentArticle the article to remove
	 */
	public static void deleteArticle(final WeebArticle currentArticle)
	{
		if (currentArticle == null)
		{
			return;
		}

		// remove from article list
		final ArrayList articleList = App.getInstance().getServiceTerms().getArticles();
		articleList.remove(currentArticle);
		currentArticle.modelListUpdate();
		
		// store service data
		FileController.saveAllData();

		// use some other model
		if (articleList.size() > 0)
		{
			WeebArticle article = (WeebArticle)articleList.get(0);
			App.getInstance().setArticle(article);
		}
	}


	/**
	 * Stores the directory under the chooser's active filter. If the user switched to the
	 * all-files filter, the directory is filed under that filter rather than the one the action
	 * asked for.
	 */
	private void rememberDirectory()
	{
		if (this.fileChooser == null)
		{
			return;
		}
		directories.put(this.fileChooser.getFileFilter(), this.fileChooser.getCurrentDirectory());
	}


	private JFileChooser prepareChooser(final FileFilter filter, final boolean acceptAll)
	{
		// A filter used for the first time starts in the user's home directory, and that directory
		// is recorded for it straight away.
		File currentDirectory = new File(System.getProperty("user.home"));
		if (directories.containsKey(filter))
		{
			// use last directory
			currentDirectory = (File) directories.get(filter);
		}
		else
		{
			// remember new filter
			directories.put(filter, currentDirectory);
		}

		if (this.fileChooser == null)
		{
			this.fileChooser = new JFileChooser();
		}
		this.fileChooser.setCurrentDirectory(currentDirectory);
		this.fileChooser.setAcceptAllFileFilterUsed(acceptAll);
		// Clearing earlier filters means only this filter is offered, plus all-files when
		// acceptAll is true.
		this.fileChooser.resetChoosableFileFilters();
		this.fileChooser.setFileFilter(filter);
		// Clears the selection from the previous dialog so it is not offered again.
		this.fileChooser.setSelectedFile(null);

		// preview support
		if (this.fileChooser.getAccessory() instanceof ChooserPreview)
		{
			this.fileChooser.removePropertyChangeListener((ChooserPreview) this.fileChooser.getAccessory());
		}
		final ChooserPreview previewPanel = new ChooserPreview();
		this.fileChooser.setAccessory(previewPanel);
		this.fileChooser.addPropertyChangeListener(previewPanel);

		return this.fileChooser;
	}


	/**
	 * Writes service.xml as plain XML, then model.xml through createBeanWriter, both in the
	 * settings directory. Errors are only printed, and a failure in the first file does not stop
	 * the second.
	 */
	public static void saveAllData()
	{
		// store service terms
		final ResultServiceTerms terms = App.getInstance().getServiceContext().getServiceTerms();
		OutputStream outStream = null;
		final String dir = DesignerSettings.getSettingsDir();
		File file = new File(dir, "service.xml"); 
		File backup = new File(dir, "service.bak");
		// The previous file becomes the backup, replacing an older one.
		if (file.exists())
		{
			// Delete-then-rename keeps exactly one backup. The results are not checked; if the
			// rename fails, the next step overwrites the file in place.
			backup.delete();
			file.renameTo(backup);
		}
		try
		{
			outStream = new BufferedOutputStream(new FileOutputStream(file));
			// service.xml is plain XML: no Base64/GZIP layer is put on this stream.
			XmlWriter writer = new XmlWriter(outStream, "UTF-8");

			terms.getBean().export(writer);
			writer.close();
		}
		catch (SeifeException e)
		{
			e.printStackTrace();
			if (outStream != null)
			{
				try
				{
					outStream.close();
				}
				catch (IOException eIo)
				{
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if (outStream != null)
			{
				try
				{
					outStream.close();
				}
				catch (IOException eIo)
				{
				}
			}
		}

		// store model parameters
		outStream = null;
		final String dirData = DesignerSettings.getSettingsDir();
		file = new File(dirData, "model.xml");
		backup = new File(dirData, "model.bak");
		// The previous file becomes the backup, replacing an older one.
		if (file.exists())
		{
			backup.delete();
			file.renameTo(backup);
		}

		// store current model settings
		final DesignerConfig config = App.getInstance().getConfig();

		try
		{
			outStream = new BufferedOutputStream(new FileOutputStream(file));

			// allow compression for controller
			XmlWriter writer = FileController.createBeanWriter(outStream);
			final DesignerData designerData = config.getDesignerData();
			try
			{
				// World is cleared while the config is exported, so model.xml holds no scene. The
				// finally block puts the world back and releases the lock even when the export
				// throws.
				designerData.lock();
				final Object world = designerData.getWorld();
				designerData.setWorld(null);
				try
				{
					config.getBean().export(writer);
				}
				finally
				{
					designerData.setWorld((World) world);
					designerData.unlock();
				}
			}
			catch (InterruptedException e)
			{
				// If waiting for the lock is interrupted, nothing is exported but the writer is
				// still closed. The thread's interrupt flag is restored for its caller.
				Thread.currentThread().interrupt();
			}

			writer.close();
		}
		catch (SeifeException e)
		{
			e.printStackTrace();
			if (outStream != null)
			{
				try
				{
					outStream.close();
				}
				catch (IOException eIo)
				{
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if (outStream != null)
			{
				try
				{
					outStream.close();
				}
				catch (IOException eIo)
				{
				}
			}
		}
	}


	public final void exportImage()
	{
		final JFileChooser fc = this.prepareChooser( FileFilters.getImageFilter(), false);
		if (JFileChooser.APPROVE_OPTION == fc.showSaveDialog(this.imageEditor))
		{
			File task = fc.getSelectedFile();
			this.rememberDirectory();

			// check filename
			String filename = task.getName().toLowerCase();
			// Names ending in png, jpg, jpeg, bmp or gif are kept, and any other name gets ".png":
			// "view" becomes "view.png", "view.tiff" becomes "view.tiff.png".
			if (!(filename.endsWith(".png") |
				filename.endsWith(".jpg") |
				filename.endsWith(".jpeg") |
				filename.endsWith(".bmp") |
				filename.endsWith(".gif")))
			{
				task = new File(task.getAbsoluteFile() + ".png");
			}
			writeImage(task);
		}
	}


	private void writeImage(File task)
	{
		// get writer from imageio support
		{
			// get informations
			String name = task.getName();
			// The text after the last dot picks the format. A name with no dot or a trailing dot
			// falls back to "png".
			final int dot = name.lastIndexOf('.');
			final boolean endsWithDot = dot == name.length() - 1;
			String type = null;
			String suffix;
			if (dot < 0 || endsWithDot)
			{
				// use png by default
				suffix = "png";
				task = new File(task.getAbsolutePath() + (endsWithDot ? "" : ".") + suffix);
			}
			else
			{
				suffix = name.substring(dot + 1);
			}

			// try to write image based on given type
			final String[] writers = ImageIO.getWriterFormatNames();
			// The suffix is matched without case against ImageIO's writer names, and the writer's
			// own spelling is kept as the format.
			for (int i = 0; i < writers.length; i++)
			{
				if (suffix.equalsIgnoreCase(writers[i]))
				{
					type = writers[i];
					break;
				}
			}

			// could not find a type - use PNG
			if (type == null)
			{
				type = "png";
				name = name + "." + type;
			}

			// The output file is built from name in task's directory.
			final File file = new File(task.getParent(), name);
			// overwrite file if desired
			if (file.exists() && !this.confirmOverwrite(file))
			{
				return;
			}

			final DesignerSettings settings = DesignerSettings.getInstance();
			final int width = settings.getImageWidth();
			final int height = settings.getImageHeight();
			final App engine = App.getInstance();
			final World world = engine.getConfig().getDesignerData().getWorld();
			final Camera cam = world.getCamera();
			final String formatName = type;

			// Writes only the first image, in the chosen format. It then opens the image if the
			// settings ask for that; any error is logged and shown.
			ImagesCallback callback = new ImagesCallback()
				{
					@Override
					public final void onImagesRendered(BufferedImage[] images)
					{
						try
						{
							ImageIO.write(
								images[0],
								formatName,
								file);

							if (settings.isOpenOnSave())
							{
								FileController.this.openInBrowser(file, settings.getOpenType());
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Log.error("could not write image - " + e.getMessage());
							ItemServerClient.showError(FileController.this.getFrame(), "Could not write image", null);
						}
					}
				};

			// Mode 0 is not 1, so renderImages takes the yafaray path for this export.
			this.renderImages(width, height, world, new Camera[] { cam }, 0, this.imageEditor, callback);
		}
	}


	/**
	 * Renders copies made by Camera.copy. Mode 1 draws in memory, and any other mode goes through
	 * yafaray into the temp directory, whose size comes from settings rather than from width and
	 * height.
	 */
	public final void renderImages(
		int width,
		int height,
		World world,
		Camera[] cameras,
		final int renderingMode,
		Component src,
		final ImagesCallback callback)
	{
		// clone cameras into list and copy
		final Camera[] cams = new Camera[cameras.length];
		for (int i = 0; i < cameras.length; i++)
		{
			cams[i] = Camera.copy(cameras[i]);
		}

		// render file; mode 1 renders in memory, any other mode uses yafaray
		final boolean isYafray = (renderingMode != 1);
		Graphics2D g = null; // declare here for "finally"
		if (isYafray)
		{
			// The temp directory is a directory, so each camera gets a "yafarayN.xml" scene there.
			this.renderScenes(world, cams, new File(System.getProperty("java.io.tmpdir")), callback);
		}
		else
		{
			// render images using memory
			{
				// create memory image canvas
				WMemImageCanvas mic = new WMemImageCanvas();
				mic.setSize(width, height);

				final BufferedImage[] images = new BufferedImage[cameras.length];
				for (int i = 0; i < cameras.length; i++)
				{
					// render direct to image canvas
					try
					{
						mic.clear(-1);
						mic.paint(world, cams[i], true);
						mic.newPixels();

						// Each image is an RGB copy of the canvas at the requested size, with the
						// watermark added in shareware mode.
						BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
						g = image.createGraphics();
						g.drawImage(mic.getImage(), 0, 0, src);
						// draw watermark if in shareware mode
						drawWatermark(g);
						images[i] = image;
					}
					finally
					{
						// Graphics are disposed after each camera, even when painting throws.
						if (g != null)
						{
							g.dispose();
						}
					}
				}
				// call callback with rendered images
				callback.onImagesRendered(images);
			}
		}
	}


	/**
	 * draw watermark on image
	 *
	 * @param img image to paint
	 */
	public static void watermarkImage(final BufferedImage img)
	{
		Graphics2D g = null;
		try
		{
			g = img.createGraphics();
			drawWatermark(g);
		}
		finally
		{
			if (g != null)
			{
				g.dispose();
			}
		}
	}


	/**
	 * Only in shareware mode: the notice is drawn in dark blue at 10,20 and the link line in light
	 * blue at 10,50, both in bold 14-point Dialog.
	 */
	private static void drawWatermark(final Graphics2D g)
	{
		final DesignerSettings settings = DesignerSettings.getInstance();
		if (!settings.isShareware())
		{
			return;
		}

		g.setColor(Color.blue.darker());
		g.setFont(new Font("Dialog", Font.BOLD, 14));
		g.drawString(Messages.getMessage("Message.CreatedWithSharewareVersion"), 10, 20);
		g.setColor(Color.blue.brighter());
		g.drawString(Messages.getMessage("ShareHint.Link"), 10, 50);
	}


	/**
	 * The dialog is given a fixed version file to check before it is shown.
	 */
	public final void showVersionCheck()
	{
		final VersionCheckDialog dialog = new VersionCheckDialog(this.imageEditor);
		dialog.setVersionUrl("http://designer.vendor.example/download/designer.version.txt");
		dialog.setVisible(true);
	}


	public final void openHelp()
	{
		try
		{
			URL url = new URL("http://designer.vendor.example/en/application/help");
			// A German locale opens the German help page, and every other locale the English one.
			// A bad URL is ignored without any message.
			if ("de".equals(App.getInstance().getLocale().getLanguage()))
			{
				url = new URL("http://designer.vendor.example/de/applikation/hilfe");
			}
			App.getInstance().openUrl(this.imageEditor, url);
		}
		catch (MalformedURLException mue)
		{
		}
	}


	/**
	 * Each call builds a new client for the service URL; only the share dialog keeps its client.
	 */
	private ItemServerClient createUpdateChecker()
	{
		final URL serviceUrl = App.getInstance().getServiceUrl();
		final ItemServerClient updateChecker = new ItemServerClient(this.imageEditor, serviceUrl);
		return updateChecker;
	}


	/**
	 * Sharing needs a non-empty username and password, then unrestricted mode, then a selected
	 * overlay, checked in that order, and each failure stops with a message. The dialog receives a
	 * new overlay built by copy, not the selected overlay itself.
	 */
	public final void shareOverlay()
	{
		final DesignerSettings settings = DesignerSettings.getInstance();
		if (settings.getUsername() == null || settings.getUsername().length() == 0 ||
			settings.getPassword() == null || settings.getPassword().length() == 0)
		{
			ItemServerClient.showError(this.imageEditor, Messages.getMessage("Error.NoUsernameAndPassword"), null);
			return;
		}

		// check if user can share ..
		if (DesignerSettings.getInstance().isRestricted())
		{
			new ShareHintDialog(this.imageEditor).setVisible(true);
			return;
		}

		// get selected overlay and apply for sharing
		final TexOverlay selectedOverlay = App.getInstance().getProject().getSelectionModel().getOverlay();
		if (selectedOverlay == null)
		{
			ItemServerClient.showError(this.imageEditor, Messages.getMessage("Error.NoOverlaySelected"), null);
			Log.error("No overlay selected at this time");
			return;
		}

		// setup dialog
		if (this.shareDialog == null)
		{
			this.shareDialog = new PublishDialog(this.imageEditor, this.createUpdateChecker());
		}

		this.shareDialog.setOverlay(copy(selectedOverlay));
		this.shareDialog.setVisible(true);
	}


	/**
	 * Takes the modifiables from getModifiables when that list has entries, otherwise from
	 * modifiableIterator. Each one is copied by ModifiableFactory and added with both flags false.
	 */
	private static TexOverlay copy(final TexOverlay original)
	{
		final TexOverlay overlay = new TexOverlay();

		Iterator it;
		ArrayList list = original.getModifiables();
		if (list.size() > 0)
		{
			it = list.iterator();
		}
		else
		{
			it = original.modifiableIterator();
		}
		while (it.hasNext())
		{
			final XModifiable modifiable = (XModifiable) it.next();
			final XModifiable copy = ModifiableFactory.copy(modifiable);

			overlay.addModifiableNotifying(copy, false, false);
		}
		return overlay;
	}


	/**
	 * Returns the client's deleteItem result for the given name.
	 */
	public final boolean deleteFile(final String username)
	{
		final ItemServerClient updateChecker = this.createUpdateChecker();
		return updateChecker.deleteItem(username);
	}


	public final void showLicense()
	{
		// Restricted mode shows the hint instead; otherwise a new print dialog is shown and
		// disposed when setVisible returns.
		if (DesignerSettings.getInstance().isRestricted())
		{
			new ShareHintDialog(this.imageEditor).setVisible(true);
			return;
		}
		PrintDialog dlg = new PrintDialog();
		dlg.setVisible(true);
		dlg.dispose();
	}


	/**
	 * Leaves every field null and does not set the static instance; only initialize installs what
	 * getInstance returns.
	 */
	public FileController()
	{
	}

}
