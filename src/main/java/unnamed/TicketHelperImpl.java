package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.torlebex.qmbook.author_word.entity.AuthorSaidEntity;
import com.torlebex.qmbook.bs_reader.model.response.ChapterEndDataResponse;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;
import com.torlebex.qmutil.TextUtil;

import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The author's words (作者说) of the open book in the reader, the presenter's getAdController().
 * The chapter-end data (/api/v1/comment/author-idea) hands in each chapter's words; this keeps
 * them by chapter id, makes one card (com.torlebex.qmbook.author_word.AuthorSaidView) a chapter and
 * reuses it, measured at the page width so the page adjoiner can tell whether it fits under the
 * chapter's last page, and tells the adjoiner which chapters' words came, went or changed so it
 * rebuilds their pages.
 */
public class TicketHelperImpl implements AuthorSaidView {

    public final BaseProjectActivity activity;
    public String bookId;
    /** Chapter id to the author's words under it. */
    public final Map<String, AuthorSaidEntity> wordsByChapter = new HashMap<>();
    /** Chapter id to the card made for it. */
    public final Map<String, com.torlebex.qmbook.author_word.AuthorSaidView> views = new HashMap<>();
    public UpdateListener updateListener;
    /** The page width; 0 until the page factory has measured the page. */
    public int width;

    public TicketHelperImpl(BaseProjectActivity activity) {
        this.activity = activity;
    }

    /** Another book drops the words and cards of the one before. */
    public void setBookId(String bookId) {
        if (this.bookId != null && !this.bookId.equals(bookId)) {
            wordsByChapter.clear();
            views.clear();
        }
        this.bookId = bookId;
    }

    /**
     * Takes the chapter-end items of the chapters asked for: a chapter with words keeps them (its
     * card shows the new ones), a chapter without loses any it had. Items of another book are left
     * out. The listener hears the chapters whose words came, went or changed text.
     */
    public void updateIdeas(List<ChapterEndDataResponse.ChapterEnd> ideas) {
        if (ideas == null) {
            return;
        }
        ArrayList<String> changed = new ArrayList<>();
        for (ChapterEndDataResponse.ChapterEnd idea : ideas) {
            if (idea == null || TextUtil.isEmpty(idea.getId())) {
                continue;
            }
            if (TextUtil.isNotEmpty(bookId) && TextUtil.isNotEmpty(idea.getBookId()) && !bookId.equals(idea.getBookId())) {
                continue;
            }
            String chapterId = idea.getId();
            AuthorSaidEntity words = idea.getAuthorSaid();
            AuthorSaidEntity old = wordsByChapter.get(chapterId);
            if (words == null || TextUtil.isEmpty(words.getContent())) {
                if (old != null) {
                    wordsByChapter.remove(chapterId);
                    ViewUtil.removeFromParent(views.remove(chapterId));
                    changed.add(chapterId);
                }
                continue;
            }
            words.setChapterId(chapterId);
            if (TextUtil.isEmpty(words.getBook_id())) {
                words.setBook_id(idea.getBookId());
            }
            wordsByChapter.put(chapterId, words);
            com.torlebex.qmbook.author_word.AuthorSaidView view = views.get(chapterId);
            if (view != null) {
                view.setData(words);
                measure(view);
            }
            if (old == null || !old.getContent().equals(words.getContent())
                    || !old.getComment_id().equals(words.getComment_id())) {
                changed.add(chapterId);
            }
        }
        if (!changed.isEmpty() && updateListener != null) {
            updateListener.onUpdate(changed);
        }
    }

    /**
     * The chapter's card, made on first asking and measured at the page width; null when the
     * chapter has no words. A card still in an earlier page is taken out of it, as a view goes
     * into one parent only.
     */
    @Override
    public View getAuthorSaidView(String chapterId) {
        AuthorSaidEntity words = chapterId == null ? null : wordsByChapter.get(chapterId);
        if (words == null) {
            return null;
        }
        com.torlebex.qmbook.author_word.AuthorSaidView view = views.get(chapterId);
        if (view == null) {
            view = new com.torlebex.qmbook.author_word.AuthorSaidView(activity);
            view.setData(words);
            views.put(chapterId, view);
            measure(view);
        }
        ViewUtil.removeFromParent(view);
        return view;
    }

    @Override
    public boolean hasAuthorSaid(String chapterId) {
        return chapterId != null && wordsByChapter.containsKey(chapterId);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        for (View view : views.values()) {
            ViewUtil.removeFromParent(view);
        }
        views.clear();
        wordsByChapter.clear();
        updateListener = null;
    }

    @Override
    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /** The cards are measured again at the new width, so their heights fit the page. */
    @Override
    public void setWidth(int width) {
        if (width <= 0 || width == this.width) {
            return;
        }
        this.width = width;
        for (com.torlebex.qmbook.author_word.AuthorSaidView view : views.values()) {
            measure(view);
        }
    }

    /** Listens for likes given elsewhere (event 135175) to keep the cards' like counts. */
    @Override
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A like of one of the words, from its card or another page: the words with that comment id
     * take its like state and their card shows it.
     */
    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentServiceEvent event) {
        if (event == null || event.getCode() != CommentServiceEvent.EVENT_CODE_3 || event.getData() == null) {
            return;
        }
        AuthorSaidEntity liked;
        if (event.getData() instanceof AuthorSaidEntity) {
            liked = (AuthorSaidEntity) event.getData();
        } else {
            try {
                Gson gson = GsonProvider2.getInstance().getGson();
                liked = gson.fromJson(gson.toJson(event.getData()), AuthorSaidEntity.class);
            } catch (Exception e) {
                LogCat.e(e);
                return;
            }
        }
        if (liked == null || TextUtil.isEmpty(liked.getComment_id())) {
            return;
        }
        for (Map.Entry<String, AuthorSaidEntity> entry : wordsByChapter.entrySet()) {
            AuthorSaidEntity words = entry.getValue();
            if (!liked.getComment_id().equals(words.getComment_id())) {
                continue;
            }
            if (words != liked && liked.getIs_like() != null) {
                words.setIs_like(liked.getIs_like());
                words.setLike_count(liked.getLike_count());
            }
            com.torlebex.qmbook.author_word.AuthorSaidView view = views.get(entry.getKey());
            if (view != null) {
                view.updateEntity(words);
            }
        }
    }

    /**
     * Sizes the card to the page width (the screen's until the page is known) and measures it, so
     * its height is known before the page takes it. The page's side margins are its padding, so it
     * lines up with the text; its body gets the width left as a fixed width, as the page measures
     * the views it holds by their content.
     */
    public final void measure(com.torlebex.qmbook.author_word.AuthorSaidView view) {
        int pageWidth = width > 0 ? width : activity.getResources().getDisplayMetrics().widthPixels;
        int left = ReaderSettings.getPageMarginLeft();
        int right = ReaderSettings.getPageMarginRight();
        view.setPadding(left, view.getPaddingTop(), right, view.getPaddingBottom());
        if (view.background != null && view.background.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = view.background.getLayoutParams();
            params.width = Math.max(0, pageWidth - left - right);
            view.background.setLayoutParams(params);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(pageWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
}
