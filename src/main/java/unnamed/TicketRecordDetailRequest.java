/*
 * Loads one book's votes by calling the record-detail endpoint declared in TicketRecordRequest's
 * Api, using the book id given at construction, and composes the shared scheduler transformer onto
 * the result; each getData call builds a new request.
 */
package unnamed;

import com.torlebex.qmbook.ticket.model.entity.TicketRecordDetailEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;

/**
 * Loads the votes the user gave one book, for the ticket record detail page.
 */
public class TicketRecordDetailRequest extends BaseDataLoader<BaseGenericResponse<TicketRecordDetailEntity>> {
    public final String bookId;

    public TicketRecordDetailRequest(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public Observable<BaseGenericResponse<TicketRecordDetailEntity>> getData() {
        return ApiServiceFactory.getInstance().getApi(TicketRecordRequest.Api.class).getTicketRecordDetail(bookId)
                .compose(RxTransformers.<BaseGenericResponse<TicketRecordDetailEntity>>applySchedulers());
    }
}
