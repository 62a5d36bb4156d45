package de.talrolix.util;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Puts a text on the system clipboard; where there is no clipboard nothing happens.
 */
public final class TextCopyHelper {

    public static void copyText(String text) {
        try {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        } catch (HeadlessException | SecurityException | IllegalStateException e) {
        }
    }
}
