/*
 * Appends one mapped entity of item type 105 to a book store response, with a subtype that depends
 * on whether the response data has more.
 */
package unnamed;

import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;

public class BookStoreMappedEntityAdder extends BookStoreResponseMapper {

    @Override
    public void addMappedEntity(BookStoreResponse bookcaseResponse) {
        // Nothing is added for a null response or a null entity list.
        if (bookcaseResponse == null || bookcaseResponse.getMappedEntities() == null) {
            return;
        }
        BookStoreMapEntity bookStoreMapEntity = new BookStoreMapEntity();
        bookStoreMapEntity.setItemType(105);
        if (bookcaseResponse.getData().hasMore()) {
            bookStoreMapEntity.setItemSubType(0);
        } else {
            bookStoreMapEntity.setItemSubType(3);
        }
        bookcaseResponse.getMappedEntities().add(bookStoreMapEntity);
    }

}
