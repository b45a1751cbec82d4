package unnamed;

import java.util.Observer;

/**
 * Observer of ThemeManager: update receives the new theme index (Integer).
 */
public interface NightModelListener extends Observer {
}
