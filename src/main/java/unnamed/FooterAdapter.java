package unnamed;

/**
 * The basic-mode book store's name for the book module's "load more" row (FooterItem2).
 */
public class FooterAdapter extends FooterItem2 {
}
