/*
 * Callback interface that receives the rendered images as one array.
 */
package app.ui;

import java.awt.image.BufferedImage;

public interface ImagesCallback { void onImagesRendered(BufferedImage[] images); }
