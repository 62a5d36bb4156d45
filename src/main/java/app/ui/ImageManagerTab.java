/*
 * Panel for managing images: the clipart source alone when image upload is off, or a toolbar, a
 * file gallery and the clipart source when it is on. Gallery selection events record the selected
 * file's folder and name and switch the toolbar actions on or off. Toolbar status events then
 * delete that file, add it as an image to the editor, or have the file servlet fetch an image from
 * a URL. Deleting also strips matching images from the texture overlays in the scene.
 */
package app.ui;

import de.talrolix.component.ColorValidPanel;
import de.talrolix.des.ItemServerClient;
import de.talrolix.editor.Editor;
import de.talrolix.mesh.Handler;
import de.talrolix.mesh.MeshObject;
import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.mesh.material.Texture;
import de.talrolix.resource.Resource;
import de.talrolix.xml.designer.DesignerData;
import de.talrolix.xml.designer.modifiables.XImage;
import de.talrolix.xml.designer.modifiables.XModifiable;
import de.talrolix.xml.filemanagement.FileInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public final class ImageManagerTab extends ColorValidPanel
		implements ModelVisitor,
		ResultHandler {

	private ScrollContainerPanel gallery;
	private ImageButtonsPanel toolbar;
	private String currentName;
	private String currentPath;
	private ClipartPanel imageSource;

	public ImageManagerTab() {
		super();
		String name = "TabImageManager";
		this.setName(name);
		this.setBackground(Color.WHITE);
		this.setLayout(new BorderLayout());
		// Toolbar and gallery are created only when upload is enabled; their getters build them
		// lazily.
		if (!App.getInstance().getEditionSettings().getHaveImageUpload()) {
			this.add(this.getImageSource(), "Center");
		} else {
			this.add(this.getToolbar(), "North");
			this.add(this.getGallery(), "Center");
			this.add(this.getImageSource(), "South");
		}
	}

	private ClipartPanel getImageSource() {
		if (this.imageSource == null)
			this.imageSource = App.getInstance().getViewSettings().createIndex();

		return this.imageSource;
	}

	@Override
	public final Icon getColorValidIcon() {
		URL image = Resource.load("ico/colorvalid16.png");
		if (image != null)
			return new ImageIcon(image);
		else
			return null;
	}

	private ScrollContainerPanel getGallery() {
		if (this.gallery == null) {
			this.gallery = new ScrollContainerPanel();
			this.gallery.setItems(this);
			this.gallery.addListener(this);
		}
		return this.gallery;
	}

	private ImageButtonsPanel getToolbar() {
		if (this.toolbar == null) {
			this.toolbar = new ImageButtonsPanel();
			this.toolbar.setListener(this);
			// The toolbar listens to the gallery alongside this panel, so both receive the same
			// selection events.
			this.getGallery().addListener(this.toolbar);
		}
		return this.toolbar;
	}

	public final void handle(FileTreeEvent event) {
		FileInfo info = (FileInfo)event.getInfo();
		String path = event.getPath();
		// Nothing selected: both actions are disabled and the previous name and path are kept.
		if (info == null && path == null) {
			this.getToolbar().setRemoveEnabled(false);
			this.getToolbar().setAddEnabled(false);
		} else {
			this.getToolbar().setRemoveEnabled(true);
			this.getToolbar().setAddEnabled(true);
			this.currentPath = path;
			// Reached when either value is set; the info must then be non-null, because its name
			// is read here.
			this.currentName = info.getName();
		}
	}

	/**
	 * Returns the file name without its extension.
	 */
	public static String stripExtension(String src) {
		String dst;
		// E.g. "pic.v2.png" gives "pic.v2"; a name without a dot comes back unchanged, and
		// ".hidden" becomes empty.
		int p = src.lastIndexOf('.');
		if (p != -1)
			dst = new String(src.substring(0, p));
		else
			dst = src;

		return dst;
	}

	/**
	 * Removes the current image or adds an image to the editor.
	 */
	public final void visit(StatusEvent action) {
		String path;

		// remove?
		path = this.currentPath + this.currentName;
		// A successful status event means remove, and the user must confirm before the file is
		// deleted.
		if (action.isSuccess()) {
			String message = Messages.format("TabImageManager.ReallyRemove", new String[]{path});
			String[] options = new String[]{Messages.getMessage("TabImageManager.YesDelete"), Messages.getMessage("TabImageManager.NoKeep")};
			int n;
			n = JOptionPane.showOptionDialog(this,
					message,
					Messages.getMessage("TabImageManager.ReallyRemoveDialogHeader"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null, // icon
					options,
					options[0]
			);

			// confirmed?
			if (n == JOptionPane.YES_OPTION) {
				FileDataSource fm = App.getInstance().getFileMapping();
				if (!fm.deleteFile(path))
					JOptionPane.showMessageDialog(this, Messages.getMessage("TabImageManager.CouldNotDelete"));
				else {
					// Drops every scene image whose thumbnail name equals this path.
					removeImageOverlays(path);

					// refresh tree
					App.getInstance().getProject().getSelectionModel().notifyDirChanged();
				}
			}
		}

		// add?
		if (action instanceof ResultEvent) {
			ResultEvent result = (ResultEvent)action;
			if (result.isWarning()) {
				// currentName itself stays unencoded for later actions. E.g. "my pic.png" gives thumb
				// currentPath + "my+pic.png" and full image uploads dir + "my+pic".
				String encodedName = ProgressItem.urlEncode(this.currentName);
				String thumbnailImage = currentPath + encodedName;
				String fullImage = App.getUploadsDir() + stripExtension(encodedName);

				XImage xImage = new XImage();
				xImage.setFileName(fullImage);
				xImage.setThumbName(thumbnailImage);

				Editor editor = App.getInstance().getProject().getViewModel().getModifiablePanel();
				if (editor != null) {
					editor.addModifiable(xImage);
				}
			} else if (result.isFailure()) {
				try {
					URL url = new URL(result.getMessage());
					App.getInstance().getFileMapping();
					String remotePath = App.getInstance().getFileServletPath();
					if (!FileDataSource.executeRemote(remotePath + "?action=remote&url=" + ProgressItem.urlEncode(url.toString()))) {
						JOptionPane.showMessageDialog(this, Messages.getMessage("TabImageManager.CouldNotGetImageFromUrl"));
					}
				} catch (MalformedURLException ex) {
					// Falls back from the localized message to the plain one and then to an empty
					// text, so the error dialog always gets a string.
					String message = ex.getLocalizedMessage();
					if (message == null)
						message = ex.getMessage();
					if (message == null)
						message = "";
					ItemServerClient.showError(this, message, null);
				}
			}
		}
	}

	/**
	 * Removes all images showing the given file from the overlays of the scene.
	 */
	private static void removeImageOverlays(final String fullName) {
		App app = App.getInstance();
		DesignerData data = app.getConfig().getDesignerData();
		// Filled by the visitor below with the overlay of each mesh object that has a material, a
		// texture and an overlay.
		final LinkedList found = new LinkedList();

		// List possible texture sources (overlays)
		data.getWorld().getRoot().accept(new Handler() {
			public void handle(Object object) {
				if (!(object instanceof MeshObject))
					return;

				MeshObject mo = (MeshObject)object;
				if (mo.getMaterial() == null)
					return;

				Texture texture = mo.getMaterial().getTexture();
				if (texture == null)
					return;

				TexOverlay overlay = texture.getOverlay();
				if (overlay != null)
					found.add(overlay);
			}
		});

		// Convert overlays into array (simply)
		TexOverlay[] overlays = new TexOverlay[found.size()];
		int o = 0;
		for (Iterator i = found.iterator(); i.hasNext();)
			overlays[o++] = (TexOverlay)i.next();

		// Remove the images of the deleted file from every overlay
		for (int i = 0; i < overlays.length; i++) {
			for (Iterator j = overlays[i].modifiableIterator(); j.hasNext();) {
				XModifiable modifiable = (XModifiable)j.next();
				if (!(modifiable instanceof XImage))
					continue;

				XImage image = (XImage)modifiable;
				// Removes through the iterator itself, so iteration continues over the remaining
				// images of the overlay.
				if (image.getThumbName().equals(fullName))
					j.remove();
			}
		}
	}

}
