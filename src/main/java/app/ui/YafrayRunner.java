package app.ui;

import de.talrolix.des.DesignerSettings;
import de.talrolix.util.TgaReader;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the external renderer yafaray-xml on exported scene files and reads back the TGA images it
 * writes. Install directory, working directory and extra options come from the settings.
 */
public final class YafrayRunner
{
	private YafrayRunner()
	{
	}


	/**
	 * Renders each scene file names[i] in dir to dir/&lt;name without ".xml"&gt;.tga and calls the
	 * callback once with the images, as 24-bit RGB, in the order of names.
	 */
	public static void run(final File dir, final String[] names, final ImagesCallback callback) throws YafrayException
	{
		final DesignerSettings settings = DesignerSettings.getInstance();
		final String exeName = File.separatorChar == '\\' ? "yafaray-xml.exe" : "yafaray-xml";
		final File exe = new File(settings.getYafarayInstallDirectory(), exeName);
		if (!exe.isFile())
		{
			throw new YafrayException(YafrayException.NOT_INSTALLED, "YafaRay not installed: " + exe, null);
		}
		final String options = settings.getYafarayOptions();
		final String workDir = settings.getYafarayWorkingDirectory();

		final BufferedImage[] images = new BufferedImage[names.length];
		for (int i = 0; i < names.length; i++)
		{
			final File scene = new File(dir, names[i]).getAbsoluteFile();
			final String base = names[i].endsWith(".xml") ? names[i].substring(0, names[i].length() - 4) : names[i];
			final File output = new File(dir, base).getAbsoluteFile();

			final List<String> command = new ArrayList<String>();
			command.add(exe.getAbsolutePath());
			if (options != null && options.trim().length() > 0)
			{
				command.addAll(Arrays.asList(options.trim().split("\\s+")));
			}
			command.add(scene.getPath());
			command.add(output.getPath());

			// Relative texture names in the scene resolve against the working directory.
			final ProcessBuilder builder = new ProcessBuilder(command).inheritIO();
			builder.directory(workDir == null || workDir.length() == 0 ? scene.getParentFile() : new File(workDir));
			final Process process;
			try
			{
				process = builder.start();
			}
			catch (final IOException e)
			{
				throw new YafrayException(YafrayException.NOT_INSTALLED, "YafaRay cannot be started: " + exe, e);
			}
			try
			{
				final int exit = process.waitFor();
				if (exit != 0)
				{
					throw new IOException("yafaray-xml exited with code " + exit + " on " + scene);
				}
				images[i] = toRgb(TgaReader.readTga(new File(output.getPath() + ".tga")));
			}
			catch (final IOException e)
			{
				throw new YafrayException(YafrayException.RENDER_FAILED, "Rendering failed: " + scene, e);
			}
			catch (final InterruptedException e)
			{
				process.destroy();
				Thread.currentThread().interrupt();
				throw new YafrayException(YafrayException.RENDER_FAILED, "Rendering interrupted: " + scene, e);
			}
		}
		callback.onImagesRendered(images);
	}


	/** A 32-bit TGA gives an ARGB image, which JPEG writers refuse; draw it on an RGB one. */
	private static BufferedImage toRgb(final BufferedImage image)
	{
		if (image.getType() == BufferedImage.TYPE_INT_RGB)
		{
			return image;
		}
		final BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = rgb.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return rgb;
	}
}
