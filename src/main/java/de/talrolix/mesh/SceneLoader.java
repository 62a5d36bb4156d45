package de.talrolix.mesh;

import app.ui.App;
import app.ui.Log;
import app.ui.ModelChangeNotifier;

public abstract class SceneLoader extends ModelChangeNotifier {
	/**
	 * returns the scene descriptor path.
	 * 
	 * @return - the path of the scene descriptor file.
	 */
	public abstract String getScenePath();

	public abstract void setWorld(final World world);

	public abstract World getWorld();

    /**
     * @return the current world, loaded from the scene file if there is none
     *         yet or if doUnmarshall is set.
     */
    public final World loadWorld(final boolean doUnmarshall) {
	    World world;
    	// Reloads when no world exists yet or when a reload is forced.
    	if((world = getWorld())==null || doUnmarshall){
    		String path;
    		if((path = getScenePath())==null){
    			Log.error( "Unable to load world definition, no scene file specified");
    			// Without a scene path, the current world is kept.
    			return null;
    		}
    	
    		new StringBuilder().append( "Scene file: " ).append(path);
    		
    		if((world = App.getInstance().loadWorld(path))==null){
    			world = null;
    		}
    		// A failed load stores null, replacing any previous world.
    		setWorld(world);
    	}
    	return world;
    }


}
