/*
 * Builds a ChainResponse item from an index and three flags.
 */
package unnamed;

public abstract interface ItemFactory {
  public abstract ChainResponse createItem(int index, boolean firstFlag, boolean secondFlag, boolean thirdFlag);
}
