/*
 * Wraps a ThumbnailList in a scroll pane that fills the panel's centre; both are created lazily,
 * once, during construction. setItems hands its visitor to the list as the popup listener, and
 * addListener attaches handlers to the list's file selection.
 */
package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class ScrollContainerPanel extends JPanel implements Broadcaster
{
	private JScrollPane scrollPane = null;
	private ThumbnailList contentList = null;

	public ScrollContainerPanel()
	{
		super();
		BorderLayout borderLayout = new BorderLayout();
		this.setLayout(borderLayout);
		this.add(getScrollPane(), BorderLayout.CENTER);
	}

	private JScrollPane getScrollPane()
	{
		if (scrollPane == null)
		{
			scrollPane = new javax.swing.JScrollPane();
			scrollPane.setViewportView(getContentList());
		}
		return scrollPane;
	}

	private ThumbnailList getContentList()
	{
		if (contentList == null)
		{
			contentList = new ThumbnailList();
		}
		return contentList;
	}

	public void setItems(ModelVisitor visitor)
	{
		getContentList().setPopupListener(visitor);
	}

  public void addListener(ResultHandler handler)
	{
		getContentList().getFileSelection().addListener(handler);
	}
}
