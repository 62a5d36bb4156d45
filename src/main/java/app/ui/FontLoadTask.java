/*
 * Runs as a background task that feeds fonts into a FontCache, pausing the cache while loading and
 * resuming it afterwards. In standalone mode the list is built from the installed system fonts,
 * one per family; otherwise it is the configuration's data fonts and then the designer fonts, each
 * set loaded from its own URL. The done flag lets a poller see when loading has ended.
 */
package app.ui;

import de.talrolix.xml.designer.FontName;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Loads the fonts into the font cache.
 */
public final class FontLoadTask implements Runnable, ProgressTask {
	private final FontCache progressSink;
	private int loaded;
	private boolean done;

	public FontLoadTask(FontCache progressSink) {
		super();
		this.progressSink = progressSink;
		this.loaded = 0;
		progressSink.getFontCount();
		this.done = false;
	}

	private void loadFonts(URL url, ArrayList fonts, boolean dedup) {
		Iterator iterator = fonts.iterator();
		while (iterator.hasNext()) {
			FontName fontName = (FontName) iterator.next();
			this.progressSink.loadFont(url, fontName, dedup);
			// Counts every font passed to the cache.
			this.loaded++;
		}
	}

	public final void run() {
		URL url;

		// begin loading?
		this.progressSink.pause();

		ArrayList fonts;
		// Load design fonts
		boolean standalone = App.getInstance().isStandalone();
		if (standalone) {
			// load all locally available fonts
			GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
			Font[] installedFonts = env.getAllFonts();
			fonts = new ArrayList();
			HashMap mapFamilyToFont = new HashMap();
			for (int i = 0; i < installedFonts.length; i++) {
				Font font = installedFonts[i];
				// Keeps only the first font of each family, and only if it can show every
				// character of the test text; canDisplayUpTo returns -1 when all of them can be
				// shown.
				if (!mapFamilyToFont.containsKey(font.getFamily()))
					if (font.canDisplayUpTo("thequickbrownfoxjumpsoverthelazydog") < 0) {
						String familyName = font.getFamily();
						mapFamilyToFont.put(familyName, font);
						FontName fontItem = new FontName();
						fontItem.setName("font://" + familyName);
						fonts.add(fontItem);
					}

			}

		} else {
			fonts = App.getInstance().getConfig().getData().getFonts();
		}

		url = App.getInstance().getServiceImageUrl();
		this.loadFonts(url, fonts, true);

		if (!App.getInstance().isStandalone()) {
			fonts = App.getInstance().getConfig().getDesignerData().getFonts();
			url = App.getInstance().getFontsUrl();
			this.loadFonts(url, fonts, false);
		}

		this.progressSink.resume();
		// Set last, after resume, since ProgressQueue polls isDone.
		this.done = true;
	}

	public final Runnable getRunnable() {
		return this;
	}

	public final boolean isDone() {
		return this.done;
	}

}
