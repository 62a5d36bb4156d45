/*
 * Small button panel that drives the designer world's camera: four buttons apply view presets and
 * two buttons zoom. The panel is the ActionListener for every button and tells them apart by
 * comparing the event source with the lazily built button fields. Enabling or disabling the panel
 * passes the flag to every child button. When built, the panel registers itself with the project
 * as a model listener.
 */
package app.ui;

import de.talrolix.mesh.Obj3d;
import de.talrolix.mesh.World;
import de.talrolix.resource.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ViewControlPanel extends FixedSizePanel implements ActionListener, SessionListener
{
	private JButton zoomInButton = null;
	private JButton zoomOutButton = null;
	private JButton tipButton = null;
	private JButton frontButton = null;
	private JButton backButton = null;
	private JButton rightButton = null;
	private JButton leftButton = null;
	private JButton moduleButton = null;

	public ViewControlPanel()
	{
		super();
		// Replaces the size set by the FixedSizePanel constructor.
		this.setSize(new java.awt.Dimension(34, 156));
		// With two rows and six buttons, GridLayout derives the columns as (6 + 2 - 1) / 2 = 3, so
		// the buttons form a 2 by 3 grid.
		this.setLayout(new GridLayout(2,4));
		this.setBackground(Color.WHITE);
		addButtons();
		this.doLayout();
		App.getInstance().getProject().addModelChangeListener(this);
	}

  public void onSessionChanged(SessionChangeEvent e)
	{
	}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		// Each getter returns the button it already built, so each comparison is an identity check
		// against those same instances.
		if (e.getSource() == getZoomInButton())
		{
			zoom(true);
		}
		else
		if (e.getSource() == getZoomOutButton())
		{
			zoom(false);
		}
		else
		if (e.getSource() == getModuleButton())
		{
		}
		else
		if (e.getSource() == getTipButton())
		{
		}
		else
		if (e.getSource() == getFrontButton())
		{
			// The preset indexes follow the order front 0, back 1, left 2, right 3.
			showView(0);
		}
		else
		if (e.getSource() == getBackButton())
		{
			showView(1);
		}
		else
		if (e.getSource() == getLeftButton())
		{
			showView(2);
		}
		else
		if (e.getSource() == getRightButton())
		{
			showView(3);
		}
	}

	private static void zoom(boolean in)
	{
		final float factor = in ? 0.9f : 1.1f;
		final World world = App.getInstance().getConfig().getDesignerData().getWorld();
		world.getCamera().zoom(factor);
		final Obj3d rootObject = world.getRoot();
		rootObject.setColors(rootObject.getColors());
	}

	private static void showView(int index)
	{
		App.getInstance().getConfig().getDesignerData().getWorld().getCamera().applyViewPreset(index);
	}


	protected void addButtons()
	{
		// The order of these calls fixes the grid positions, filled row by row: front, back and
		// left on the first row, then right, zoom in and zoom out on the second.
		add(getFrontButton());
		add(getBackButton());
		add(getLeftButton());
		add(getRightButton());

		add(getZoomInButton());
		add(getZoomOutButton());
	}

	@Override
	public void setEnabled(boolean b)
	{
		// The children are switched first, because super.setEnabled alone would leave the buttons
		// clickable.
		final Component[] components = getComponents();
		for (int i=0; i<components.length; i++)
			components[i].setEnabled(b);
		super.setEnabled(b);
	}

	private static void setButtonIcon(JButton button, String path)
	{
		// When the resource is missing, the button gets no icon but is still added.
		final URL url = Resource.load(path);
		if (url != null)
			button.setIcon(new ImageIcon(App.loadImage(url)));
	}

	private JButton getZoomInButton()
	{
		// The null check means the button is created once, so this panel is added as its listener
		// only once.
		if (zoomInButton == null)
		{
			zoomInButton = new JButton();
			zoomInButton.addActionListener(this);
			setButtonIcon(zoomInButton,"ico/lupe+.png");
			zoomInButton.setToolTipText(Messages.getMessage("ImageEditToolbar.ZoomIn"));
		}
		return zoomInButton;
	}

	private JButton getZoomOutButton()
	{
		if (zoomOutButton == null)
		{
			zoomOutButton = new JButton();
			zoomOutButton.addActionListener(this);
			setButtonIcon(zoomOutButton,"ico/lupe-.png");
			zoomOutButton.setToolTipText(Messages.getMessage("ImageEditToolbar.ZoomOut"));
		}
		return zoomOutButton;
	}

	private JButton getModuleButton()
	{
		if (moduleButton == null)
		{
			moduleButton = new JButton();
			moduleButton.addActionListener(this);
			setButtonIcon(moduleButton,"ico/module.png");
			moduleButton.setEnabled(false);
		}
		return moduleButton;
	}

	private JButton getTipButton()
	{
		if (tipButton == null)
		{
			tipButton = new JButton();
			tipButton.addActionListener(this);
			setButtonIcon(tipButton,"ico/tip.png");
			tipButton.setEnabled(false);
		}
		return tipButton;
	}

	private JButton getFrontButton()
	{
		if (frontButton == null)
		{
			frontButton = new JButton();
			frontButton.addActionListener(this);
			setButtonIcon(frontButton,"ico/mdl_front.png"); //$NON-NLS-1$
			frontButton.setToolTipText(Messages.getMessage("JEditorControlPanel.ButtFront")); //$NON-NLS-1$
		}
		return frontButton;
	}

	private JButton getBackButton()
	{
		if (backButton == null)
		{
			backButton = new JButton();
			backButton.addActionListener(this);
			setButtonIcon(backButton,"ico/mdl_back.png"); //$NON-NLS-1$
			backButton.setToolTipText(Messages.getMessage("JEditorControlPanel.ButtBack")); //$NON-NLS-1$
		}
		return backButton;
	}

	private JButton getLeftButton()
	{
		if (leftButton == null)
		{
			leftButton = new JButton();
			leftButton.addActionListener(this);
			setButtonIcon(leftButton,"ico/mdl_sideleft.png"); //$NON-NLS-1$
			leftButton.setToolTipText(Messages.getMessage("JEditorControlPanel.ButtLeft")); //$NON-NLS-1$
		}
		return leftButton;
	}

	private JButton getRightButton()
	{
		if (rightButton == null)
		{
			rightButton = new JButton();
			rightButton.addActionListener(this);
			setButtonIcon(rightButton,"ico/mdl_sideright.png"); //$NON-NLS-1$
			rightButton.setToolTipText(Messages.getMessage("JEditorControlPanel.ButtRight")); //$NON-NLS-1$
		}
		return rightButton;
	}

}
