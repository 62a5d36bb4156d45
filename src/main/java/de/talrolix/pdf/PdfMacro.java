/*
 * Builds PDF content for contact and customer details with the com.lowagie (iText) API.
 * generateContactInfo returns a titled paragraph that holds a table of label and value rows, and
 * it skips any field that is empty. addLogoImage and addCustomerInfo add their content straight
 * into the Document passed in, in the order they are called.
 */
package de.talrolix.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.LinkedList;
import java.util.List;

public class PdfMacro {
	
	public static Paragraph generateContactInfo(String Company, String Forename, String Surname, String Address,
			String Zip, String city, String phone, String email, String other) throws DocumentException
	{
		// Each row is a label cell plus a value cell that spans two columns, so every row fills
		// all three columns.
		PdfPTable table = new PdfPTable(3);
		
		Paragraph pContactInfo = new Paragraph("Kontaktinformation");
		
		if (Company != null && Company.length() > 0)
		{
			table.addCell("Firma");
			PdfPCell cell = new PdfPCell(new Paragraph(Company));
			cell.setColspan(2);
			table.addCell(cell);
		}
		
		if (Forename == null)
		{
			Forename = "";
		}
		if (Surname == null)
		{
			Surname = "";
		}
		// A row appears if either part has text, so a surname "Doe" with no forename shows " Doe"
		// with a leading space.
		if ((Surname.length() + Forename.length()) > 0)
		{
			table.addCell("Name");
			PdfPCell cell = new PdfPCell(new Paragraph(Forename + " " + Surname));
			cell.setColspan(2);
			table.addCell(cell);
		}
		
		if (Address != null && Address.length() > 0)
		{
			table.addCell("Adresse");
			PdfPCell cell = new PdfPCell(new Paragraph(Address));
			cell.setColspan(2);
			table.addCell(cell);
		}

		if (Zip == null)
		{
			Zip = "";
		}
		
		if (city == null)
		{
			city = "";
		}
		
		// Like the name row, an empty zip with city "Berlin" gives " Berlin".
		if ((Zip.length() + city.length()) > 0)
		{
			table.addCell("PLZ/Ort");
			PdfPCell cell = new PdfPCell(new Paragraph(Zip + " " + city));
			cell.setColspan(2);
			table.addCell(cell);
		}
		
		if (phone != null && phone.length() > 0)
		{
			table.addCell("Telefon");
			PdfPCell cell = new PdfPCell(new Paragraph(phone));
			cell.setColspan(2);
			table.addCell(cell);
		}
		if (email != null && email.length() > 0)
		{
			table.addCell("E-Mail");
			PdfPCell cell = new PdfPCell(new Paragraph(email));
			cell.setColspan(2);
			table.addCell(cell);
		}
		if (other != null && other.length() > 0)
		{
			table.addCell("Kommentar");
			PdfPCell cell = new PdfPCell(new Paragraph(other));
			cell.setColspan(2);
			table.addCell(cell);
		}
		
		// The table takes 70 percent of the page width, with 25 points of space before it and 15
		// after.
		table.setWidthPercentage(70);
		table.setSpacingBefore(25);
		table.setSpacingAfter(15);
		
		pContactInfo.add(table);
		return pContactInfo;
		
	}
	
	
	public static void addLogoImage(Document pdf, Image imgLogo) throws DocumentException
	{
		Paragraph pLogo = new Paragraph();
		// The image goes inside a new paragraph and is not added to the document directly.
		pLogo.add(imgLogo);
		pdf.add(pLogo);
	}
	
	public static void addCustomerInfo(Document pdf, String organisation, String forename, String surname,
			String street, String streetAddition, String zip, String city,
			String phone, String email) throws DocumentException
	{
		List<Paragraph> pGraphs = new LinkedList<Paragraph>();
		
		Paragraph pOrg = new Paragraph(organisation);
		pGraphs.add(pOrg);
		
		// A space is added only after a non-empty forename, so "" and "Doe" give "Doe". If both
		// are empty, no name line is added.
		if (forename != null && surname != null)
		{
			
			String userLine = forename;			
			if (userLine.length() > 0)
			{
				userLine += " ";
			}
			userLine += surname;
			if (userLine.length() > 0)
			{
				Paragraph pUser = new Paragraph(userLine);
				pGraphs.add(pUser);
			}
		}
		
		// Organisation, street, zip/city, phone and email lines are added without a check. Only
		// the name line and the street addition can be left out.
		Paragraph pAdress1 = new Paragraph(street);
		pGraphs.add(pAdress1);
		
		if (streetAddition != null && streetAddition.length() > 0)
		{
			Paragraph pAdress2 = new Paragraph(streetAddition);
			pGraphs.add(pAdress2);
		}
		
		Paragraph pAdress3 = new Paragraph(zip + " " + city);
		pGraphs.add(pAdress3);
		
		Paragraph pPhoneNumber = new Paragraph(new Phrase(phone));
		pGraphs.add(pPhoneNumber);
	
		
		Paragraph pEMail = new Paragraph(email);
		pGraphs.add(pEMail);
		
		// Every line is centred and then added in the order collected.
		for(Paragraph paragraph : pGraphs)
		{
			paragraph.setAlignment(Paragraph.ALIGN_CENTER);
			pdf.add(paragraph);
		}
	}
}
