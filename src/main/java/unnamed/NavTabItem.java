package unnamed;

/**
 * A tab of the young mode's bottom navigation.
 */
public class NavTabItem extends NavTab {

    public static NavTabItem create() {
        return new NavTabItem();
    }
}
