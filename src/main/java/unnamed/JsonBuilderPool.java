package unnamed;

public class JsonBuilderPool {
}
