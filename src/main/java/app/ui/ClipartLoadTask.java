/*
 * Background action that loads one query through WeebDataSource. It keeps the item's categories as
 * keywords and the first contained item, cast to TexOverlay, as the overlay. execute ends by
 * passing itself to notifyResult, and ClipartListModel.onResult casts it back to read those
 * fields.
 */
package app.ui;

import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.xml.result.ResultItem;

import java.io.IOException;

public class ClipartLoadTask extends AsyncAction
{
	private final String query;
	private TexOverlay overlay = null;
	private String[] keywords = null;

	public ClipartLoadTask(String query)
	{
		this.query = query;
	}

 	public final TexOverlay getOverlay()
	{
		return overlay;
	}

 	public final void clearOverlay()
	{
		this.overlay = null;
	}

  public final String[] getKeywords()
	{
		return keywords;
	}

  @Override
  public final void execute()
	{
		// A finished task returns here without notifying anyone.
		if (isDone())
			return;
		new StringBuilder().append("").append(query).append(")");
    overlay = null;
		try
		{
			final ResultItem item = WeebDataSource.loadItem(query);
			// loadItem gives null for an answer that is not a ResultItem; the task then ends empty.
			keywords = item == null ? null : item.getCategories();
			if (item != null && item.getItems().size() > 0)
			{
				overlay = (TexOverlay) item.getItems().get(0);
			}
		}
		catch (IOException ex)
		{
			// An I/O failure is only logged; the result is still announced, with the overlay left
			// null.
			Log.error(ex);
		}
		notifyResult(this, null);
	}

	@Override
	public final String getDisplayName()
	{
		return Messages.getMessage("Cliparts.Loading"); //$NON-NLS-1$
	}
}
