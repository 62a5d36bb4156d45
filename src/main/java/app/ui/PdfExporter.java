/*
 * Builds a PDF report of a design project with iText. The report has a title page with metadata,
 * the creation time, an optional logo and the company contact, then optional preview renderings,
 * one page per material texture, and an optional price table. export writes into a temp file
 * beside the target. renderPages then closes the document, renames the temp file onto the output
 * file, and only after that hands the finished Document to the caller's AbstractPdfWriter. When
 * previews are enabled, the later pages are produced from the image-render callback, so textures
 * and the price table always follow the preview images. The document and writer fields carry the
 * state of the export in progress between these methods.
 */
package app.ui;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import de.talrolix.des.DesignerSettings;
import de.talrolix.des.FileController;
import de.talrolix.editor.Editor;
import de.talrolix.mesh.Camera;
import de.talrolix.mesh.CameraData;
import de.talrolix.mesh.World;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.pdf.PdfMacro;
import de.talrolix.xml.designer.ContactInfo;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.table.AbstractTableModel;

/**
 * Erzeugt ein PDF-Dokument mit Vorschaubildern, Flächen und Preistabelle.
 * Wir verwenden die iText PDF-Library.
 */
public final class PdfExporter
{
	/**
	 * Each entry becomes its own page in renderPages, and the array is read only when
	 * renderTextures is true.
	 */
	private MaterialTexture[] textures;
	private java.io.File outputFile;
	/**
	 * The export is written here first and renamed to outputFile only once complete, so a failed
	 * export leaves any earlier output file untouched.
	 */
	private java.io.File tempFile;
	/**
	 * Dokument und PageWriter.
	 */
	private Document document;
	private Graphics2D graphics;
	private PdfWriter writer;
	private PdfContentByte content;
	private PdfTemplate template;
	private boolean previewEnabled;
	private boolean renderTextures;
	private boolean includePriceTable;
	private AbstractTableModel priceModel;
	/**
	 * Passed unchanged to FileController.renderImages for the preview renderings and not
	 * interpreted in this class.
	 */
	private int quality;
	private String userPassword;
	/**
	 * Creates a PDF exporter for the given textures.
	 */
	public PdfExporter(MaterialTexture[] textures, File outputFile)
	{
		// Only this constructor installs default encryption settings; the no-argument constructor
		// leaves encryption null, which makes export skip encryption entirely.
		super();
		encryption = new PdfEncryption();
		this.textures = textures;
		this.outputFile = outputFile;
		
		renderTextures = true;
		includePriceTable = true;
		previewEnabled = true;
	}
	public void export(
		final ContactInfo contactInfo,
		final Editor editor,
		final AbstractPdfWriter pdfWriter) throws DocumentException, IOException
	{
		FileOutputStream tempStream = null;
		try
		{
			// The temp file is created in the target's directory so that the final renameTo stays
			// on the same file system.
			tempFile = File.createTempFile("designer", ".pdf.tmp", outputFile.getParentFile());
			//
			// Create the document.
			// step 1: creation of a document-object
			//
			document = new Document();
			//
			// step 2: we create a writer to create the content
			//
			tempStream = new FileOutputStream(tempFile);
			// The writer is attached before open, because the footer and encryption below must be
			// set before document.open().
			writer = PdfWriter.getInstance(document, tempStream);
			document.setPageSize(PageSize.A4);
			//
			// Set the footer
			//
			final String copyright = "Designer Pro " + App.getFullCopyright() + " http://www.sample-software.example";
			// The footer is a HeaderFooter with no page number, so each page shows the same
			// centred italic 8-point line.
			Paragraph fontFooter = new Paragraph(copyright, new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8, com.lowagie.text.Font.ITALIC));
			fontFooter.setAlignment(Paragraph.ALIGN_CENTER);
			HeaderFooter footer = new HeaderFooter(new Paragraph(), fontFooter);
			footer.setBorderWidth(0);
			footer.setAlignment(HeaderFooter.ALIGN_CENTER);
			document.setFooter(footer);

			// Encryption has to be applied before open, where iText still accepts it. Setting null
			// through setEncryption turns it off.
			if(encryption != null)
			{
				// The owner password is overwritten on every export, replacing any owner password
				// set on a supplied PdfEncryption.
				encryption.setOwnerPassword("<owner-password>");
				encryption.setUserPassword(userPassword);
				encryption.applyEncryption(writer);
			}
			//
			// Now we add some entries in the document root.
			//
			document.open();
			document.addCreator("Designer Pro " + App.getVersion());
			document.addCreationDate();
			// Autor hinzufügen.
			if(contactInfo != null)
			{
				// The author joins description, title and first name with single spaces and skips
				// empty parts. For example, description "A", an empty title and first name "B"
				// give "A B".
				String author = "";
				String description = contactInfo.getDescription();
				if(!SvgImporter.isNullOrEmpty(description)) author = author + description;
				String title = contactInfo.getTitle();
				if(!SvgImporter.isNullOrEmpty(title))
				{
					if(author.length() > 0) author = author + " ";
					author = author + title;
				}
				String secondTitle = contactInfo.getFirstName();
				if(!SvgImporter.isNullOrEmpty(secondTitle))
				{
					if(author.length() > 0) author = author + " ";
					author = author + secondTitle;
				}
				document.addAuthor(author);
			}
			document.add(new Paragraph(" "));
			
			Paragraph title = new Paragraph(Messages.getMessage("Pdf.Headline"), new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 20, com.lowagie.text.Font.BOLD));
			title.setSpacingBefore(40);
			title.setSpacingAfter(15);
			title.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(title);
			
			// Datum/Uhrzeit erstellen.
			Locale locale = Locale.getDefault();
			DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, locale);
			DateFormat dfTime = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
			java.util.Date date = new java.util.Date();
			String dateTimeText = df.format(date) + " " + Messages.getMessage("Time.At") + " " + dfTime.format(date) + " " + Messages.getMessage("Time.oClock");
			Paragraph fontText = new Paragraph(Messages.getMessage("Pdf.DesignProject"));
			Paragraph fontDate = new Paragraph(" " + Messages.getMessage("Pdf.CreatedOn") + " " + dateTimeText);
			fontText.setAlignment(Paragraph.ALIGN_CENTER);
			fontDate.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(fontText);
			document.add(fontDate);
	
			// Hersteller-Logo einbinden.
			DesignerSettings settings = DesignerSettings.getInstance();
			// A failing logo load is logged and skipped, so an unreadable logo path does not abort
			// the export.
			String logoUrl = settings.getLogoPath();
			if(logoUrl != null && logoUrl.length() > 0)
			{
				try
				{
					Image img = Image.getInstance(settings.getLogoPath());
					img.scalePercent(50.0f);
					img.setAlignment(Image.ALIGN_CENTER); // Centers the image.
					Paragraph par = new Paragraph();
					par.add(img);
					document.add(par);
				}
				catch(IOException ex)
				{
					Log.error("Could not load logo image from url '" + settings.getLogoPath() + "'");
				}
			}

			// The company contact comes from the app configuration, which is separate from the
			// contactInfo argument that is used only for the author metadata.
			ContactInfo ci = App.getInstance().getConfig().getCompanyContact();
			if(ci != null)
			{
				PdfMacro.addCustomerInfo(document, ci.getDescription(), ci.getFirstName(), ci.getTitle(), ci.getAddressLine1(), null, ci.getZipCode(), ci.getCity(), ci.getPhone(), ci.getEmail());
			}
	
			document.newPage();
			
			World world = App.getInstance().getConfig().getDesignerData().getWorld();

			if(previewEnabled == true)
			{
				// The loop runs over view presets 0 to 3 and skips 1, so presets 0, 2 and 3 fill
				// exactly the three slots.
				Camera[] cameras = new Camera[3];
				int cCam = 0;
				for(int nView=0; nView<4; nView++)
				{
					// Ansicht 1 überspringen.
					if(nView == 1) continue;
					cameras[cCam] = new CameraData();
					cameras[cCam].applyViewPreset(nView);
					cCam++;
				}
				// Die Projektvorschau erstellen
				AbstractPdfWriter preWriter = new AbstractPdfWriter()
				{
					@Override
					public void write()
					{
						// Checked exceptions are wrapped here because write() cannot declare them.
						// They surface through the render callback and reach the catch in export.
						try
						{
							// Die Seiten rendern
							renderPages(editor, pdfWriter);
						}
						catch(IOException ex)
						{
							throw new RuntimeException(ex);
						}
						catch(DocumentException ex)
						{
							throw new RuntimeException(ex);
						}
					}
				};
				preWriter.setDocument(document);
				writePreviewImages(preWriter, world, cameras);
			}
			else
			{
				// Die Seiten rendern
				renderPages(editor, pdfWriter);
			}
		}
		catch(Throwable ex)
		{
			if(document != null && tempStream != null)
			{
				try { tempStream.close(); } catch(IOException closeEx) { }
				tempFile.delete();
			}
			// The temp file is deleted only when the stream was opened and the document is still
			// set. renderPages clears document when the finished PDF must be kept.
			throw sneakyThrow(ex);
		}
	}
	private void renderPages(Editor editor, AbstractPdfWriter pdfWriter) throws IOException, DocumentException
	{
		// Each texture page draws into a fresh 1024x1024 template. translate(51.2, 256) followed
		// by scale(0.5) maps a 1024-pixel image onto 512 points, so its corner (1024, 1024) lands
		// at (563.2, 768).
		if(renderTextures)
		{
			for(int i=0; i<textures.length; i++)
			{
				MaterialTexture texture = textures[i];
				document.newPage();
				// Jetzt die Projektbilder
		
				int width = 1024;
				int height = 1024;
				
				// The graphics are disposed after addTemplate so the drawn content is written into
				// the template and its memory is released before the next page.
				content = writer.getDirectContent();
				template = content.createTemplate(width, height);
				graphics = template.createGraphics(width, height, new DefaultFontMapper());
				
				// Bild verschieben und skalieren
				graphics.translate(51.2, 256.0);
				graphics.scale(0.5, 0.5);

				// Bild auf die Seite malen.
				graphics.drawImage(texture.getImage(), 0, 0, editor);
		
				content.addTemplate(template, 0, 0);
		
				// PDF-Grafikengine freigeben, damit Speicher wieder verfügbar wird.
				graphics.dispose();
			}
			
			// Jetzt brauchen wir eine neue Seite.	
			document.newPage();
		}
		
		//
		// Jetzt die Preisvorkalkulationstabelle
		//
		if(includePriceTable && priceModel != null)
		{
			Paragraph paraTable = buildPriceTable(priceModel);
			document.add(paraTable);
			document.newPage();
		}
		
		//
		// Step 5: we close the document
		//
		document.close();
		// Both document and writer are closed before the rename, because the file is only complete
		// after closing.
		writer.close();
		
		// Temporäre Datei in die Zieldatei umbenennen
		// Runs only after close, so the renamed file is complete. If the rename fails, the target is
		// deleted and the rename retried, since renameTo may not replace an existing file on every platform.
		if(!tempFile.renameTo(outputFile))
		{
			if(outputFile.exists()) outputFile.delete();
			if(!tempFile.renameTo(outputFile))
			{
				// The finished PDF stays under the temp name: the catch in export must not delete it.
				document = null;
				throw new IOException("Could not rename " + tempFile + " to " + outputFile);
			}
		}
		
		// document is cleared before the callback, so a failure inside pdfWriter.write() no longer
		// deletes the file that was already renamed.
		Document doc = document;
		document = null;

		pdfWriter.setDocument(doc);
		pdfWriter.write();
	}
	/**
	 * PdfPTable fills cells left to right and wraps after cCols cells. The header spans all
	 * columns, then one row of column names follows, then the values row by row; a null value
	 * still adds an empty cell so the columns stay aligned.
	 */
	private static Paragraph buildPriceTable(final AbstractTableModel model)
	{
		int cCols = model.getColumnCount();

		PdfPTable table = new PdfPTable(cCols);
		// First line of our table:
		Paragraph paraHdr = new Paragraph(Messages.getMessage("Pdf.PriceInfo"));
		paraHdr.setAlignment(Paragraph.ALIGN_CENTER);
		
		// Create a cell for the paragraph.
		PdfPCell hdrTable = new PdfPCell(paraHdr);
		hdrTable.setColspan(cCols);
		hdrTable.setBackgroundColor(Color.LIGHT_GRAY);

		// Add the new cell to the table.
		table.addCell(hdrTable);

		// We add the column names with addCell()
		for(int col=0; col<model.getColumnCount(); col++)
		{
			String columnName = model.getColumnName(col);
			table.addCell(columnName);
		}
		
		for(int row=0; row<model.getRowCount(); row++)
		{
			for(int col=0; col<model.getColumnCount(); col++)
			{
				Object value = model.getValueAt(row, col);
				if(value == null) table.addCell("");
				else table.addCell(value.toString());
			}
		}
		table.setWidthPercentage(90.0f);
		table.setSpacingBefore(25.0f);
		table.setSpacingAfter(15.0f);

		// Add the table to the paragraph.
		Paragraph paragraph = new Paragraph();
		paragraph.add(table);
		// The subline text follows the table inside the same paragraph.
		paragraph.add(Messages.getMessage("Pdf.PriceSublineInfo"));

		return paragraph;
	}
	public void setRenderTextures(boolean value)
	{
		renderTextures = value;
	}
	/**
	 * Gibt an, ob im Anschluss an die Surfaceserien eine Preistabelle erzeugt werden soll.
	 */
	public void setIncludePriceTable(boolean value)
	{
		this.includePriceTable = value;
	}
	/**
	 * Setzt das Modell mit den Preisinformationen.
	 */
	public void setPriceModel(AbstractTableModel model)
	{
		priceModel = model;
	}
	/**
	 * Gibt an, ob eine Vorschau erzeugt werden soll.
	 */
	public void setPreviewEnabled(boolean value)
	{
		previewEnabled = value;
	}
	/**
	 * Übergibt die Qualität der Vorschaubilder.
	 */
	public void setQuality(int value)
	{
		quality = value;
	}
	public void setUserPassword(String password)
	{
		userPassword = password;
	}
	/**
	 * Holds the default settings from the two-argument constructor. Only the user password and
	 * owner password are filled in during export.
	 */
	private PdfEncryption encryption;
	public void setEncryption(PdfEncryption value)
	{
		encryption = value;
	}
	public PdfExporter()
	{
	}
	/**
	 * Schreibt die erstellten Vorschaubilder in ein PDF-Dokument.
	 * Die Bilder werden nicht im Dateisystem gespeichert.
	 * @param pdfWriter
	 * @param world
	 * @param cameras
	 */
	private void writePreviewImages(
		final AbstractPdfWriter pdfWriter,
		final World world,
		final Camera[] cameras)
	{
		// With no cameras, nothing is rendered and the callback never fires, so the remaining
		// pages are never written and the document is not closed.
		if(cameras.length == 0) return;
		final Document doc = pdfWriter.getDocument();
		doc.newPage();
		
		/**
		 * Bildvorschau-Callback
		 */
		ImagesCallback imagesCallback = new ImagesCallback()
		{
			@Override
			public void onImagesRendered(BufferedImage[] images)
			{
				// Each image is encoded as JPEG in memory and embedded at 50 percent size, centred
				// in its own paragraph. Nothing is written to disk.
				for(int i=0; i<images.length; i++)
				{
					BufferedImage img = images[i];
					try
					{
						ByteArrayOutputStream output = new ByteArrayOutputStream();
						ImageIO.write(img, "JPG", output);
						output.close();
						com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(output.toByteArray());
						image.setSpacingAfter(0.5f);
						image.setSpacingBefore(0.5f);
						image.scalePercent(50.0f);
						
						Paragraph par = new Paragraph();
						par.setAlignment(Image.ALIGN_CENTER);
						image.setAlignment(Image.ALIGN_CENTER);
						par.add(image);
						doc.add(par);
					}
					catch(IOException ex)
					{
						Log.error("Unable to embed a preview image to the pdf document");
						DocumentException dex = new DocumentException("Unable to embed a preview image to the pdf document");
						dex.initCause(ex);
						Log.error("Unable to embed a preview image to the pdf document");
						throw new RuntimeException(dex);
					}
					catch(DocumentException ex) { Log.error(ex); throw new RuntimeException(ex); }
				}
				// After the last preview image a new page starts, and pdfWriter.write() continues
				// with renderPages for the texture pages and the price table.
				doc.newPage();
				pdfWriter.write();
			}
		};
		
		final FileController fileCtrl = FileController.getInstance();
		// Renders the cameras at 1024x1024 with the chosen quality and delivers the results to
		// imagesCallback.
		fileCtrl.renderImages(1024, 1024, world, cameras, quality, null, imagesCallback);
	}
	public static BufferedImage toBufferedImage(java.awt.Image image)
	{
		// The image must already be loaded: getWidth(null) returns -1 otherwise, and BufferedImage
		// rejects non-positive sizes.
		return scaleImage(image, image.getWidth(null), image.getHeight(null));
	}
	private static BufferedImage scaleImage(java.awt.Image image, int width, int height)
	{
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		// With the Src composite, the source alpha is copied into the transparent ARGB target
		// rather than blended with it.
		g.setComposite(AlphaComposite.Src);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return result;
	}
	/**
	 * Weichzeichnen (3x3) und anschließend auf die gewünschte Größe skalieren.
	 */
	public static BufferedImage createSmoothScaledImage(java.awt.Image image, int width, int height)
	{
		// The nine equal kernel weights average each pixel with its eight neighbours. EDGE_NO_OP
		// copies the one-pixel border unblurred, and the blurred result is then scaled to width by
		// height.
		BufferedImage source = toBufferedImage(image);
		float[] blurKernel = { 0.11111111f, 0.11111111f, 0.11111111f, 0.11111111f, 0.11111111f, 0.11111111f, 0.11111111f,
				0.11111111f, 0.11111111f };
		Map<RenderingHints.Key, Object> map = new HashMap<RenderingHints.Key, Object>();
		map.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		map.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		RenderingHints hints = new RenderingHints(map);
		return scaleImage(new ConvolveOp(new Kernel(3, 3, blurKernel), ConvolveOp.EDGE_NO_OP, hints).filter(source, null), width, height);
	}
	/**
	 * The unchecked cast lets a checked exception be rethrown unchanged without being declared. T
	 * is inferred as RuntimeException at the call site, and the throw there only satisfies flow
	 * analysis because this method never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
