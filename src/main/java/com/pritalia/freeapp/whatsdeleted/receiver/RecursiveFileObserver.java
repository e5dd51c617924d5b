/*
 * Watches a directory tree by keeping one inner observer per directory in a map keyed by path, and
 * forwards every event to a single listener as an event code plus the affected File. startWatching
 * walks the tree with a stack and registers each listable subdirectory. Afterwards, an inner
 * observer that sees a directory being created adds a watch for it, and one that sees DELETE_SELF
 * drops its own watch. The map is guarded by its own lock because FileObserver callbacks arrive on
 * a different thread from the one calling startWatching or stopWatching.
 */
package com.pritalia.freeapp.whatsdeleted.receiver;

import android.os.FileObserver;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class RecursiveFileObserver extends FileObserver {

    private String rootPath;

    private int eventMask;


    private FileEventListener listener;

    /**
     * Maps each watched directory path to its running inner observer; addWatch stops and replaces
     * any existing entry, so a path has at most one observer.
     */
    private final Map<String, FileObserver> observers = new HashMap<>();

    public RecursiveFileObserver(String path, FileEventListener listener) {
        this(path, ALL_EVENTS, listener);
        Log.d("test","RecursiveFileObserver");
    }

    public RecursiveFileObserver(String path, int mask, FileEventListener listener) {
        super(path, mask);
        rootPath = path;
        // Child watches always need CREATE and DELETE_SELF to follow new and removed directories
        eventMask = mask | CREATE | DELETE_SELF;
        this.listener = listener;
    }


    /**
     * Masking with ALL_EVENTS strips flag bits outside that range, such as the directory flag,
     * before the listener sees the code; with a null listener the event is dropped.
     */
    private void notifyListener(int event, File file) {
        if (listener != null) {
            listener.onFileEvent(event & FileObserver.ALL_EVENTS, file);
        }
    }

    /**
     * An existing observer for the same path is stopped before the new one starts, so re-running
     * startWatching or a repeated CREATE still leaves one live watch per directory.
     */
    private void addWatch(String path) {
        synchronized (observers) {
            FileObserver observer = observers.remove(path);
            if (observer != null) {
                observer.stopWatching();
            }
            observer = new WatchObserver(path, eventMask);
            observer.startWatching();
            observers.put(path, observer);
        }
    }

    private void removeWatch(String path) {
        synchronized (observers) {
            FileObserver observer = observers.remove(path);
            if (observer != null) {
                observer.stopWatching();
            }
        }
    }

    private boolean isRealDirectory(File file) {
        return file.isDirectory() && !file.getName().equals(".") && !file.getName().equals("..");
    }

    @Override
    public void startWatching() {
        // Depth-first walk where each popped path is watched before its children are listed. A
        // directory that cannot be listed (listFiles returns null) keeps its watch but contributes
        // no children. Example: after root, root/a and root/b are pushed in that order, so b is
        // popped and watched before a.
        Stack<String> stack = new Stack<>();
        stack.push(rootPath);
        while (!stack.empty()) {
            String parent = stack.pop();
            addWatch(parent);
            File file = new File(parent);
            File[] files = file.listFiles();
            if (files == null) {
                continue;
            }
            for (File child : files) {
                if (isRealDirectory(child)) {
                    String path = child.getAbsolutePath();
                    stack.push(path);
                }
            }
        }
    }

    @Override
    public void stopWatching() {
        synchronized (observers) {
            for (FileObserver observer : observers.values()) {
                observer.stopWatching();
            }
            observers.clear();
        }
    }

    /**
     * A null relative path means the event concerns the watched directory itself, so rootPath is
     * used as the target.
     */
    @Override
    public void onEvent(int event, String relative_path) {
        Log.d("test2","onEvent:"+event+":"+relative_path);
        File target;
        if (relative_path == null) {
            target = new File(rootPath);
        } else {
            target = new File(rootPath, relative_path);
        }
        if (event == FileObserver.DELETE) {
            Log.d("test","delete.file:"+target.getPath());
        }

        notifyListener(event, target);
    }

    /**
     * Per-directory observer built with eventMask, so it always receives CREATE and DELETE_SELF.
     * It updates the watch map before passing the event on, so a new subdirectory is already
     * watched when the listener hears of its creation.
     */
    private class WatchObserver extends FileObserver {
        private String path;

        public WatchObserver(String path, int mask) {
            super(path, mask);
            this.path = path;
        }

        @Override
        public void onEvent(int event, String relative_path) {
            File target;
            if (relative_path == null) {
                target = new File(path);
            } else {
                target = new File(path, relative_path);
            }
            // The event is masked here so that CREATE still matches when the directory flag is
            // set.
            switch (event & FileObserver.ALL_EVENTS) {
                case CREATE:
                    if (isRealDirectory(target)) {
                        addWatch(target.getAbsolutePath());
                    }
                    break;
                case DELETE_SELF:
                    // Removes the entry for this observer's own path, not the target; watches on
                    // its subdirectories stay in the map until they report their own DELETE_SELF.
                    removeWatch(path);
                    break;
                default:
                    break;
            }
            notifyListener(event, target);
        }
    }

    public interface FileEventListener {
        void onFileEvent(int event, File file);
    }
}
