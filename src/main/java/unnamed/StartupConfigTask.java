package unnamed;

/**
 * Launch step: loads the SDK configuration store (SdkConfigLoader) and waits for it.
 */
public class StartupConfigTask extends BaseInitTask {

    @Override
    public void run() {
        new SdkConfigLoader().loadAndWait(context);
    }
}
