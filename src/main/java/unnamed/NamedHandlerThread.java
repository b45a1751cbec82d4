package unnamed;

import android.os.HandlerThread;

/**
 * A HandlerThread whose name also carries the class that made it, so thread dumps tell them apart.
 */
public class NamedHandlerThread extends HandlerThread {

    public NamedHandlerThread(String name, String owner) {
        super(owner == null || owner.length() == 0 ? name : name + owner);
    }
}
