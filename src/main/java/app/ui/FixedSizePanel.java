package app.ui;

import javax.swing.JPanel;

/**
 * JPanel with a preset initial size.
 */
public class FixedSizePanel extends JPanel
{
	public FixedSizePanel()
	{
		setSize(new java.awt.Dimension(148, 31));
	}

}
