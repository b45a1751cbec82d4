package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.torlebex.qmbook.bs_reader.BsReaderPresenter;
import com.torlebex.qmbook.bs_reader.model.response.BookConfigResponse;
import com.torlebex.qmbook.bs_reader.model.response.ChapterEndDataResponse;
import com.torlebex.qmbook.bs_reader.view.ChapterEndView;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmservice.ad.entity.BaiduExtraFieldEntity;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chapter-end page of the book store's presenter (BsReaderPresenter.getCommentMenu()): keeps
 * each chapter's end data (/api/v1/comment/author-idea) and the book's switches and counts
 * (/api/v1/extra/init), and gives the reader one bound ChapterEndView a chapter (chapter comment,
 * reward and vote buttons, the vote bubble with the author). It also opens the reading evaluation
 * prompt on the chapters the config names.
 */
public class EndPageHelper implements ChapterEndViewProvider {

    /** The pages the reader keeps are the chapter read and its neighbours. */
    private static final int MAX_VIEWS = 4;

    public final BaseProjectActivity activity;
    public KMBook book;
    public BsReaderPresenter.RefreshCallback ticketClickListener;
    public String chapterId = "";
    public int chapterIndex;
    public BaiduExtraFieldEntity baiduExtraField;
    public ChapterEndDataListener dataListener;

    /** Set once a config has come (updateConfig); until then no chapter-end row is shown. */
    public boolean configReady;
    public boolean commentOpen;
    public boolean rewardOpen;
    public boolean ticketOpen;
    public BookConfigResponse.DataBean.CommentBean comment;
    public BookConfigResponse.DataBean.RewardBean reward;
    public BookConfigResponse.DataBean.Ticket ticket;

    /** Chapter id to its end data. */
    public final HashMap<String, ChapterEndDataResponse.ChapterEnd> chapterEnds = new HashMap<>();
    /** Chapter id to its view, the least recently asked dropped first. */
    public final LinkedHashMap<String, ChapterEndView> views = new LinkedHashMap<String, ChapterEndView>(8, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, ChapterEndView> eldest) {
            return size() > MAX_VIEWS;
        }
    };

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EndPageHelper(BaseProjectActivity activity) {
        this.activity = activity;
    }

    /** Another book drops the chapter data and views of the one before. */
    public void setBook(KMBook book) {
        String oldId = this.book == null ? null : this.book.getBookId();
        String newId = book == null ? null : book.getBookId();
        if (oldId != null && !oldId.equals(newId)) {
            chapterEnds.clear();
            views.clear();
        }
        this.book = book;
    }

    /** The vote button and the vote bubble open the ticket page through it. */
    public void setTicketClickListener(BsReaderPresenter.RefreshCallback callback) {
        this.ticketClickListener = callback;
        for (ChapterEndView view : views.values()) {
            view.setClickListener(callback);
        }
    }

    public boolean hasChapterEndData(String chapterId) {
        return chapterId != null && chapterEnds.containsKey(chapterId);
    }

    public void setChapterId(String chapterId) {
        this.chapterId = TextUtil.replaceNullString(chapterId);
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setBaiduExtraField(BaiduExtraFieldEntity entity) {
        this.baiduExtraField = entity;
    }

    /**
     * The comment page's result (request 110): the chapter's new comment count goes into its data
     * and onto its button.
     */
    public void updateCommentCount(String chapterId, String count) {
        ChapterEndDataResponse.ChapterEnd chapterEnd = chapterEnds.get(chapterId);
        if (chapterEnd != null) {
            chapterEnd.setCount(count);
        }
        ChapterEndView view = views.get(chapterId);
        if (view != null && view.chapterEnd != null) {
            view.updateCommentCount(count);
        }
    }

    /** The chapter-end data of the chapters asked for; the reader refills its pages. */
    public void updateIdeas(List<ChapterEndDataResponse.ChapterEnd> ideas) {
        if (ideas == null) {
            return;
        }
        for (ChapterEndDataResponse.ChapterEnd idea : ideas) {
            if (idea != null && TextUtil.isNotEmpty(idea.getId())) {
                chapterEnds.put(idea.getId(), idea);
            }
        }
        notifyDataReady();
    }

    /** The reward page's result: the book's reward count. */
    public void updateRewardCount(String count) {
        if (reward != null) {
            reward.setCount(count);
        }
        for (ChapterEndView view : views.values()) {
            view.updateRewardCount(count);
        }
    }

    /** The ticket page's result: the book's vote count. */
    public void updateTicketCount(String count) {
        if (ticket == null) {
            return;
        }
        ticket.setTicket_count(count);
        for (ChapterEndView view : views.values()) {
            if (view.ticket != null) {
                view.updateVoteCount(count);
            }
        }
    }

    /** The book's switches and sections from the config; the reader refills its pages. */
    public void updateConfig(boolean commentOpen, boolean rewardOpen, boolean ticketOpen,
                             BookConfigResponse.DataBean.CommentBean comment,
                             BookConfigResponse.DataBean.RewardBean reward,
                             BookConfigResponse.DataBean.Ticket ticket) {
        this.configReady = true;
        this.commentOpen = commentOpen;
        this.rewardOpen = rewardOpen;
        this.ticketOpen = ticketOpen;
        this.comment = comment;
        this.reward = reward;
        this.ticket = ticket;
        notifyDataReady();
    }

    /**
     * Posted, so that the presenter hands the same response to its other helpers (the author's
     * words) before the reader refills its pages.
     */
    public final void notifyDataReady() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    dataListener.onChapterEndDataReady();
                }
            }
        });
    }

    /**
     * The chapter's row bound with its data, or null while the config or the chapter's data is
     * missing. outHeight is the free height on the page (-1 unknown): the vote bubble shows only
     * when there is room for it.
     */
    @Override
    public View getChapterEndView(String chapterId, int outHeight) {
        if (!canShowChapterEndView() || TextUtil.isEmpty(chapterId)) {
            return null;
        }
        ChapterEndDataResponse.ChapterEnd chapterEnd = chapterEnds.get(chapterId);
        if (chapterEnd == null) {
            return null;
        }
        ChapterEndView view = views.get(chapterId);
        if (view == null) {
            view = new ChapterEndView(activity);
            views.put(chapterId, view);
        } else {
            // A page built again takes the view from the page that had it.
            ViewUtil.removeFromParent(view);
        }
        view.setClickListener(ticketClickListener);
        view.setOutHeight(outHeight);
        view.bindChapterEnd(chapterEnd, reward, ticket, chapterId, chapterEnd.getAuthorInfo(),
                commentOpen, rewardOpen, ticketOpen);
        return view;
    }

    /** An online book whose config opened at least one of the row's buttons. */
    @Override
    public boolean canShowChapterEndView() {
        return configReady && book != null && !book.isLocalBook()
                && (commentOpen || rewardOpen || ticketOpen);
    }

    @Override
    public void setOnChapterEndDataReadyListener(ChapterEndDataListener listener) {
        this.dataListener = listener;
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        dataListener = null;
        ticketClickListener = null;
        views.clear();
        chapterEnds.clear();
    }

    /** The pages are built again (settings, theme): the views are made anew, the data kept. */
    @Override
    public void reset() {
        views.clear();
    }

    /**
     * The reading evaluation prompt (BookReadingEvalActivity) on a chapter that the config's
     * comment section names (eval_chapter_ids), once a day at most, with comments open. Its show
     * count is the chapter's place in that list.
     */
    @Override
    public void showBookReadingEval() {
        if (book == null || book.isLocalBook() || !commentOpen || comment == null) {
            return;
        }
        List<String> evalChapterIds = comment.getEval_chapter_ids();
        if (evalChapterIds == null || TextUtil.isEmpty(chapterId) || !evalChapterIds.contains(chapterId)) {
            return;
        }
        if (!BookCommentUtils.isBookReadingEvalDue()) {
            return;
        }
        BookCommentUtils.saveBookReadingEvalTime();
        CommentNavigator.openBookReadingEval(activity, book.getBookId(), book.getBookName(),
                String.valueOf(chapterIndex + 1), evalChapterIds.indexOf(chapterId));
    }

    @Override
    public boolean isRewardOpen() {
        return rewardOpen;
    }

    @Override
    public boolean isHasChapterComment() {
        return commentOpen;
    }
}
