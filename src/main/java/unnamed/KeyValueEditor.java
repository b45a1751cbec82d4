package unnamed;

public class KeyValueEditor {
}
