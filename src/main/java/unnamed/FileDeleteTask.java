package unnamed;

public class FileDeleteTask {
}
