/*
 * Image filter that fades pixels near a key colour towards transparency. The closer a pixel's RGB
 * lies to the key, the lower its alpha, and pixels at or beyond the threshold distance pass
 * through unchanged. Distances are measured on channels scaled to 0..1, so they range from 0 to
 * about 1.73.
 */
package app.ui;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

final class ColorKeyFilter extends RGBImageFilter {
	private int keyRed;

	private int keyGreen;

	private int keyBlue;

	private double threshold;

	public ColorKeyFilter(double threshold, Color colorKey) {
		if (null == colorKey) {
			throw new NullPointerException();
		}
		this.threshold = threshold;
		final int rgb = colorKey.getRGB();

		keyRed = (rgb >> 16) & 0xFF;
		keyGreen = (rgb >> 8) & 0xFF;
		keyBlue = (rgb) & 0xFF;
		// The output depends only on rgb and never on x or y, so RGBImageFilter may filter the
		// entries of an IndexColorModel instead of each pixel.
		this.canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb) {
		final int red = (rgb >> 16) & 0xFF;
		final int green = (rgb >> 8) & 0xFF;
		final int blue = (rgb) & 0xFF;

		final double dr = (red - keyRed) * (1. / 255);
		final double dg = (green - keyGreen) * (1. / 255);
		final double db = (blue - keyBlue) * (1. / 255);
		final double dist = Math.sqrt(dr * dr + dg * dg + db * db);
		if (dist < threshold) {
			// For example, with key (255,255,255), pixel (230,230,230) and threshold 0.5, dist is
			// about 0.170 and alpha is 86. The original alpha is replaced, and a pixel equal to
			// the key gets alpha 0.
			int alpha = (int) (dist / threshold * 255);
			rgb = (alpha << 24) | (0x00FFFFFF & rgb);
			return rgb;
		}
		return rgb;
	}

}
