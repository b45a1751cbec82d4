/*
 * Adapts an ItemPredicate to the ItemFilter type: accept passes only when a predicate is set and
 * its test returns true.
 */
package unnamed;

public class FilterPredicateWrapper extends ItemFilter {
    public final ItemPredicate predicate;

    public FilterPredicateWrapper(ItemPredicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean accept(FilterItem item) {
        return predicate != null && predicate.test(item);
    }

    public interface ItemPredicate {

        boolean test(FilterItem item);
    }
}
