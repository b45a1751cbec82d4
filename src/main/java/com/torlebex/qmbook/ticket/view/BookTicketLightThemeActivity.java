package com.torlebex.qmbook.ticket.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.bs_reader.model.response.BookConfigResponse;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import unnamed.ApiServiceFactory;
import unnamed.BookIdChannelEvent;
import unnamed.ClickThrottle;
import unnamed.EventBus3;
import unnamed.LoginDialogHelper;
import unnamed.ResponseObserver;
import unnamed.RxTransformers;
import unnamed.TicketRecordRequest;

/**
 * 投月票 (routes book/book-ticket and book/book-ticket-light-theme, BookTicketLightThemeRouter):
 * the book the entry names, the book's tickets and the reader's tickets left (the book config's
 * ticket block, loaded by the route's BookIdChannelEvent); the reader votes one or more of his
 * tickets for the book, signing in first. After a vote the page hands back the book's new count
 * (MONTH_TICKET_NUM), the book (INTENT_BOOK_ID) and the tickets voted here (TOTAL_TICKET_NUM), as
 * the entries read them.
 */
public class BookTicketLightThemeActivity extends BaseBookActivity {
    public String bookId;
    public String bookTitle;
    public String bookImageUrl;
    public String categoryChannel;
    public BookConfigResponse.DataBean.Ticket ticket;
    /** The tickets the next vote gives, 1 up to the tickets left. */
    public int voteNum = 1;
    /** The tickets voted on this page so far. */
    public int votedNum;
    public TextView ticketCountView;
    public TextView remainView;
    public TextView voteNumView;
    public TextView voteButton;

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void inject() {
        Intent intent = getIntent();
        if (intent != null) {
            bookId = intent.getStringExtra("INTENT_BOOK_ID");
            bookTitle = intent.getStringExtra("INTENT_BOOK_TITLE");
            bookImageUrl = intent.getStringExtra("INTENT_BOOK_IMAGE_URL");
            categoryChannel = intent.getStringExtra("INTENT_CATEGORY_CHANNEL");
        }
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.book_ticket_title);
    }

    @Override
    public View createSuccessView() {
        View content = LayoutInflater.from(this).inflate(R.layout.book_ticket_activity, null);
        ((TextView) content.findViewById(R.id.tv_book_title)).setText(bookTitle);
        if (TextUtil.isNotEmpty(bookImageUrl)) {
            ((KMImageView) content.findViewById(R.id.iv_book_cover)).setImageURI(bookImageUrl);
        }
        ticketCountView = content.findViewById(R.id.tv_ticket_count);
        remainView = content.findViewById(R.id.tv_remain_ticket);
        voteNumView = content.findViewById(R.id.tv_vote_num);
        voteButton = content.findViewById(R.id.btn_vote);
        content.findViewById(R.id.btn_vote_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoteNum(voteNum - 1);
            }
        });
        content.findViewById(R.id.btn_vote_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoteNum(voteNum + 1);
            }
        });
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isFastClick()) {
                    vote();
                }
            }
        });
        bindTicket();
        return content;
    }

    @Override
    public void onLoadData() {
        BookIdChannelEvent loader = EventBus3.take(BookIdChannelEvent.class);
        // The route preloads the book's block; opened otherwise, the page loads it itself.
        if (loader == null || !TextUtils.equals(bookId, loader.bookId)) {
            loader = new BookIdChannelEvent(bookId, categoryChannel);
        }
        loader.subscribe(new ResponseObserver<BookConfigResponse>() {
            @Override
            public void doOnNext(BookConfigResponse response) {
                ticket = response.getData() == null ? null : response.getData().getTicket();
                notifyLoadStatus(ticket == null ? 3 : 2);
                bindTicket();
            }

            @Override
            public void onNetError(Throwable e) {
                notifyLoadStatus(4);
            }

            @Override
            public void onResponseError(BaseResponse.Errors error) {
                notifyLoadStatus(4);
            }
        });
    }

    /**
     * The tickets left bound the next vote: at least one, at most all that are left.
     */
    public final void setVoteNum(int num) {
        int remain = 0;
        try {
            remain = Integer.parseInt(ticket == null ? null : ticket.getRemain_ticket_count());
        } catch (NumberFormatException e) {
            // No ticket block yet, or no count in it: none left.
        }
        voteNum = Math.max(1, Math.min(num, remain));
        bindTicket();
    }

    public final void bindTicket() {
        if (ticketCountView == null || ticket == null) {
            return;
        }
        ticketCountView.setText(getString(R.string.book_ticket_count, TextUtil.replaceNullString(ticket.getTicket_count(), "0")));
        remainView.setText(getString(R.string.book_ticket_remain, TextUtil.replaceNullString(ticket.getRemain_ticket_count(), "0")));
        voteNumView.setText(String.valueOf(voteNum));
        voteButton.setText(getString(R.string.book_ticket_vote, voteNum));
    }

    /**
     * A signed-out reader signs in first; the server refuses a vote with no tickets left, and its
     * answer shows as a toast.
     */
    public final void vote() {
        final String num = String.valueOf(voteNum);
        addSubscription(LoginDialogHelper.startLogin(this, getString(R.string.book_ticket_login_tip), 80)
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean signedIn) {
                        return signedIn;
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<BaseGenericResponse<BookConfigResponse.DataBean.Ticket>>>() {
                    @Override
                    public ObservableSource<BaseGenericResponse<BookConfigResponse.DataBean.Ticket>> apply(Boolean signedIn) {
                        return ApiServiceFactory.getInstance().getApi(TicketRecordRequest.Api.class).vote(bookId, num)
                                .compose(RxTransformers.<BaseGenericResponse<BookConfigResponse.DataBean.Ticket>>defaultTransformer());
                    }
                })
                .subscribeWith(new ResponseObserver<BaseGenericResponse<BookConfigResponse.DataBean.Ticket>>() {
                    @Override
                    public void doOnNext(BaseGenericResponse<BookConfigResponse.DataBean.Ticket> response) {
                        if (response.getData() == null) {
                            return;
                        }
                        ticket = response.getData();
                        votedNum += Integer.parseInt(num);
                        setVoteNum(1);
                        SetToast.setToastStrShort(BookTicketLightThemeActivity.this, getString(R.string.book_ticket_voted, num));
                        Intent data = new Intent();
                        data.putExtra("MONTH_TICKET_NUM", ticket.getTicket_count());
                        data.putExtra("INTENT_BOOK_ID", bookId);
                        data.putExtra("TOTAL_TICKET_NUM", votedNum);
                        setResult(RESULT_OK, data);
                    }
                }));
    }
}
