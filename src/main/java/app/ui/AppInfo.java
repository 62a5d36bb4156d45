/*
 * Holds an id, title, description and note for an application entry, and lays out a centered
 * address block in a PDF document through the static helper. The public four-argument constructor
 * delegates to the private one, which starts the note as an empty string; the no-argument
 * constructor leaves every field null. Only the description has a setter, so id, title and note
 * keep the values set at construction.
 */
package app.ui;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;

import java.util.LinkedList;
import java.util.List;

public final class AppInfo {
    private String id;
    private String description;
    private String title;
    private String note;

    /**
     * The byte argument is never read; the call is passed on unchanged to the private
     * three-argument constructor.
     */
    public AppInfo(String id, String title, String description, byte unused) {
        this(id, title, description);
    }

    private AppInfo(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
        note = "";
    }

    public final String getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getNote() {
        return note;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public AppInfo() {}

    // writes the given lines as centered paragraphs, skipping empty ones
    public static void addAddressBlock(Document document, String heading, String firstName, String lastName,
            String street, String postalCode, String city, String contactLine, String extraLine)
            throws DocumentException {
        // Paragraphs are collected in this list, and each one gets centered alignment just before
        // it is added to the document; a DocumentException from an add ends the loop partway,
        // leaving the earlier lines in the document.
        List<Paragraph> list = new LinkedList<>();
        list.add(new Paragraph(heading));
        // The name line needs both parts non-null. With firstName "Ann" and lastName "Lee" it
        // reads "Ann Lee"; with an empty firstName it is just "Lee" with no leading space; if both
        // are empty no line is added.
        if (firstName != null && lastName != null) {
            String prefix = firstName;
            if (firstName.length() > 0) {
                prefix = prefix + " ";
            }
            String fullName = prefix + lastName;
            if (fullName.length() > 0) {
                list.add(new Paragraph(fullName));
            }
        }
        // Heading and street are added without any check, even when null or empty.
        list.add(new Paragraph(street));
        if (!SvgImporter.isNullOrEmpty(null)) {
            list.add(new Paragraph((String) null));
        }
        // Postal code and city share one line, such as "12345 Springfield", written only when both
        // are non-empty; if either is missing, neither appears.
        if (!SvgImporter.isNullOrEmpty(postalCode) && !SvgImporter.isNullOrEmpty(city)) {
            list.add(new Paragraph(postalCode + " " + city));
        }
        if (!SvgImporter.isNullOrEmpty(contactLine)) {
            list.add(new Paragraph(new Phrase(contactLine)));
        }
        if (!SvgImporter.isNullOrEmpty(extraLine)) {
            list.add(new Paragraph(extraLine));
        }
        for (Paragraph paragraph : list) {
            paragraph.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph);
        }
    }
}
