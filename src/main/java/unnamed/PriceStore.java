package unnamed;

import java.util.Collection;
import java.util.List;

/**
 * A store of won bid prices that drops those older than its valid time and keeps at most its
 * maximum size.
 */
public interface PriceStore<T> {

    boolean addAll(Collection<? extends T> collection);

    int getMaxSize();

    boolean offer(T price);

    void setPriceValidTime(long validTime);

    List<T> toSortedList();
}
