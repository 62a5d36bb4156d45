package app.ui;

/**
 * Thrown by {@link YafrayRunner} when the renderer is missing or a render fails; the cause holds
 * the underlying error.
 */
public class YafrayException extends Exception
{
	/** The renderer executable is not in the install directory or cannot be started. */
	public static final int	NOT_INSTALLED	= 1;
	/** The renderer ran but produced no readable image. */
	public static final int	RENDER_FAILED	= 2;

	private final int		code;


	public YafrayException(final int code, final String message, final Throwable cause)
	{
		super(message, cause);
		this.code = code;
	}


	public int getCode()
	{
		return code;
	}
}
