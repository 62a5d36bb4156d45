package de.talrolix.util;

import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;

import app.ui.Log;
import app.ui.Messages;

/**
 * Picks the first locale from a comma-separated list that Messages accepts, falling back to "en".
 */
public final class LocaleSetter
{

   /** Locale to initialize to. */
   private Locale locale;

   /**
    * Initializes the locale from the ResourceBundleSet with
    * the supplied string.
    * @param locstr comma-separated list of locales to try in order,
    *   e.g. de_DE,en
    */
   public LocaleSetter(String locstr)
   {
      this.locale = null;
      this.applyLocales(locstr);
   }

   /**
    * Returns the currently active locale.
    */
   public final Locale getLocale()
      { return this.locale; }

   /**
    * Cycles through the locale string and applies it.
    */
   private void applyLocales(String locstr)
   {
      // With null input nothing is applied and getLocale returns null.
      if (locstr == null) {
         return;
      }
      ArrayList locales = new ArrayList();
      int startidx = 0;
      int sepidx;
      boolean finished = false;
      do {
         // Example: "de_DE,en" yields de_DE and then en. A trailing comma or an empty input adds
         // an empty entry.
         sepidx = locstr.indexOf(',', startidx);
         String localeid = locstr.substring(startidx,
                                            (sepidx >= 0) ? sepidx 
                                                          : locstr.length());
         Locale locale = null;
         if (localeid != null) {
            int langseparator = localeid.indexOf('_');
            if (langseparator < 0) {
               locale = new Locale(localeid, localeid);
            }
            else {
               // Only the first '_' splits the id; anything after it becomes the country.
               String language = localeid.substring(0, langseparator);
               String country = localeid.substring(langseparator + 1,
                                                   localeid.length());
               locale = new Locale(language, country);
            }
         }
         locales.add(locale);
         // The loop ends after the segment that has no comma after it.
         finished = (sepidx < 0);
         startidx = sepidx + 1;
      } while (!finished && (sepidx >= 0) && (startidx >= 0));
      this.tryLocales(locales);
   }

   /**
    * Tries to apply one of the given locales. Starts from the
    * first thrown into the array, goes on until all locales have
    * been tried. If none worked, the "en" locale is applied.
    */
   private void tryLocales(ArrayList locales)
   {
      if (locales != null) {
         int i = 0;
         boolean success = false;
         while (!success && (i < locales.size())) {
            // The field is set before each attempt, so after a total failure it holds the last
            // fallback, not a failed entry.
            this.locale = (Locale)locales.get(i);
            new StringBuilder().append("trying to set locale:").append(this.locale);
            try {
               // A MissingResourceException moves on to the next entry.
               Messages.setLocale(this.locale);
               success = true;
            }
            catch (MissingResourceException exc) {
            	new StringBuilder().append("missing locale '").append(this.locale).append("'");
            }
            i++;
         }
         if (success) {
            return;
         }
      }
      // Reached when the list was empty or every entry failed.
      try {
         this.locale = new Locale("en");
         Messages.setLocale(this.locale);
      }
      catch (MissingResourceException exc) {
    	  // The field still holds "en" even though it could not be applied.
    	  Log.error("missing default locale 'en'");
      }
   }
}
