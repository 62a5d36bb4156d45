package app.ui;

import de.talrolix.editor.fnt.Fnt;
import de.talrolix.xml.designer.FontName;
import de.talrolix.xml.filemanagement.DirectoryInfo;
import de.talrolix.xml.filemanagement.FileInfo;

import java.awt.FontFormatException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public final class FontCache extends ObservableModel implements FileTreeListener {
    private final HashMap fontsByName;
    private final Vector systemFonts;
    private final Vector userFonts;
    /**
     * Fonts loaded with flag true go to primaryFonts and all others to secondaryFonts;
     * getFontCount sums the two.
     */
    private final Vector primaryFonts;
    private final Vector secondaryFonts;
    /**
     * Becomes true once the queue accepts the font load task, not when that task finishes.
     */
    private boolean loaded;

    public FontCache() {
        loaded = false;
        fontsByName = new HashMap();
        systemFonts = new Vector();
        userFonts = new Vector();
        primaryFonts = new Vector();
        secondaryFonts = new Vector();
        fontsByName.clear();
        userFonts.clear();
        systemFonts.clear();
        secondaryFonts.clear();
        primaryFonts.clear();
    }

    /**
     * Notifications are paused around the loop, so observers get one notification at resume
     * instead of one per font. Fonts found here load as secondary.
     */
    public final void onFileTreeChanged(FileTreeEvent filetreeevent) {
        FileDataSource filedatasource = App.getInstance().getFileMapping();
        String s = App.getFontsDir();
        DirectoryInfo directoryinfo = new DirectoryInfo();
        // Lists the fonts directory through the file mapping; each listed file becomes one
        // FontName.
        filedatasource.fillDirectory(s, directoryinfo);
        String s1 = directoryinfo.getFiles().size() + " files in font dir '" + s + "' [" + directoryinfo.getName() + "]";
        ArrayList arraylist = directoryinfo.getFiles();
        pause();
        URL url = App.getInstance().getFontsUrl();
        int i = 0;
        for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); ) {
            FileInfo fileinfo = (FileInfo) iterator.next();
            s1 = "adding " + fileinfo.getName() + "..";
            FontName fontName = new FontName();
            fontName.setName(fileinfo.getName());
            // The add to the configuration's font list runs for every file, whether or not
            // loadFont returned a font.
            Fnt fnt = loadFont(url, fontName, false);
            App.getInstance().getConfig().getData().getFonts().add(fontName);
            i++;
        }
        s1 = "added " + i + " fonts";
        resume();
    }

    public final Fnt getFontByName(String s) {
        // Looks up attributes, which loadFont fills under fnt.getFontName(), so the key is the
        // font's own name rather than the file name that was passed to loadFont.
        return (Fnt) attributes.get(s);
    }

    public final Fnt loadFont(URL url, FontName fontname, boolean flag) {
        String s = fontname.getName();
        String s1 = "getting font: " + s;
        Fnt fnt = null;
        if (fontsByName.containsKey(s)) {
            if ((fnt = (Fnt) fontsByName.get(s)) == null)
                Log.error("cache inconsistency: font file '" + s + "' returns null in dictionary");
            s1 = "font '" + fnt.getFontName() + "' found in cache. '" + s + "'";
        } else {
            if (s.startsWith("font://")) {
                String s2 = s.substring("font://".length());
                fnt = new Fnt(s2);
            } else {
                s1 = "could not load font '" + s + "': ";
                try {
                    // Other names are percent-encoded and appended to the given base URL as is,
                    // with no separator inserted.
                    String s3 = url.toString() + AbstractProjectLoader.percentEncode(s);
                    URL url1 = new URL(s3);
                    fnt = new Fnt(url1);
                } catch (MalformedURLException malformedurlexception) {
                    Log.error(s1 + malformedurlexception.getMessage());
                } catch (FontFormatException fontformatexception) {
                    Log.error(s1 + fontformatexception.getMessage());
                } catch (IOException ioexception) {
                    Log.error(s1 + ioexception.getMessage());
                } catch (HttpConnection.HttpException httpexception) {
                    Log.error(s1 + httpexception.getMessage());
                }
            }
            // On any load error fnt stays null, so nothing is cached and null is returned; a later
            // call with the same name tries again.
            if (fnt != null) {
                attributes.put(fnt.getFontName(), fnt);
                fontsByName.put(fontname.getName(), fnt);
                if (flag)
                    primaryFonts.add(fnt);
                else
                    secondaryFonts.add(fnt);
                // Observers are notified once for each newly loaded font; a cache hit notifies no
                // one.
                notifyObservers();
            }
        }
        return fnt;
    }

    public final int getFontCount() {
        return primaryFonts.size() + secondaryFonts.size();
    }

    /**
     * loaded is set only after queuing succeeds, so a failed enqueue is retried on the next call.
     */
    private void loadFontsOnce(ProgressQueue progressqueue) {
        if (loaded)
            return;
        try {
            progressqueue.enqueue(new ProgressItem(new FontLoadTask(this), "loading fonts"));
            loaded = true;
        } catch (ProgressItem.ProgressItemException progressitemexception) {
            progressitemexception.printStackTrace();
        }
    }

    /**
     * The first call queues the font load task.
     */
    public final Fnt[] getPrimaryFonts() {
        // The task is only queued and not awaited, so the first call returns the fonts already in
        // the list, possibly none.
        if (!loaded)
            loadFontsOnce(App.getInstance().getDataStore());
        return (Fnt[]) primaryFonts.toArray(new Fnt[systemFonts.size()]);
    }

    public final Fnt[] getSecondaryFonts() {
        if (!loaded)
            loadFontsOnce(App.getInstance().getDataStore());
        return (Fnt[]) secondaryFonts.toArray(new Fnt[userFonts.size()]);
    }
}
