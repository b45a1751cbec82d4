package unnamed;

public class SidUtil {
}
