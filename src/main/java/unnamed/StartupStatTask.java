package unnamed;

/**
 * Launch step: starts the app's own log writer, which keeps the statistics and error lines.
 */
public class StartupStatTask extends BaseInitTask {

    @Override
    public void run() {
        LogBuilder.start();
    }
}
