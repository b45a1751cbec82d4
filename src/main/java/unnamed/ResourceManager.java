package unnamed;

/**
 * The reader engine's resources. The engine makes it and hands it out (getResourceManager); no
 * part of the reader asks it for anything yet.
 */
public class ResourceManager {
}
