/*
 * One row holding a label, a combo box of cloth materials, and a color swatch for the selected
 * material's base color. Standalone mode shows the swatch and hides the combo box; otherwise it is
 * the reverse. Picking a swatch color writes it into the selected material, and session events
 * copy that material's color back into the swatch and the combo box. registerListeners must be
 * called to hook the panel to the selection model. The panel also follows the currently selected
 * 3D object as a listener.
 */
package app.ui;

import de.talrolix.component.col.CodedColorPalette;
import de.talrolix.component.col.ColorPalette;
import de.talrolix.component.col.ColorSwatch;
import de.talrolix.component.col.PaletteComboBox;
import de.talrolix.data.entities.ClothMaterial;
import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.mesh.MeshObject;
import de.talrolix.mesh.Obj3d;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.util.ClothMaterialFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class TextureBasecolorPanel extends JPanel implements SessionListener
{
	private JLabel basecolorLabel;
	private ColorSwatch colorChooser;
	private PaletteComboBox variantList;
	private ColorPalette colorModel = new CodedColorPalette();
	private MeshObject currentObject = null;

	public TextureBasecolorPanel()
	{
		super();
		try
		{
			GridBagLayout thisLayout = new GridBagLayout();
			this.setPreferredSize(new Dimension(222, 25));
			// The middle column takes all the extra width (weight 0.1 against 0), while the label
			// and swatch columns keep at least 7 pixels each.
			thisLayout.rowWeights = new double[] {0.1};
			thisLayout.rowHeights = new int[] {30};
			thisLayout.columnWeights = new double[] {0.0, 0.1, 0.0};
			thisLayout.columnWidths = new int[] {7, 40, 7};
			this.setLayout(thisLayout);
			if (basecolorLabel == null)
			{
				basecolorLabel = new JLabel();
				basecolorLabel.setText(Messages.getMessage("TextureOpt.Basecolor")); //$NON-NLS-1$
			}
			this.add(basecolorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
			this.add(getVariantList(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			this.add(getColorChooser(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 4), 0, 0));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		setOpaque(false);
	}

  public void registerListeners()
	{
		App.getInstance().getProject().getSelectionModel().addModelChangeListener(this);
	}

	private PaletteComboBox getVariantList()
	{
		if (variantList == null)
		{
			variantList = new PaletteComboBox();
			variantList.setVisible(!App.getInstance().isStandalone());
			final WeebArticleVariant[] variants = App.getInstance().getArticleVariants();
			// With no article variants, one white ClothMaterial is added so the combo box is not
			// empty; otherwise each variant is converted by ClothMaterialFactory.
			if (variants.length == 0)
			{
				ColoredNamedValue white = new ColoredNamedValue("Color.White", Messages.getMessage("Color.White"), Color.WHITE); //$NON-NLS-1$
				final ClothMaterial clothMaterial = new ClothMaterial();
				clothMaterial.setColor(white.getColor());
				clothMaterial.setSku(white.getName());
				clothMaterial.setName(white.getName());
				clothMaterial.setComment("");
				variantList.addItem(clothMaterial);
			}
			for (int k = 0; k < variants.length; k++)
			{
				variantList.addItem(ClothMaterialFactory.fromVariant(variants[k]));
			}
		}
		return variantList;
	}

	private ColorSwatch getColorChooser()
	{
		if (colorChooser == null)
		{
			colorChooser = new ColorSwatch();
			colorChooser.setModel(colorModel);
			colorChooser.addChangeListener(new ChangeListener()
			{
        public void stateChanged(ChangeEvent e)
				{
					// The shared colorModel holds the picked color; when no material is selected,
					// the change is dropped.
					final MaterialTexture texture = App.getInstance().getProject().getSelectionModel().getSelectedMaterial();
					if (texture != null)
					{
						texture.setColor(colorModel.getSelectedColor());
					}
				}
			});
			colorChooser.setVisible(App.getInstance().isStandalone());
		}
		return colorChooser;
	}

	// SessionListener implementation

  public void onSessionChanged(SessionChangeEvent e)
	{
		final String type = e.getType();
		// These three event types refresh both controls from the selected material; with nothing
		// selected, the controls are left unchanged.
		if (type.equals("textureselect") || type.equals("onRegisterListener") || type.equals("DocumentPropertiesChanged")) //$NON-NLS-1$
		{
			final MaterialTexture texture = App.getInstance().getProject().getSelectionModel().getSelectedMaterial();
			if (texture != null)
			{
				java.awt.Color color = texture.getColor();
				if (color == null)
				{
					// A material without a color is shown as white in both controls, and the
					// material itself is not changed.
					color = Color.WHITE;
				}
				colorModel.setHighlightColor(color);
				getColorChooser().setBackground(color);
				getVariantList().selectColor(color);
			}
		}
		// An empty type also counts here. When the selected 3D object changes, the listener moves
		// from the old object to the new one, so the panel listens to at most one object, and that
		// object's events arrive through this same method.
		if (type.equals("onRegisterListener") || type.equals("") || type.equals("textureselect"))
		{
			final Obj3d object = App.getInstance().getProject().getSelectionModel().getSelected3d();
			if (currentObject != object)
			{
				if (currentObject != null)
				{
					currentObject.removeModelChangeListener(this);
				}
				currentObject = object;
				if (currentObject != null)
				{
					currentObject.addModelChangeListener(this);
				}
			}
		}
	}
}
