/*
 * Base for PDF output: a subclass implements write and works on the iText Document that a caller
 * stores through setDocument.
 */
package app.ui;

import com.lowagie.text.Document;

public abstract class AbstractPdfWriter
{
	private Document document;

	public AbstractPdfWriter()
	{
	}

	public abstract void write();

  public final Document getDocument()
	{
		return document;
	}

  public final void setDocument(Document document)
	{
		this.document = document;
	}

}
