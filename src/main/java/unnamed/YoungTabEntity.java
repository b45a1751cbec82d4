package unnamed;

/**
 * The young mode's bottom navigation as its view model loads it.
 */
public class YoungTabEntity extends HomeYoungBottomEntity {

    public YoungTabEntity(String[] titles, int[] defaultIcons, int[] selectedIcons, NavTabItem[] tabs) {
        super(titles, defaultIcons, selectedIcons, tabs);
    }
}
