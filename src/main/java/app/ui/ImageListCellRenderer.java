/*
 * Renders list rows for image files, with a thumbnail on the left and name and size lines on the
 * right in a two-column GridLayout. One panel instance is filled in and returned for every row, so
 * each call overwrites the labels and the thumbnail left by the previous row. FileInfo values get
 * the full treatment, String values only replace the name text, and anything else is drawn as a
 * blank EmptyLabel placeholder. Thumbnails come from the app's thumbnails path, through the
 * project's extra image cache, with a MediaTracker bound to this panel.
 */
package app.ui;

import de.talrolix.resource.Resource;
import de.talrolix.util.Formatter.SizeFormat;
import de.talrolix.xml.filemanagement.FileInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public final class ImageListCellRenderer extends JPanel implements ListCellRenderer
{
	private JLabel nameLabel = null, sizeLabel = null, extraLabel = null;
	private ImagePanel thumbnail = null;
	private JLabel nameHeaderLabel = null, sizeHeaderLabel = null, typeHeaderLabel = null;
	private final EmptyLabel placeholder = new EmptyLabel();
	private MediaTracker mediaTracker;
	private JPanel infoPanel = null;
	private JPanel thumbnailPanel = null;

	public ImageListCellRenderer()
	{
		super();
		ImageIcon moduleIcon = new ImageIcon(Resource.load("ico/module.png"));
		// Zero rows lets the grid add rows as needed while keeping two columns, so the thumbnail
		// cell and the info cell sit side by side.
		GridLayout gridLayout1 = new GridLayout(0,2);
		gridLayout1.setColumns(2);
		typeHeaderLabel = new JLabel();
		typeHeaderLabel.setText(Messages.getMessage("ImageList.TypeLabel"));
		sizeHeaderLabel = new JLabel();
		sizeHeaderLabel.setText(Messages.getMessage("ImageList.SizeLabel"));
		nameHeaderLabel = new JLabel();
		nameHeaderLabel.setText(Messages.getMessage("ImageList.NameLabel"));
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 1;
		extraLabel = new JLabel();
		extraLabel.setText(Messages.getMessage("JLabel")); //$NON-NLS-1$
		sizeLabel = new JLabel();
		sizeLabel.setText("JLabel"); //$NON-NLS-1$
		nameLabel = new JLabel();
		nameLabel.setText("JLabel"); //$NON-NLS-1$
		this.setLayout(gridLayout1);
		this.setSize(388, 128);
		this.add(getThumbnailPanel(), null);
		this.add(getInfoPanel(), null);
	}

	private JPanel getThumbnailPanel()
	{
		// Built on the first call only. The thumbnail sits in a GridBagLayout cell that fills both
		// directions with a 4-pixel margin.
		if (thumbnailPanel == null)
		{
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints4.gridy = 0;
			thumbnailPanel = new JPanel();
			thumbnailPanel.setOpaque(false);
			thumbnailPanel.setLayout(new GridBagLayout());
			thumbnailPanel.add(getThumbnail(), gridBagConstraints4);
		}
		return thumbnailPanel;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		if (value instanceof FileInfo)
		{
			FileInfo fi = (FileInfo) value;
			String filename = fi.getName();
			// Only the part before the last ".png" is shown: "logo.png" becomes "logo" and
			// "a.png.bak" becomes "a". Names without ".png" stay whole.
			int k = filename.lastIndexOf(".png");
			if (k >= 0) filename = filename.substring(0, k);
			nameLabel.setText(Messages.format("ImageList.NameInfo", new Object[] { filename }));
			sizeLabel.setText(Messages.format("ImageList.SizeInfo", new Object[] { SizeFormat.formatSize(fi.getSize()) }));
			// This panel paints its own background, while the info and thumbnail panels are
			// non-opaque, so the selection color shows across the whole row.
			if (isSelected)
			{
				this.setBackground(list.getSelectionBackground());
				this.setForeground(list.getSelectionForeground());
			}
			else
			{
				this.setBackground(list.getBackground());
				this.setForeground(list.getForeground());
			}
			ImageLoader loader = App.getInstance().getProject().getResourceModel().getExtraCache();
			try
			{
				// The file name is URL-encoded with ProgressItem.urlEncode before it is appended,
				// since it becomes part of a URL.
				URL itemURL = new URL(App.getInstance().getThumbnailsPath() + ProgressItem.urlEncode(fi.getName()));
				try
				{
					// The tracker is created once, on first need, and reused for every row.
					if (mediaTracker == null)
					{
						mediaTracker = new MediaTracker(this);
					}
					final BufferedImage bufferedImage = loader.loadImageTracked(mediaTracker, itemURL);
					getThumbnail().setImage(bufferedImage);
				}
				catch (IOException ex)
				{
					// A failed load is only logged. setImage is skipped, so the thumbnail keeps
					// the image from the row drawn before.
					Log.error("Problem preparing thumbnail from URL '" + itemURL.toString() + "', " + ex.getMessage());
				}
			}
			catch (MalformedURLException ex)
			{
				// A malformed URL is logged as well, and the row is still returned with its labels
				// filled.
				Log.error(ex.getMessage());
			}
		}
		else
		if (value instanceof String)
		{
			nameLabel.setText((String) value);
		}
		else
		{
			// any other value is shown as an empty row as wide as the list
			placeholder.setMaxWidth(list.getWidth() <= 0 ? 220 : list.getWidth());
			return placeholder;
		}
		return this;
	}

	private ImagePanel getThumbnail()
	{
		// A preferred size of 160 by 100 fixes the thumbnail cell, and ImagePanel stretches each
		// image to fill it.
		if (thumbnail == null)
		{
			thumbnail = new ImagePanel();
			thumbnail.setPreferredSize(new Dimension(160, 100));
		}
		return thumbnail;
	}

  private JPanel getInfoPanel()
	{
		// Two rows: column 0 holds the right-aligned headers and column 1 the left-aligned values,
		// so name and size read as header and value pairs meeting at the column edge.
		if (infoPanel == null)
		{
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 1;
			gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints9.gridy = 2;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.anchor = GridBagConstraints.NORTHEAST;
			gridBagConstraints8.insets = new Insets(0, 2, 0, 0);
			gridBagConstraints8.gridy = 2;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.anchor = GridBagConstraints.EAST;
			gridBagConstraints7.insets = new Insets(0, 2, 0, 0);
			gridBagConstraints7.gridy = 1;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.gridy = 1;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.anchor = GridBagConstraints.EAST;
			gridBagConstraints5.insets = new Insets(0, 2, 0, 0);
			gridBagConstraints5.gridy = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.gridy = 0;
			infoPanel = new JPanel();
			infoPanel.setOpaque(false);
			infoPanel.setLayout(new GridBagLayout());			
			infoPanel.add(nameLabel, gridBagConstraints3);
			infoPanel.add(nameHeaderLabel, gridBagConstraints5);
			infoPanel.add(sizeLabel, gridBagConstraints6);
			infoPanel.add(sizeHeaderLabel, gridBagConstraints7);
		}
		return infoPanel;
	}
}
