package unnamed;

public class FileWriteTask {
}
