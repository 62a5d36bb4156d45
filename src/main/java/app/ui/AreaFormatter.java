package app.ui;

import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.editor.CoordinateMapper;
import de.talrolix.editor.user.BaseModifiable;
import de.talrolix.editor.user.ModifiableFactory;
import de.talrolix.mesh.material.ITexture;
import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.seife.bfw.util.Vec2;
import de.talrolix.util.ColorAccessor;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Formats numerical entities like areas and monetary values and measures areas
 * of {@link BoundedElement}s.
 */
public final class AreaFormatter
{
   /**
    * Default page-area limit in cm² for accumulateOverlayAreas. The scale factors are only stored
    * and returned.
    */
   private double areaThreshold = 5000;
   private double scaleX = 1.3;
   private double scaleY = 1.3;
   
	/**
	 * Formats {@code area} given in square centimeters for a human readable output using
	 * {@link Messages}. Values of 5000.0 or more will be converted to square meters.
	 * @param area a area value in square centimeters
	 * @return formatted area value as text
	 */
	public static String formatArea(double area)
	{
		String areaSpecifier;
		
		// 5000 cm² is half a square meter, so 12500 prints as 1.25 m² while 4999 stays in cm².
		// This limit is fixed and independent of areaThreshold.
		if (area >= 5000.0)
		{
			// large areas are given in square meters
			area /= 10000.0;
			areaSpecifier = " " + Messages.getMessage("OverviewSquareMeter");
		}
		else
		{
			areaSpecifier = " " + Messages.getMessage("OverviewSquareCentimeter");
		}
		
		// The shared pattern "###.##" prints at most two fraction digits, using the default
		// locale's separators.
		if (decimalFormat == null)
		{
			decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance();
			decimalFormat.applyPattern("###.##");
		}
		
		return decimalFormat.format(area) + areaSpecifier;
	}

	/**
	 * The currency format
	 */
	private static NumberFormat currencyFormat;
	private static DecimalFormat decimalFormat;
	


	/**
	 * Lazy initializes the {@code currencyFormat} regarding the locale of {@code Messages}
	 * @return the currency format
	 */
	private static NumberFormat getCurrencyFormat()
	{
		// The locale of Messages is read only on first use, so later locale changes do not affect
		// this format.
		if (currencyFormat == null)
		{
			currencyFormat = NumberFormat.getCurrencyInstance(Messages.getLocale());
		}
		return currencyFormat;
	}
	
	/**
	 * Formats {@code amount} in money with currency symbol
	 * @param amount the money amount
	 * @return the formatted string
	 */
	public static String formatCurrency(double amount)
	{
		return formatMoney(amount, true);
	}
	
	/**
	 * Formats {@code amount} in money with or without currency symbol
	 * @param amount the money amount
	 * @param currency flag to choose whether currency symbol is deleted or kept
	 * @return the formatted string
	 */
	public static String formatMoney(double amount, boolean currency)
	{
		// A format without a known currency prints the generic sign '¤'. Only a leading one is
		// removed.
		String s = getCurrencyFormat().format(amount);
		
		// delete currency symbol at first position
		if (s.charAt(0) == '¤')
		{
			s = s.substring(1); 
		}
		
		if (!currency)
	    {
	    	// Only the symbol is removed, so "12,50 €" becomes "12,50 " and keeps its space.
	    	s = s.replace(getCurrencyFormat().getCurrency().getSymbol(), "");
	    }
		
		return s;
	}
	
	/**
	 * Parses a number formatted for the locale of {@link Messages}
	 * @param str number formatted as XXX.XX or XXX,XX depending on localization
	 * @return numerical amount
	 * @throws ParseException if num couldn't be converted to double
	 */
	public static double parseNumber(String str) throws ParseException
	{
		// Parses from the start of str and ignores trailing text. ParseException is thrown only
		// when no number starts there.
		return ((DecimalFormat) NumberFormat.getNumberInstance(Messages.getLocale())).parse(str).doubleValue();
	}


	/**
	 * Measures area of {@code pw}.
	 * @param pw pattern from which the area is measured
	 * @param mapper mapper used to scale the area to document
	 * @param dpiH horizontal dpi
	 * @param dpiV vertical dpi
	 * @return the measured area
	 */
	public static double measureArea(BoundedElement pw, CoordinateMapper mapper, double dpiH, double dpiV)
	{
		double areaSqcm = 0;
		Vec2 resolution = new Vec2(dpiH, dpiV);

		BaseModifiable user = null;
		if (pw instanceof UserHolder)
		{
			user = ((UserHolder) pw).getUser();
		}
		// fall back to a newly created modifiable
		if (user == null)
			user = ModifiableFactory.createModifiable(null, pw);

		// The user's own mapper is saved before the measuring mapper is set and is put back
		// afterwards, so a user held by the element keeps its mapper.
		CoordinateMapper tempMapper = user.getMapper();
		user.setMapper(mapper);
		areaSqcm = user.getAreaRatio(resolution);
		// reset mapper to tempMapper after measuring
		user.setMapper(tempMapper);

		return areaSqcm;
	}

	/**
	 * Accumulates the areas for each color and each image used in a pattern.
	 * @param texture Texture whose overlay elements are measured
	 * @param usedAreas Hashtable for color (or image file name) to area mapping
	 * @param usedColors Hashtable for name to color properties mapping
	 */
	public final void accumulateOverlayAreas(ITexture texture, Hashtable usedAreas, Hashtable usedColors)
	{
		TexOverlay overlay = texture.getOverlay();
		// Without an overlay, nothing is added to either table.
		if (overlay == null)
		{
			return;
		}

		double pageHeightCm;
		double pageWidthCm;
		pageWidthCm = texture.getDocumentWidth() / texture.getDotsPerCmHorizontal();
		pageHeightCm = texture.getDocumentHeight() / texture.getDotsPerCmVertical();
		// Page area in cm² is the document size in dots divided by dots per centimeter. For
		// example, 2000 x 1500 dots at 20 dots/cm give 100 x 75 = 7500, which reaches the default
		// threshold of 5000, so measured element areas are summed.
		boolean brutoSization = (pageWidthCm * pageHeightCm >= areaThreshold);
		AppletCoordinateMapper mapper = new AppletCoordinateMapper(0, 0, texture.getWidth(), texture.getHeight());

		Iterator iter = overlay.modifiableIterator();
		// A group's members are measured in its place, as they would be outside the group.
		LinkedList items = new LinkedList();
		while (iter.hasNext()) items.add(iter.next());
		while (!items.isEmpty())
		{
			Object obj = items.removeFirst();
			if (obj instanceof ChildListHolder) items.addAll(0, ((ChildListHolder) obj).getChildren());
			if (obj instanceof ColorProperties)
			{
				ColorProperties cp = (ColorProperties) obj;
				// Only the first ColorProperties seen for a name is kept. It is registered even if
				// its color turns out null below.
				if (!usedColors.containsKey(cp.getFileName()))
				{
					usedColors.put(cp.getFileName(), obj);
				}
			}

			double areaSqcm = 0;
			BoundedElement pw = null;

			if (obj instanceof ColorAccessor)
			{
				Object col = ((ColorAccessor) obj).getColor();
				// An image has no colour: its area is summed under its file name.
				if (col == null && obj instanceof ColorProperties)
				{
					col = ((ColorProperties) obj).getFileName();
				}

				if (col == null)
				{
					continue;
				}

				if (obj instanceof BoundedElement)
				{
					pw = (BoundedElement) obj;

					areaSqcm = measureArea(pw, mapper, texture.getDotsPerCmHorizontal(), texture.getDotsPerCmVertical());
				}

				// Keys are Color values (or file names), so distinct Color objects with equal RGBA
				// share one sum.
				Double sum;
				if (usedAreas.containsKey(col))
				{
					sum = (Double) usedAreas.get(col);
				}
				else
				{
					sum = new Double(0);
				}

				// large pages add the measured area, others the whole page area
				if (brutoSization && pw != null)
				{
					sum = new Double(sum.doubleValue() + areaSqcm);
				}
				else
				{
					// Below the threshold, every colored element adds the whole page area. So does
					// any colored object that is not a BoundedElement, since its pw stays null.
					// Three such elements of one color on a 100 cm² page give 300.
					sum = new Double(sum.doubleValue() + pageHeightCm * pageWidthCm);
				}

				usedAreas.put(col, sum);
			}
		}
	}

	/**
	 * @param areaThreshold page area in square centimeters from which on
	 * the measured element areas are accumulated
	 */
	public final void setAreaThreshold(double areaThreshold)
	{
		// Applies only to later accumulateOverlayAreas calls on this instance. formatArea keeps
		// its fixed 5000.
		this.areaThreshold = areaThreshold;
	}

	public final double getScaleX()
	{
		return scaleX;
	}

	public final void setScaleX(final double scaleX)
	{
		this.scaleX = scaleX;
	}

	public final double getScaleY()
	{
		return scaleY;
	}

	public final void setScaleY(final double scaleY)
	{
		this.scaleY = scaleY;
	}
}
