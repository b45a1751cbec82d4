/*
 * Loads the list of books the user voted for; its nested Api interface declares the three ticket
 * endpoints (record list, one book's record detail and the vote post), and
 * TicketRecordDetailRequest reuses the same interface for the detail call.
 */
package unnamed;

import com.torlebex.qmbook.bs_reader.model.response.BookConfigResponse;
import com.torlebex.qmbook.ticket.model.entity.TicketRecordDetailEntity;
import com.torlebex.qmbook.ticket.model.entity.TicketRecordEntity;
import com.torlebex.qmmodulecore.appinfo.domain.Domain;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Loads the user's book ticket record (the books he voted for) for the record page.
 */
public class TicketRecordRequest extends BaseDataLoader<BaseGenericResponse<TicketRecordEntity>> {

    /**
     * Takes no parameters: the record list belongs to the current user, so the request carries no
     * book id.
     */
    @Override
    public Observable<BaseGenericResponse<TicketRecordEntity>> getData() {
        // The Api instance comes from the shared factory on each call, and the shared scheduler
        // transformer is composed on before the stream is returned, the same way as in
        // TicketRecordDetailRequest.
        return ApiServiceFactory.getInstance().getApi(Api.class).getTicketRecord()
                .compose(RxTransformers.<BaseGenericResponse<TicketRecordEntity>>applySchedulers());
    }

    /**
     * 阅票记录 api
     */
    @Domain("bc")
    public interface Api {
        /**
         * 阅票记录
         */
        @GET("/api/v1/book-ticket/record-list")
        @Headers("KM_BASE_URL:bc")
        Observable<BaseGenericResponse<TicketRecordEntity>> getTicketRecord();

        /**
         * 一本书的投票详情
         */
        @GET("/api/v1/book-ticket/record-detail")
        @Headers("KM_BASE_URL:bc")
        Observable<BaseGenericResponse<TicketRecordDetailEntity>> getTicketRecordDetail(@Query("book_id") String book_id);

        /**
         * 投月票: the book's ticket block after the vote (its tickets, the reader's tickets left)
         */
        @FormUrlEncoded
        @POST("/api/v1/book-ticket/vote")
        @Headers("KM_BASE_URL:bc")
        Observable<BaseGenericResponse<BookConfigResponse.DataBean.Ticket>> vote(@Field("book_id") String book_id, @Field("ticket_num") String ticket_num);
    }
}
