package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;

import java.util.ArrayList;

/**
 * Book store mapper of a paged list. A refresh maps the whole first page (banners, navigations,
 * sections and the end item); a later page maps only its sections and the end item, which the
 * list appends. The end item is what addMappedEntity adds: here the high-score marker, in
 * subclasses the "load more" footer.
 */
public class BookStoreResponseMapper extends BookStoreMapper {
    public boolean refresh = true;

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }

    @Override
    public BookStoreResponse mapResponse(@NonNull BookStoreResponse response) {
        if (refresh) {
            return super.mapResponse(response);
        }
        ArrayList<BookStoreMapEntity> mappedEntities = new ArrayList<>();
        response.setMappedEntities(mappedEntities);
        sectionsOnly = false;
        addSections(response, mappedEntities);
        addMappedEntity(response);
        if (!response.isNetData()) {
            markCounted(response.getMappedEntities());
        }
        return response;
    }

    @Override
    public void addHighScoreMarker(BookStoreResponse response) {
        addMappedEntity(response);
    }

    /**
     * Adds the item that ends the mapped list.
     */
    public void addMappedEntity(BookStoreResponse response) {
        super.addHighScoreMarker(response);
    }
}
