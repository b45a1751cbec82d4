package unnamed;

/**
 * Launch step: loads the modules' route tables, so links open at once.
 */
public class StartupComponentTask extends BaseInitTask {

    @Override
    public void run() {
        RouteRegistry.getInstance();
    }
}
