package app.ui;

import de.talrolix.component.PasswordDialog;
import de.talrolix.data.entities.ClothMaterial;
import de.talrolix.data.entities.EditionSettings;
import de.talrolix.data.entities.WeebArticle;
import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.data.entities.WeebOptionShipping;
import de.talrolix.des.ItemServerClient;
import de.talrolix.editor.Editor;
import de.talrolix.mesh.MeshObject;
import de.talrolix.mesh.Obj3d;
import de.talrolix.mesh.World;
import de.talrolix.mesh.light.Light;
import de.talrolix.mesh.material.Material;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.mesh.material.Texture;
import de.talrolix.resource.Resource;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.seife.bfw.util.Vec3F;
import de.talrolix.seife.bfw.xml.RootHandler;
import de.talrolix.util.ColoredMaterial;
import de.talrolix.util.ItemQueue;
import de.talrolix.util.LocaleSetter;
import de.talrolix.util.colorcodecs.PaletteColor;
import de.talrolix.xml.designer.ColorConfiguration;
import de.talrolix.xml.designer.Credentials;
import de.talrolix.xml.designer.DesignerConfig;
import de.talrolix.xml.designer.DesignerData;
import de.talrolix.xml.designer.EditorFeatures;
import de.talrolix.xml.designer.modifiables.XModifiable;
import de.talrolix.xml.result.ResultBoolean;
import de.talrolix.xml.result.ResultServiceTerms;
import de.talrolix.xml.result.ResultValues;

import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Base-Application of whole Designer in order to perform handling of very
 * fundamental tasks, like fonts, logging-in, loading the configuration and similar.
 * This is a singleton, since a lot of components need access
 * to the properties this class provides.
 */
public class App implements ModelObservable, SessionListener
{
	/** Flag to decide on using Bease64 mechanism for transporting. */
	public static boolean useBase64 = true;

	/**
	 * Singleton instance of this class, publicly accessible via {@link #getInstance()}.
	 * Singleton must be set by a subclass of this one.
	 * @see #setInstance(App)
	 */
	private static App instance = null;

	/** Icon of this Application. */
	private static Image icon = null;

	/**
	 * Sets the singleton instance of this class.
	 * There resides the only posibility to set any instance, which
	 * must be an instance of a subclass of this one!
	 * @param it the {@link App} instance - no verification against
	 *  instantiation errors are performed, use with care
	 */
	protected static void setInstance(final App it)
	{
		instance = it;
	}

	/**
	 * Retrieves the singleton instance of this class, if its instantiation was before performed,
	 * only!
	 * @return the valid instance or <b>null</b>
	 */
	public static App getInstance()
	{
		return instance;
	}

	/**
	 * Product's name for disambiguity.
	 */
	public static String getProductName()
	{
		return "Designer Pro";
	}

	/**
	 * Retrieves the Version of the Programs as a String.
	 * @return the version string
	 */
	public static String getVersion()
	{
		return "1.5.6.0";
	}

	/**
	 * Returns the copyright notice as a String.
	 * @return the notice with collaborators
	 */
	public static String getFullCopyright()
	{
		return getCopyright() + ", Example Media Works";
	}

	/**
	 * Retrieves a simple version of the copyright notice.
	 * @return the notice without collaborators
	 */
	public static String getCopyright()
	{
		return "(c) 2004-2011 Max Mustermann";
	}

	/**
	 * A method to load image objects via java.applet.AppletContext's
	 * <code>getImage(url)</code>.
	 * @param location The location of the image.
	 * @return The image <code>(Image)</code>
	 */
	public static Image loadImage(final URL location)
	{
		// Requires initialize() to have run on the singleton. Otherwise the applet context is
		// null.
		return instance.appletContext.getImage(location);
	}

	public static synchronized Image getIcon()
	{
		// Loaded once, and synchronized so concurrent first calls create only one image.
		if (icon == null)
		{
			final URL url = Resource.load("ico/icon16.png");
			icon = new ImageIcon(url).getImage();
		}
		return icon;
	}
	private AppletContext appletContext;

	private ProgressQueue store;

	/** Designer Configuration Data. */
	private DesignerConfig config;

	private AppInfo session;

	/** Configurable view settings. */
	private ComponentFactory viewSettings;

	/**
	 * File data source rooted at the file servlet path, created lazily.
	 */
	private FileDataSource fileMapping;

	/** The currently active locale. */
	private Locale locale;

	private URL fontsUrl;

	private final ContactController controller;

	/** Complete project model, this is volatile and maybe reset at any time. */
	private EditorModel project;

	/**
	 * This is a queue of <code>AsyncAction</code> instances, which
	 * are pushed onto a queue to be executed/checked of often, but exclusive.
	 */
	private final ItemQueue listeners;

	/**
	 * The thread running through the queued actions. It is started during
	 * the initialization of designer.
	 */
	private MessageQueueThread actionQueue;

	private AbstractProjectLoader serviceContext;

	/** The component being handed to the world for visualization. */
	private Component parentComponent;

	private WeebArticle article;

	private String loginName;

	private URL uploadUrl;

	/**
	 * Constructs the application with its models and queues.
	 */
	protected App()
	{
		this.viewSettings = new ComponentFactory();
		this.article = null;
		this.articleListener = new SessionListener()
		{
			/** {@inheritDoc} */
			public final void onSessionChanged(final SessionChangeEvent event)
			{
				final String type = event.getType();
				new StringBuilder().append("WeebArticle changed: ").append(type).
						append("(").append(article).append(")");

				// Mesh visibility is refreshed when the article changes and when a listener is
				// registered on it.
				if ("weebarticlechanged".equals(type) || "onRegisterListener".equals(type))
				{
					refreshArticleMeshes();
				}
			}
		};

		this.articleBusy = false;
		this.changeSupport = new ModelObservable.ModelObservableBase();
		this.loginName = null;

		this.store = new ProgressQueue();
		this.listeners = new ItemQueue();
		this.controller = new ContactController(this);
		this.project = new EditorModel(this);
		// The app listens to its own project model.
		project.addModelChangeListener(this);

		this.listenerList = new LinkedList();
		// articleListener is first in listenerList, so setArticle attaches it to every article.
		listenerList.add(articleListener);
	}

	/**
	 * Retrieves the currently active locale associated with this session-related
	 * application instance.
	 * @return the locale being used
	 */
	public final Locale getLocale()
	{
		return locale;
	}

	/**
	 * Installs some new visual instance.
	 *
	 * @param it factory instance
	 */
	protected final void setViewSettings(final ComponentFactory it)
	{
		this.viewSettings = it;
	}

	/**
	 * Initializes some GUI-related attributes of this engine.
	 *
	 * @param appletContext AppletContext instance
	 * @param context service context
	 * @param session session descriptor
	 */
	protected final void initialize(final AppletContext appletContext,
			final AbstractProjectLoader context, final AppInfo session)
	{
		this.appletContext = appletContext;
		this.session = session;
		this.serviceContext = context;

		// The locale comes from the session before Messages uses it, so every later message is
		// localized.
		locale = new LocaleSetter(session.getTitle()).getLocale();
		Messages.setLocale(locale);

		// Touch our services ...
		getDataStore();
		// The data store exists from the constructor, and getDataStore() recreates it only after a
		// close has cleared it.
		store.startWorker();

		// auto-starting of the action queue
		this.actionQueue = new MessageQueueThread(this.listeners);
		new StringBuilder().append("queue is now ").append(this.actionQueue);
		this.actionQueue.start();
	}

	public final boolean isLoggedIn()
	{
		return project == null ? false : project.isLoggedIn();
	}

	public final void logout()
	{
		if (!isLoggedIn())
		{
			return;
		}
		// Logging out sends empty credentials. The boolean the server returns becomes the new
		// logged-in state of the project.
		login(new Credentials());
	}

	/**
	 * Before closing, this checks if the user really wants to close;
	 * if closing is confirmed, this method calls logout() as well.
	 *
	 * @param component component reference to block
	 * @return true if closing was confirmed
	 */
	public final boolean confirmClose(final Component component)
	{
		final String question = Messages.getMessage("Project.ReallyClose");
		final String buttonOne = Messages.getMessage("Project.NoDontClose");
		final String buttonZero = Messages.getMessage("Project.YesClose");
		final String headline = Messages.getMessage("Project.ReallyCloseDialogHeader");

		// Option order matters. Index 0 is "yes, close", so YES_OPTION (0) means closing was
		// confirmed, and closing the dialog or choosing index 1 keeps the project open.
		final String[] options = new String[2];
		options[0] = buttonZero;
		options[1] = buttonOne;
		final boolean logout = (JOptionPane.showOptionDialog(component, question, headline,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
				options[0]) == JOptionPane.YES_OPTION);

		if (logout)
		{
			// Shutdown order: log out, stop polling, broadcast "shutdown", stop the action queue
			// and data store, then release model resources and the world. Listeners that receive
			// "shutdown" still find the services running.
			logout();

			final App designer = this;
			final EditorModel.ViewModel viewModel = designer.getProject().getViewModel();
			final EditorModel.PollThread pollThread = designer.getProject().getSelectionModel().poller;
			if (pollThread != null)
			{
				pollThread.stopPolling();
			}

			viewModel.onModelChangeAscendHierarchy(
					viewModel, "shutdown");

			if (designer.actionQueue != null)
			{
				designer.actionQueue.setRunner(null);
				designer.actionQueue = null;
			}
			if (designer.store != null)
			{
				designer.store.stop();
				designer.store = null;
			}

			// Detach resources from all model objects
			designer.getProject().resetResources();
			designer.getConfig().getDesignerData().getWorld().release();

			final Frame[] frames = Frame.getFrames();
			new StringBuilder().append("Disposing ").append(frames.length).append(" frame(s)");
			// Outside standalone mode the loop starts at 1, so the first frame is neither hidden
			// nor disposed.
			for (int i = designer.isStandalone() ? 0 : 1; i < frames.length; i++)
			{
				new StringBuilder().append("Frame ").append(i).append(": ").append(frames[i].getTitle());
				frames[i].setVisible(false);
				frames[i].dispose();
			}

			// Standalone mode ends the VM. Otherwise config and project are cleared, so
			// getConfig() and getProject() then return null. isLoggedIn() already handles a null
			// project.
			if (designer.isStandalone())
			{
				System.exit(0);
			}
			else
			{
				// release the remaining references
				designer.config = null;
				designer.project = null;
				System.gc();
			}
		}
		return logout;
	}

	private boolean login(final Credentials user)
	{
		if (user == null)
		{
			throw new NullPointerException();
		}

		boolean isLoggedIn = false;
		final App app = App.getInstance();
		final URL url = app.getServiceUrl();
		MultipartPostConnection connection = new MultipartPostConnection(new BeanExporter(user.getBean()));
		Reader reader = null;
		try
		{
			connection.open(url);

			// The content type and the reader's decoding both follow useBase64 and must agree with
			// each other.
			final String type = App.getContentType();
			connection.writeFile("post.xml", type);

			reader = connection.getReader(App.useBase64);

			if (reader == null)
			{
				// Nothing logged -- silent drop
			}
			else
			{
				final RootHandler xmlHandler = new RootHandler();
				try
				{
					XmlReader.parse(xmlHandler, reader);
					final IBean bean = xmlHandler.getRootBean();
					// The project's logged-in flag changes only on a ResultBoolean answer. HTTP
					// failures, empty replies and parse errors leave it unchanged, and the method
					// returns false.
					if (bean instanceof ResultBoolean)
					{
						final ResultBoolean loggedResult = (ResultBoolean) bean;
						if (loggedResult != null)
						{
							isLoggedIn = loggedResult.getValue();
							this.project.setLoggedIn(isLoggedIn);
						}
						else
						{
							Log.error("could not find root");
						}
					}
					else
					{
						Log.error("could not parse.");
					}
				}
				catch (final IOException ex)
				{
					Log.fatal("IOException during log-in process", ex);
				}
				catch (final SeifeException ex)
				{
					Log.fatal("ParseException during log-in process", ex);
				}
			}
		}
		catch (final HttpConnection.HttpException ioe)
		{
			return false;
		}
		finally
		{
			// The reader is closed first and the connection always after it, even when closing the
			// reader fails.
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (final IOException ioe)
			{
				// Reader could not be closed, but who cares?!
			}
			finally
			{
				connection.close();
				connection = null;
			}
		}
		return isLoggedIn;
	}

	/**
	 * Shows login-dialog and tests username/password combination on success.
	 * It is not important for calling methods {@link #isLoggedIn()} will be true.
	 *
	 * @return true if login-dialog was served and user succeeded with it
	 *  (never mind what {@link #isLoggedIn()} will return as a result)
	 * @see #logout()
	 */
	public static boolean promptLogin()
	{
		final PasswordDialog login = new PasswordDialog();
		login.setUsername(App.getInstance().getLoginName());

		boolean loggedIn = false;
		login.setMessage(Messages.getMessage("Designer.LoginEnter"));
		while (true)
		{
			login.setVisible(true);
			// The typed user name is kept even if the dialog does not lead to a login, so the next
			// prompt shows it again.
			App.getInstance().loginName = login.getUsername();
			if (login.isCancelled())
			{
				return loggedIn;
			}
			App app = App.getInstance();
			final char[] passwd = login.getPassword();
			// Any existing session is ended before the new credentials are tried, so a failed
			// attempt leaves the user logged out.
			if (app.isLoggedIn())
			{
				app.logout();
			}

			final Credentials user = new Credentials();
			user.setUsername(app.getLoginName());
			String newPassword = "";
			for (int i = 0; i < passwd.length; i++)
			{
				newPassword += passwd[i];
			}
			user.setPassword(newPassword);
			// The loop repeats until a login succeeds, showing the failure message each time.
			loggedIn = app.login(user);

			if (!loggedIn)
			{
				login.setMessage(Messages.getMessage("Designer.LoginFailed"));
			}
			else
			{
				break;
			}
		}
		return loggedIn;
	}

	/**
	 * Loads the world of the given name through the service context.
	 */
	public final World loadWorld(final String name)
	{
		return serviceContext.loadWorld(name);
	}

	public final void loadConfig(final Reader r) throws SeifeException, IOException
	{
		final RootHandler xmlHandler = new RootHandler();
		XmlReader.parse(xmlHandler, r);
		final IBean bean = xmlHandler.getRootBean();
		// A missing root bean is only logged and the current config stays. A root of another type
		// clears the config and fires "changedconfig".
		if (bean == null)
		{
			Log.error("could not find root");
		}
		else
		{
			if (bean instanceof DesignerConfig)
			{
				final DesignerConfig old = config;
				this.config = (DesignerConfig) bean;
				final String subdir = this.config.getDesignerData().getCustomerContext();
				new StringBuilder().append("Customer-Context is ").append(subdir);

				// The customer context is set as the service location before prepareWorld, which
				// loads the articles and the world through the service context.
				serviceContext.setLocation(subdir);
				prepareWorld(config);
				// The event source is the previous config, or this app when the first config is
				// loaded.
				changeSupport.onModelChange(new SessionChangeEvent(old != null ? old : this, "changedconfig"));
				project.getViewModel().onModelChangeAscendHierarchy(new SessionChangeEvent(this, "projectopened"));

				// if this was saved with a overlay, detach it in this session.
				detachMaterials();
			}
			else
			{
				Log.error("> could not parse. <");
				this.setConfig(null);
			}
		}
	}

	/**
	 * This method detaches all materials from the currently active gui editor. If this is null
	 * this will not do anything.
	 */
	private void detachMaterials()
	{
		final ArrayList<MaterialTexture> materials = config.getDesignerData().getWorld().getMaterials();
		final Editor editor = project.getViewModel().getModifiablePanel();
		// The overlay check comes first, so it runs for every material even when no editor is
		// present.
		for (final MaterialTexture m : materials)
		{
			if (m.getOverlay() != null && editor != null)
			{
				editor.detachMaterial(m);
				m.drawOverlayImage(null);
			}
		}
		// One change notification on the root after all materials are handled.
		config.getDesignerData().getWorld().getRoot().notifyChanged();
	}

	/**
	 * Adds the modifiables of the given overlay to the currently selected
	 * texture overlay.
	 * @param toAdd overlay whose modifiables are added
	 */
	public final void addOverlayData(final TexOverlay toAdd)
	{
		// correct materials must be selected.
		final TexOverlay overlay = project.getSelectionModel().getOverlay();
		if (overlay == null)
		{
			Log.error("no texture overlay selected to add data");
			return;
		}
		final Iterator it = toAdd.getModifiables().iterator();
		boolean locked = false;
		try
		{
			// The overlay stays locked while all modifiables are added, so no other holder of the
			// lock sees a partly filled overlay.
			overlay.lock();
			locked = true;
			while (it.hasNext())
			{
				final XModifiable modifiable = (XModifiable) it.next();
				overlay.addModifiable(modifiable);
			}
		}
		catch (final InterruptedException ex)
		{
			Thread.currentThread().interrupt();
			return;
		}
		finally
		{
			if (locked)
				overlay.unlock();
		}
	}

	/**
	 * Removes all modifiables from the overlays of all materials and makes sure
	 * that an article variant is selected and its color applied.
	 */
	public final void resetOverlays()
	{
		final ArrayList<MaterialTexture> materials = this.config.getDesignerData().getWorld().getMaterials();
		for (final MaterialTexture material : materials)
		{
			final TexOverlay overlay = material.getOverlay();
			if (overlay != null)
			{
				// Modifiables are removed through the iterator while the overlay is locked.
				boolean locked = false;
				try
				{
					overlay.lock();
					locked = true;
					final Iterator i = overlay.modifiableIterator();
					while (i.hasNext())
					{
						i.next();
						i.remove();
					}
				}
				catch (final InterruptedException ex)
				{
					Thread.currentThread().interrupt();
				}
				finally
				{
					if (locked)
						overlay.unlock();
				}
			}
		}

		// select first variant to present actual color ...
		final WeebArticleVariant[] variants = getArticleVariants();
		boolean anySelected = false;
		// Every selected variant applies its color in turn, so the last selected one wins.
		for (final WeebArticleVariant variant : variants)
		{
			if (variant.getSelected())
			{
				MaterialTexture.applyMaterialColor(false, ClothMaterial.fromVariant(variant));
				anySelected = true;
			}
		}
		// If variants exist but none is selected, the first one is selected and its color applied.
		// An empty list changes nothing.
		if (variants.length > 0 && !anySelected)
		{
			// OK, at least once there should be a selcted index -- choose first if necessary
			variants[0].setSelected(true);
			MaterialTexture.applyMaterialColor(false, ClothMaterial.fromVariant(variants[0]));
		}
	}

	public final void registerPalettes()
	{
		try
		{
			final ArrayList colors = serviceContext.readList("custom");
			PaletteColor.registerPalette("custom", (ColoredMaterial[]) colors.toArray(new ColoredMaterial[colors.size()]));
		}
		catch (IOException ex)
		{
			Log.error("Could not register available palettes", ex);
			Throwable cause = ex.getCause();
			if (cause != null)
			{
				Log.error("Caused by: " + cause.getMessage(), ex.getCause());
			}
		}
	}

	/**
	 * Retrieves the variants of the current article, creating a color configuration
	 * if none is present.
	 * @return the article variants, empty if no config or article is present
	 */
	public final WeebArticleVariant[] getArticleVariants()
	{
		if (this.config == null)
		{
			return new WeebArticleVariant[0];
		}
		// A color configuration is created as a side effect whenever a config exists, even when
		// there is no article.
		if (this.config.getColorConfiguration() == null)
		{
			final ColorConfiguration config = new ColorConfiguration();
			this.config.setColorConfiguration(config);
		}
		if (article != null)
		{
			return article.getArticleColors();
		}
		return new WeebArticleVariant[0];
	}

	public static NamedValue[] getNoItems()
	{
		return new NamedValue[0];
	}

	/**
	 * Retrieves the remote session path (including the trailing slash, do not
	 * append slashes in addition).
	 * @return session path
	 */
	public final String getSessionPath()
	{
		return this.getBaseUrl() + "sessions" + '/' + getSessionId() + '/';
	}

	/**
	 * Retrieves the session-related URL under which fonts can be retrieved.
	 * @return fonts URL or <b>null</b> if it could not be built
	 */
	public final URL getFontsUrl()
	{
		// The URL is cached after the first successful build. A malformed result leaves it null
		// and the build is retried on the next call.
		if (this.fontsUrl == null)
		{
			try
			{
				this.fontsUrl = new URL(this.getSessionPath() + getFontsDir());
			}
			catch (MalformedURLException ex)
			{
				Log.error("Malformed generated URL", ex);
			}
		}
		return fontsUrl;
	}

	/**
	 * Relative sub-directory of session for thumbnails.
	 * @return relative sub-path for thumbnails
	 */
	public static String getThumbnailsDir()
	{
		return "thumbnails/";
	}

	public static String getFontsDir()
	{
		return "fonts/";
	}

	public static String getUploadsDir()
	{
		return "uploads/";
	}

	/**
	 * This retrieves the session-related base-path for thumbnails within the fileservice.
	 * @return the base-path for thumbnails
	 */
	public final String getThumbnailsPath()
	{
		return this.getSessionPath() + getThumbnailsDir();
	}

	public final ContactController getController()
	{
		return this.controller;
	}

	/**
	 * Adds a Listener for activiy within this application's action-queue thread.
	 * @param listener listener instance
	 */
	public final void addActivityListener(final PathListener listener)
	{
		new StringBuilder().append("AddActivityListener: actionQueue=").
				append(this.actionQueue).append(" listener:").append(listener);
		actionQueue.addListener(listener);
	}

	public final ProgressQueue getDataStore()
	{
		if (this.store == null)
		{
			this.store = new ProgressQueue();
		}
		return this.store;
	}

	public boolean isStandalone()
	{
		return false;
	}

	public final boolean isStandaloneMode()
	{
		return this.isStandalone();
	}

	/**
	 * Listeners registered on the current article.
	 */
	private final LinkedList listenerList;
	/**
	 * Event listener for changes within the article/session descriptor.
	 */
	private final SessionListener articleListener;

	/**
	 * This is a private flag to not allow re-entrance into setArticle()-method.
	 */
	private boolean articleBusy;
	private final ModelObservable changeSupport;

	/**
	 * This method serves as restricted method to reset the article instance. It provides
	 * the respective order of method calls and takes care of existing and active listeners,
	 * therefore it should be the only way to reset an article description.
	 * <br>
	 * It also loads a new model-description if it alters from current one.
	 *
	 * @param newArticle new descriptor
	 */
	public final void setArticle(final WeebArticle newArticle)
	{
		if (newArticle == null)
		{
			throw new NullPointerException();
		}
		if (this.article == newArticle)
		{
			return;
		}
		if (articleBusy)
		{
			return;
		}

		articleBusy = true;
		try
		{
			// Listeners from listenerList move from the old article to the new one. They are
			// removed here and re-added only at the end, so events raised during the scene switch
			// do not reach them.
			if (this.article != null)
			{
				for (final Iterator it = listenerList.iterator(); it.hasNext();)
				{
					final SessionListener listener = (SessionListener) it.next();
					this.article.removeModelChangeListener(listener);
				}
			}

			this.article = newArticle;

			final String file = newArticle.getModel();
			if (file == null)
			{
				throw new NullPointerException("sceneFile");
			}

			final App designer = App.getInstance();
			final DesignerData data = designer.getConfig().getDesignerData();
			// The scene is reloaded only when the article's model file differs from the configured
			// one. Articles that share a model keep the current world and its overlays.
			if (!file.equals(data.getScenePath()))
			{
				// Resources of the old scene are released, and the VM gets a collection pass and a
				// 100 ms pause, before the new scene is loaded. Both scenes are briefly held at
				// once.
				designer.getProject().resetResources();
				System.gc();
				try
				{
					Thread.sleep(100);
				}
				catch (final InterruptedException ex)
				{
				}

				// now load the other scene ...
				final World old = data.getWorld();
				data.setSceneFile(file);
				final World world = data.loadWorld(true);
				initWorld(world);
				setConfig(this.config);

				// Find all overlays and copy to new material(s)
				final Obj3d sourceObject = old.getRoot();
				final Obj3d destinationObject = world.getRoot();
				if (sourceObject == null)
				{
					throw new NullPointerException("sourceObject");
				}
				if (destinationObject == null)
				{
					throw new NullPointerException("destinationObject");
				}
				// Only the first textured material found on each side is used, so the overlay
				// moves from one material to one material.
				final Material m1 = findMaterial(sourceObject);
				final Material m2 = findMaterial(destinationObject);
				if (m1 != null && m2 != null)
				{
					copyOverlay(m1, m2);
				}
				old.release();
			}

			// Over a copy: a listener that rebuilds on its onRegisterListener adds article listeners.
			for (final Iterator it = new LinkedList(listenerList).iterator(); it.hasNext();)
			{
				final SessionListener listener = (SessionListener) it.next();
				this.article.addModelChangeListener(listener);
			}
		}
		finally
		{
			this.articleBusy = false;
		}
	}

	/**
	 * Retrieves the articles offered by the service terms.
	 * @return available articles, empty if no service terms are present
	 */
	public final WeebArticle[] getAvailableArticles()
	{
		final ResultServiceTerms terms = serviceContext.getServiceTerms();
		if (terms == null)
		{
			Log.error("No service context, impossible to get available articles");
			return new WeebArticle[0];
		}
		final ArrayList articles = terms.getArticles();
		return (WeebArticle[]) articles.toArray(new WeebArticle[articles.size()]);
	}

	/**
	 * Applies visibility and materials of the enabled mesh variants of the current
	 * article to the objects of the world.
	 */
	private void refreshArticleMeshes()
	{
		if (this.article == null)
		{
			return;
		}

		final World world = this.config.getDesignerData().getWorld();
		final LinkedList<Obj3d> objects = new LinkedList<Obj3d>();
		final LinkedList<WeebArticleVariant> variants = this.article.getVariantsWithMeshOptions();
		objects.add(world.getRoot());

		// Breadth-first walk starting at the root. Children are queued before the name check, so
		// children of an unnamed object are still visited. The do-while requires a non-null root.
		do
		{
			final Obj3d object = objects.removeFirst();
			objects.addAll(object.getChildren());

			if (object.getObjectName() == null)
			{
				continue;
			}

			for (final WeebArticleVariant variant : variants)
			{
				if (!variant.getEnabled())
				{
					continue;
				}

				// i.e. mesh:base/substract,material:generic
				final String meshRef = variant.getOption().substring("mesh:".length());
				final String meshName;
				String mvalue = null;
				Material material = null;
				if (meshRef.contains(","))
				{
					final String[] mparts = meshRef.split(",");
					meshName = mparts[0];
					if (mparts.length > 1)
					{
						if (mparts[1].startsWith("material:"))
						{
							mvalue = mparts[1].substring("material:".length());
						}
					}
					// The material is looked up only for selected variants. Unselected variants
					// never change an object's material.
					if (mvalue != null && variant.getSelected())
					{
						material = world.getMaterial(mvalue);
						if (material == null)
						{
							Log.error("Material '" + mvalue + "' not found, could not apply to variant");
						}
					}
				}
				else
				{
					meshName = meshRef;
				}

				// The name is matched as a prefix. "base/substract" also matches
				// "base/substract2". An exact match gets the variant's material when selected and
				// is hidden when unselected. A selected exact match without a material is left
				// unchanged. A prefix-only match is shown or hidden by the selection.
				if (object.getObjectName().startsWith(meshName))
				{
					if (object.getObjectName().equals(meshName))
					{
						if (variant.getSelected())
						{
							if (material != null)
							{
								object.setMaterial(material);
								object.setInvisible(false);
								// A selected match ends the variant loop for this object, so later
								// variants cannot hide it again.
								break;
							}
						}
						else
						{
							object.setInvisible(true);
						}
					}
					else
					{
						object.setInvisible(!variant.getSelected());
						if (variant.getSelected())
						{
							break;
						}
					}
				}
			}
		}
		while (objects.size() > 0);
	}

	/**
	 * Retrieves the first textured material of an object, following its first children.
	 * @param sourceObject object to search
	 * @return the material or <b>null</b>
	 */
	private Material findMaterial(final Obj3d sourceObject)
	{
		final Material m1 = sourceObject.getMaterial();
		if (m1.getTexture() != null)
		{
			return m1;
		}
		final Iterator it = sourceObject.getChildren().iterator();
		if (it.hasNext())
		{
			return findMaterial((Obj3d) it.next());
		}
		return null;
	}

	/**
	 * Copies data from one material to another.
	 * @param source
	 * @param destination
	 */
	private static void copyOverlay(final Material source, final Material destination)
	{
		final Texture t1 = source.getTexture();
		if (t1 == null)
		{
			new StringBuilder().append("no source texture for material ").append(source.getTagName());
			return;
		}

		// The source's current overlay is read, but the modifiables are added to the destination's
		// base overlay.
		final TexOverlay o1 = t1.getOverlay();
		if (o1 == null)
		{
			return;
		}

		final Texture t2 = destination.getTexture();
		if (t2 == null)
		{
			new StringBuilder().append("no destination texture for material ").append(destination.getTagName());
			return;
		}

		final TexOverlay o2 = t2.getOrCreateOverlay();

		final Iterator it = o1.getModifiables().iterator();
		while (it.hasNext())
		{
			final XModifiable mod = (XModifiable) it.next();
			o2.addModifiable(mod);
		}
	}

	private World prepareWorld(final DesignerConfig config)
	{
		final App app = App.getInstance();
		new StringBuilder().append("Engine.prepareWorld(): getting transient model of engine:").append(app);
		new StringBuilder().append("transientModel:").append(app.getProject());
		final DesignerData data = config.getDesignerData();
		new StringBuilder().append("designerdata:").append(data);
		final String model = data.getScenePath();
		final WeebArticle[] articles = getAvailableArticles();

		WeebArticle newArticle = null;
		// Article choice: the article whose model equals the configured model, else the first
		// available article, else the scene "button.xml" with no article.
		if (!SvgImporter.isNullOrEmpty(model)) // An article description had been configured
		{
			for (int i = 0; i < articles.length; i++)
			{
				if (model.equals(articles[i].getModel()))
				{
					newArticle = articles[i];
					break;
				}
			}
		}
		if (newArticle == null && articles.length > 0)
		{
			newArticle = articles[0];
		}
		if (newArticle != null)
		{
			data.setSceneFile(newArticle.getModel());
		}
		else
		{
			data.setSceneFile("button.xml");
		}
		final World world = data.loadWorld(false);

		if (world == null)
		{
			Log.error("No world/scene data specified!");
			return world;
		}
		else
		{
			final Obj3d sceneRoot = world.getRoot();
			// The selection model gets the new scene root before initWorld, which fires
			// "view3dchange".
			project.getSelectionModel().setSelected3d(sceneRoot);
		}
		initWorld(world);
		// setArticle runs last, after the world is initialized, so a scene switch inside it finds
		// a ready world.
		if (newArticle != null)
		{
			setArticle(newArticle);
		}
		return world;
	}

	private void initWorld(final World world)
	{
		if (world.getLights() == null)
		{
			world.setLights(new ArrayList());
		}
		// A world without lights gets one default light at (12.5, 12.5, 12.5).
		if (world.getLights().size() == 0)
		{
			final Light light = new Light();
			light.setPosition(new Vec3F(12.5f, 12.5f, 12.5f));
			world.getLights().add(light);
		}

		// The component must be set before init().
		world.setComponent(parentComponent);

		world.init();

		// The world's textures are the project's texture collection (editor, overview, PDF, print).
		project.getSelectionModel().clearTextures();
		for (final MaterialTexture m : world.getMaterials())
		{
			if (m instanceof Texture)
			{
				project.getSelectionModel().addTexture((Texture) m);
			}
		}
		// The editor works on the first texture until another one is chosen; the texture buttons
		// to choose one appear only from two textures on.
		if (project.getSelectionModel().getTextureCount() > 0)
		{
			project.getSelectionModel().setSelectedMaterial((MaterialTexture) project.getSelectionModel().getTextures()[0]);
		}

		// the context is enabled if the first child of the root has four faces and four vertices
		boolean contextEnabled = false;
		final MeshObject defaultObject = world.getRoot();
		if (defaultObject != null && defaultObject.getChildren().size() > 0)
		{
			final MeshObject child = (MeshObject) defaultObject.getChildren().get(0);
			// The context flag is true only when the root's first child has exactly 4 faces and 4
			// vertices. The child is cast to MeshObject.
			contextEnabled = child.getFaces().size() == 4 && child.getVertices().length == 4;
		}

		final EditorModel.ViewModel model = project.getViewModel();
		model.contextEnabled = contextEnabled;
		model.onModelChangeAscendHierarchy(model,
					"view3dchange");
	}

	/** {@inheritDoc} */
	public final void onSessionChanged(final SessionChangeEvent event)
	{
		if ("tmLogin".equals(event.getType()))
		{
			// A "tmLogin" event reloads the model on the singleton instance.
			App.getInstance().reloadModel();
		}
	}

	/**
	 * Completely adds a SessionListener, which will be informed about all changes
	 * of some ModelObservable instance.
	 *
	 * @param listener the new listenener
	 * @see #removeModelChangeListener(SessionListener)
	 */
	public void addModelChangeListener(final SessionListener listener)
	{
		this.changeSupport.addModelChangeListener(listener);
	}

	/**
	 * Removes an already associated SessionListener from this object.
	 *
	 * @param listener the listener to be removed
	 * @see #addModelChangeListener(SessionListener)
	 */
	public void removeModelChangeListener(final SessionListener listener)
	{
		this.changeSupport.removeModelChangeListener(listener);
	}

	/** Does nothing. */
	public void onModelChange(final SessionChangeEvent event)
	{
	}

	public final void resetDesign()
	{
		this.addListener(new SaveStateAction((byte)0));
	}

	/**
	 * Writes the current data model to the upload URL.
	 * @return the response of the upload service
	 */
	public final StringBuffer exportDesignXml()
			throws HttpConnection.HttpException
	{
		new StringBuilder().append("writeDataSource: exporting...(base64=").append(useBase64).append(")");
		final MultipartPostConnection.BodyWriter body = new DataSourceWriter();
		MultipartPostConnection connection = new MultipartPostConnection(body);
		// A null cookie is passed when there is no session.
		connection.setCookie(this.getSessionCookie());
		final URL url = this.getUploadUrl();
		try
		{
			connection.open(url);

			final String type = getContentType();
			connection.writeFile("design.xml", type);

			// HTTP errors reach the caller. The connection is closed in every case.
			return connection.readResponse();
		}
		finally
		{
			connection.close();
			connection = null;
		}
	}

	public static String getContentType()
	{
		// Base64 transport is sent as plain text. Otherwise the XML is sent as text/xml.
		return useBase64 ? "text/plain" : "text/xml";
	}

	final class DataSourceWriter implements MultipartPostConnection.BodyWriter
	{
		private App app;

		private DataSourceWriter()
		{
			this.app = App.this;
		}

		public final void writeBody(final OutputStream out) throws IOException
		{
			XmlWriter xml = null;
			try
			{
				// Falls back to the writer's default encoding if UTF-8 is unsupported.
				xml = new XmlWriter(out, "UTF-8");
			}
			catch (UnsupportedEncodingException ex)
			{
				xml = new XmlWriter(out);
			}
			try
			{
				app.getConfig().getDesignerData().getBean().export(xml);

				// The flush pushes buffered XML into the request stream before the connection goes
				// on with the request.
				xml.flush();
			}
			catch (SeifeException ex)
			{
				// writeBody may only throw IOException, so export errors are wrapped with the
				// original kept as cause.
				final IOException ioe = new IOException("seife export error");
				ioe.initCause(ex);
				throw ioe;
			}
		}
	}

	/**
	 * Marks all queued actions of the given type as done and notifies the queue.
	 *
	 * @param type the class type to be marked done
	 */
	public final void notifyListenersOfType(final Class type)
	{
		if (type == null)
		{
			return;
		}

		synchronized (this.listeners)
		{
			for (Object listener : this.listeners)
			{
				if (listener instanceof AsyncAction)
				{
					final AsyncAction action = (AsyncAction) listener;
					// isAssignableFrom also matches subclasses of the given type.
					if (type.isAssignableFrom(listener.getClass()))
					{
						action.markDone();
					}
				}
			}
			// notify() has to be called while holding the queue's monitor. It wakes the waiting
			// queue thread so it sees the actions now marked done.
			this.listeners.notify();
		}
	}

	/**
	 * Adds a new listener to the queue.
	 * @param action the action to be queued
	 */
	public final void addListener(final AsyncAction action)
	{
		synchronized (this.listeners)
		{
			// Adding and notifying under the same lock keeps the queue thread from missing the new
			// action.
			this.listeners.add(action);
			this.listeners.notify();
		}
	}

	/**
	 * Retrieves the session-related key, identifying the clients session while
	 * webservices are called.
	 * @return unique key or <b>null</b>
	 */
	private String getSessionId()
	{
		if (this.session != null)
		{
			return this.session.getDescription();
		}
		return null;
	}

	/**
	 * Uses {@link #getSessionId()} to construct the session cookie used for
	 * requests.
	 *
	 * @return session cookie or <b>null</b>
	 */
	public final String getSessionCookie()
	{
		final String session = getSessionId();
		if (session == null)
		{
			return null;
		}
		// Example: id "ABC" gives the cookie "JSESSIONID=ABC".
		return "JSESSIONID=" + session;
	}

	public final String getLoginName()
	{
		if (this.loginName == null)
		{
			this.loginName = null;
		}
		return this.loginName;
	}

	/**
	 * Selects the model file within the service context.
	 */
	public final void reloadModel()
	{
		serviceContext.selectFile("model.xml");
	}

	private void setConfig(DesignerConfig c)
	{
		final DesignerConfig old = config;
		this.config = c;

		changeSupport.onModelChange(new SessionChangeEvent(old != null ? old : this, "changedconfig"));
	}

	public final DesignerConfig getConfig()
	{
		return this.config;
	}

	public final EditorFeatures getEditionSettings()
	{
		EditorFeatures settings = serviceContext.getDesigner();
		if (settings == null)
		{
			Log.error("failed to apply edition settings using default");
			// Default edition settings are used when the service context supplies none.
			settings = new EditionSettings();
		}
		return settings;
	}

	public final EditorModel getProject()
	{
		return project;
	}

	public final AppletContext getAppletContext()
	{
		return this.appletContext;
	}

	public final AppInfo getSession()
	{
		return this.session;
	}

	public final FileDataSource getFileMapping()
	{
		if (this.fileMapping == null)
		{
			this.fileMapping = new FileDataSource();
			this.fileMapping.setRootPath(getFileServletPath());
			// The file tree listener is attached once, when the mapping is first created.
			this.fileMapping.addListener(project.getResourceModel().getFontCache());
		}
		return this.fileMapping;
	}

	public final AbstractProjectLoader getServiceContext()
	{
		return this.serviceContext;
	}

	public final URL getServiceUrl()
	{
		return this.serviceContext.getBaseUrl();
	}

	/**
	 * Webservice result descriptor.
	 * @return the service terms or <b>null</b>
	 */
	public final ResultServiceTerms getServiceTerms()
	{
		return this.serviceContext.getServiceTerms();
	}

	public final ResultValues getServiceResult()
	{
		return this.serviceContext.getServiceTerms();
	}

	public final WeebOptionShipping[] getShippingOptions()
	{
		final ResultServiceTerms terms = serviceContext.getServiceTerms();
		if (terms == null)
		{
			return new WeebOptionShipping[0];
		}
		final ArrayList shipping = terms.getShipping();
		return (WeebOptionShipping[]) shipping.toArray(new WeebOptionShipping[shipping.size()]);
	}

	public final String getServiceLanguage()
	{
		final String langCode = this.serviceContext.getName();
		return langCode;
	}

	/**
	 * Retrieves the base-URL, which is used for each request given as some
	 * relative Path pointer.
	 *
	 * @return base URL or an empty string if no session is present
	 */
	public final String getBaseUrl()
	{
		if (this.session == null)
		{
			return "";
		}
		// The session id (the gateway URL) is the base. Paths such as "file", "upload.jsp" and "sessions"
		// are appended directly, so it must end with "/".
		return this.session.getId();
	}

	public final String getFileServletPath()
	{
		return this.getBaseUrl() + "file";
	}

	private URL getUploadUrl()
	{
		// Cached like the fonts URL. It stays null and is retried while building fails.
		if (this.uploadUrl == null)
		{
			try
			{
				this.uploadUrl = new URL(this.getBaseUrl() + "upload.jsp");
			}
			catch (MalformedURLException ex)
			{
				Log.error("Malformed generated url", ex);
			}
		}
		return this.uploadUrl;
	}

	public final URL getServiceImageUrl()
	{
		return this.serviceContext.getResourceUrl();
	}

	public final ComponentFactory getViewSettings()
	{
		return this.viewSettings;
	}

	public static boolean isWindows()
	{
		final String osName = System.getProperty("os.name");
		if (osName == null)
		{
			return false;
		}
		return osName.startsWith("Windows");
	}

	public static boolean isMacOs()
	{
		return "Mac OS X".equals(System.getProperty("os.name"));
	}

	public static int getMenuShortcutKeyMask(Component source)
	{
		final int mask;
		if (isWindows())
		{
			// Windows always uses Ctrl. Other systems ask the component's toolkit, or the default
			// toolkit when there is no component.
			mask = Event.CTRL_MASK;
		}
		else
		{
			if (source != null)
			{
				mask = source.getToolkit().getMenuShortcutKeyMask();
			}
			else
			{
				mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
			}
		}
		return mask;
	}

	/**
	 * Opens some given URL in an external browser or so.
	 *
	 * @param source component in AWT source-hierarchy
	 * @param url to be opened
	 */
	public final void openUrl(final Component source, final URL url)
	{
		if (isStandalone())
		{
			try
			{
				if (isWindows())
				{
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
				}
				else
				{
					Runtime.getRuntime().exec("open " + url);
				}
			}
			catch (IOException ex)
			{
				final String msg = "Could not open url " + url + "\r\n" + ex.getMessage();
				ItemServerClient.showError(source, msg, null);
			}
		}
		else
		{
			// In an applet the browser opens the URL in a new window.
			appletContext.showDocument(url, "_blank");
		}
	}

	/**
	 * Checks whether the applet runs within Firefox on an Apple Java VM.
	 * @return true for Firefox on an Apple VM
	 */
	public final boolean isAppleFirefox()
	{
		final String vendor = System.getProperty("java.vendor");
		if (vendor.contains("Apple"))
		{
			// browser codes: 0 unknown, 1 applet viewer, 2 Netscape, 3 Mozilla, 4 Firefox,
			// 5 Opera, 6 Safari, 7 MSIE, 8 HotJava, 9 Chrome, -1 other
			final int browser;
			if (appletContext == null)
			{
				browser = 0;
			}
			else
			{
				final String contextClass = this.appletContext.getClass().toString();
				if (contextClass.startsWith("sun.applet.AppletViewer"))
				{
					browser = 1;
				}
				else if (contextClass.startsWith("sunw.hotjava.tags.TagAppletPanel"))
				{
					browser = 8;
				}
				else
				{
					final String agent = this.session.getNote();
					if (agent == null)
					{
						browser = 0;
					}
					else
					{
						new StringBuilder().append("UserAgent: ").append(agent);
						// Firefox is tested before Mozilla and Chrome before Safari, because their
						// user agents also contain the later words.
						browser = agent.contains("Firefox") ? 4
								: agent.contains("Opera") ? 5
								: agent.contains("Chrome") ? 9
								: agent.contains("Safari") ? 6
								: agent.contains("Mozilla") ? 3
								: agent.contains("MSIE") ? 7
								: agent.contains("Netscape") ? 2 : -1;
					}
				}
			}
			// Only code 4 (Firefox) counts. Every other code, and any non-Apple vendor, gives
			// false.
			if (4 == browser)
			{
				return true;
			}
		}
		return false;
	}

	public final void setParentComponent(final Component c)
	{
		this.parentComponent = c;
	}

	public final void addArticleListener(final SessionListener listener)
	{
		// The listener is kept in listenerList so that setArticle moves it to every later article.
		this.listenerList.add(listener);
		if (this.article != null)
		{
			this.article.addModelChangeListener(listener);
		}
	}

	public final void removeArticleListener(final SessionListener listener)
	{
		this.listenerList.remove(listener);
		if (this.article != null)
		{
			this.article.removeModelChangeListener(listener);
		}
	}

	public final WeebArticle getArticle()
	{
		return this.article;
	}
}
