/*
 * Looks up localized strings by key in a primary resource bundle, with a second bundle as
 * fallback, and formats them with arguments. Every access goes through static synchronized methods
 * because format reuses one shared buffer that the formatter writes into. The bundles are loaded
 * for English (Great Britain) when the class loads and are reloaded by setLocale.
 */
package app.ui;

import de.talrolix.util.Formatter;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized messages from resource bundles.
 */
public final class Messages {

	private static Locale locale;
	private static ResourceBundle bundle;
	private static ResourceBundle fallbackBundle;
	private static Formatter formatter;
	private static final StringBuffer buffer;

	static {
		buffer = new StringBuffer();
		setLocale(new Locale("en", "GB"));
	}

	public static synchronized void setLocale(Locale locale) {
		Messages.locale = locale;
		bundle = ResourceBundle.getBundle("de.talrolix.i18n.msg", locale);

		try {
			Messages.fallbackBundle = ResourceBundle.getBundle("de.talrolix.localize.msg", locale);
		} catch (Exception ignoreMe) {
		}

		formatter = Formatter.BufferFormatter.of(buffer);
	}

	public static synchronized Locale getLocale() {
		return locale;
	}

	public static synchronized String format(String key, Object[] args) {
		buffer.setLength(0);
		final String value = getMessage(key);
		formatter.append(value, args);
		return buffer.toString();
	}

	public static synchronized String getMessage(String key) {
		if (key == null) {
			return "null!";
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException mre) {
			String msg;
			// A key found in neither bundle comes back wrapped in exclamation marks, so title
			// becomes !title!.
			msg = '!' + key + '!';
			try {
				if (fallbackBundle != null)
					msg = fallbackBundle.getString(key);
			} catch (MissingResourceException mre2) {
			}
			return msg;
		}
	}
}
