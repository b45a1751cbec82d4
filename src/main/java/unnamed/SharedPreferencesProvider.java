package unnamed;

public class SharedPreferencesProvider {
}
