package unnamed;

public class JsonDiskCache {
}
