package app.ui;

import de.talrolix.seife.bean.SeifeException;
import de.talrolix.xml.filemanagement.BaseInfo;
import de.talrolix.xml.filemanagement.DirectoryInfo;
import de.talrolix.xml.filemanagement.FileInfo;
import de.talrolix.xml.result.ResultBoolean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Class to fetch the file system of the server.
 * @see DirectoryInfo, FileInfo, ResultBoolean
 */
public final class FileDataSource implements SessionListener {
    /**
     * Maps a path string to its DirectoryInfo. Entries stay until a 'dirchanged' event clears the
     * whole map.
     */
    private final HashMap dirCache;
    private final LinkedList listeners;
    private String currentPath;
    private String rootPath;
    private DirectoryInfo rootDir;
    private DirectoryInfo currentDir;
    
    /**
     * Needs App's project and selection model to exist at construction time.
     */
    public FileDataSource() {
      dirCache = new HashMap();
      listeners = new LinkedList();
      // listen for 'dirchanged' events
      App.getInstance().getProject().getSelectionModel().addModelChangeListener(this);
    }
    
    public final void onSessionChanged(SessionChangeEvent event) {
      // Only 'dirchanged' events are handled; every other type is ignored.
      if("dirchanged".equals(event.getType())) {
        EditorModel.SelectionModel sessionModel = App.getInstance().getProject().getSelectionModel();
        new StringBuilder().append("FileDataSource: sessiondir changed to '").append(sessionModel.getLabel()).append("'");
        // reset dir cache
        dirCache.clear();
        // This refills rootDir in place, so setRootPath must have run first.
        fillDirectory(sessionModel.getLabel(), rootDir);
        // Listeners receive currentPath together with rootDir, not currentDir.
        currentPath = "";
        notifyListeners(currentPath, rootDir);
      }
    }
    
    /**
     * Set the root directory.
     * All requests get redirected to this directory
     * @param path the root path
     */
    public final void setRootPath(String path) {
      // rootPath prefixes every later request; rootDir itself is fetched with the bare path.
      rootPath = path;
      rootDir = lookupDirectory(path);
      // With an empty current path, changeDirectory("a") yields the separator followed by "a",
      // e.g. "/a".
      currentPath = "";
      notifyListeners(currentPath, rootDir);
    }
    
    /**
     * Change the current working directory
     * @param path the target directory
     */
    public final void changeDirectory(String path) {
      // Paths accumulate with '/': "/a" plus "b" gives "/a/b". These strings
      // are also the cache keys.
      path = currentPath + '/' + path;
      // On a cache hit the cached lists are handed to a fresh currentDir; on a miss currentDir
      // itself becomes the cache entry.
      currentDir = new DirectoryInfo();
      currentPath = path;
      new StringBuilder().append("current location:").append(currentPath);
      DirectoryInfo cached = (DirectoryInfo)dirCache.get(path);
      if(cached != null) {
        currentDir.setSubdirs(cached.getSubdirs());
        currentDir.setFiles(cached.getFiles());
      } else {
        fillDirectory(path, currentDir);
        dirCache.put(path, currentDir);
      }
      notifyListeners(currentPath, currentDir);
    }

    /**
     * Register as listener.
     * A listener will get informed about all changes in the filesystem.
     * @param listener the listener
     */
    public final void addListener(FileTreeListener listener) {
      listeners.add(listener);
    }
    
    /**
     * Unregister as listener.
     * A listener will get informed about all changes in the filesystem.
     * @param listener the listener
     */
    public final void removeListener(FileTreeListener listener) {
      listeners.remove(listener);
    }
    
    private void notifyListeners(String path, DirectoryInfo dir) {
      // Iterating the list directly means a listener that adds or removes listeners during the
      // callback gets a ConcurrentModificationException.
      Iterator iter = listeners.iterator();
      // A single event object is shared by all listeners.
      FileTreeEvent event = new FileTreeEvent(this, dir, path);
      while(iter.hasNext()) {
        ((FileTreeListener)iter.next()).onFileTreeChanged(event);
      }
    }
    
    /**
     * Get a remote directory.
     * The request gets cached in an internal hashtable.
     * @param path the target directory
     * @return the remote DirectoryInfo object
     */
    public final DirectoryInfo getDirectory(String path) {
      // Keyed by the exact path string, the same keys changeDirectory uses.
      DirectoryInfo info = (DirectoryInfo)dirCache.get(path);
      if(info == null) {
        info = new DirectoryInfo();
        fillDirectory(path, info);
        dirCache.put(path, info);
      }
      return info;
    }
    
    public final void fillDirectory(String path, DirectoryInfo dir) {
      // The request is rootPath + "?obj=" + path; root "srv" and path "/a" give "srv?obj=/a".
      DirectoryInfo remoteDir = lookupDirectory(rootPath + "?obj=" + path);
      // When the lookup returns null, dir is left unchanged.
      if(remoteDir == null) {
        ArrayList result = new ArrayList();
        FileInfo fileInfo = new FileInfo();
        try {
          fileInfo.parseTag("name", "Connection failed!");
        } catch (SeifeException e) {}
        result.add(fileInfo);
        return;
      }
      // Content is copied onto the caller's dir, so rootDir and cache entries holding it see the
      // update.
      dir.setName(remoteDir.getName());
      dir.setSubdirs(remoteDir.getSubdirs());
      dir.setFiles(remoteDir.getFiles());
      new StringBuilder().append("filled directoryinfo:'").append(dir.getName()).append("' ").append(dir.getSubdirs().size()).append(" dirs, ").append(dir.getFiles().size()).append(" files.");
    }
    
    /**
     * Request a directory listing from the server.
     * No caching will be performed
     * @param path the requested directory
     * @return the response object
     */
    private static DirectoryInfo lookupDirectory(String path) {
      // Only a WeebDataSource performs a request; any other context yields an empty
      // DirectoryInfo.
      AbstractProjectLoader dl = App.getInstance().getServiceContext();
      if(dl instanceof WeebDataSource) {
        return (DirectoryInfo)((WeebDataSource)dl).readBean(path);
      } else {
        return new DirectoryInfo();
      }
    }
    
    /**
     * Delete a remote file
     * @param path the file which should be deleted
     * @return true on success 
     */
    public final boolean deleteFile(String path) { 
      // The tree is updated only when the server answers true.
      boolean success = executeRemote(rootPath + "?obj=" + path + "&action=del");
      if(success) {
        removeFromTree(path);
        new StringBuilder().append(getClass().getName()).append(".deleteRemoteFile():");
        new StringBuilder().append("\t deleted file '").append(path).append("' keep the TODOs in the method in mind.");
      } else {
        new StringBuilder().append("Could not delete '").append(path).append("'");
      }
      return success;
    }
    
    /**
     * Splits on '/', not File.separatorChar. A file is removed only when its path contains '/':
     * "/x.txt" removes x.txt from rootDir, "a/x.txt" removes it from subdirectory a.
     */
    private void removeFromTree(String path) {
      DirectoryInfo rootdir = rootDir;
      // Without rootDir, the walk runs over an empty placeholder and finds nothing.
      if(rootdir == null) {
        rootdir = new DirectoryInfo();
      }
      new StringBuilder().append("removeFilePath: ").append(path);
      new StringBuilder().append("rootDir: ").append(rootdir).append(" name=").append(rootdir.getName());
      Iterator iter = rootdir.getSubdirs().iterator();
      while(iter.hasNext()) {
        new StringBuilder().append("[dir ] ").append(((DirectoryInfo)iter.next()).getName());
      }
      iter = rootdir.getFiles().iterator();
      while(iter.hasNext()) {
        new StringBuilder().append("[file]  ").append(((FileInfo)iter.next()).getName());
      }
      FileInfo foundFile = null;
      int i = path.indexOf('/');
      if(i >= 0 && i < path.length()) {
        String dirName;
        
        do {
          dirName = path.substring(0, i);
          path = path.substring(i+1);
          i = path.indexOf('/');
          
          new StringBuilder().append("removeFilePath: ").append(path).append(" dir='").append(dirName).append("'");
          
          if(dirName.length() == 0) {
            BaseInfo info = findChild(rootdir, path);
            if(info instanceof FileInfo) {
              foundFile = (FileInfo) info;
            }
          } else {
            BaseInfo info = findChild(rootdir, dirName);
            if(info == null) {
              // An unknown segment stops the walk.
              break;
            }
            if(!(info instanceof DirectoryInfo)) {
              Log.error("Info structure not an instance of DirectoryInfo (" + info.getClass() + ")");
              break;
            } else {
              rootdir = (DirectoryInfo)info;
              if(i < 0) {
                BaseInfo file = findChild(rootdir, path);
                if(file instanceof FileInfo) {
                  foundFile = (FileInfo) file;
                }
              }
            }
          }
        } while(i >= 0 && i < path.length());
      }
      if(foundFile != null) {
        new StringBuilder().append("found a fileinfo: ").append(foundFile);
        rootdir.getFiles().remove(foundFile);
      }
      // Listeners receive an empty path and the directory where the walk ended.
      notifyListeners("", rootdir);
    }
    
    /**
     * Subdirectories are searched before files, so a same-named subdirectory wins. A null name
     * gives null.
     */
    private static BaseInfo findChild(DirectoryInfo rootdir, String name) {
      new StringBuilder().append("getDirectoryInfo: ").append(rootdir.getName()).append(" ").append(name);
      if(name == null) {
        return null;
      }
      Iterator iter = rootdir.getSubdirs().iterator();
      while(iter.hasNext()) {
        DirectoryInfo sub = (DirectoryInfo)iter.next();
        if(name.equals(sub.getName())) {
          new StringBuilder().append("found a dir: ").append(sub);
          return sub;
        }
      }
      iter = rootdir.getFiles().iterator();
      while(iter.hasNext()) {
        FileInfo sub = (FileInfo)iter.next();
        if(name.equals(sub.getName())) {
          
          new StringBuilder().append("found a file: ").append(sub);
          return sub;
        }
      }
      return null;
    }
    
    /**
     * Tell the server to execute the passed url.
     * Results are returned in an instance of ResultBoolean
     * @param url the command url
     * @return true on success
     */
    public static boolean executeRemote(String url) {
      // A null url and a non-remote context both give false. A response that is not a
      // ResultBoolean throws ClassCastException.
      if(url == null) {
        Log.error("Call to remote action without url");
        return false;
      }
      AbstractProjectLoader dl = App.getInstance().getServiceContext();
      if(dl instanceof WeebDataSource) {
        return ((ResultBoolean)((WeebDataSource)dl).readBean(url)).getValue();
      } else {
        return false;
      }
    }
}
