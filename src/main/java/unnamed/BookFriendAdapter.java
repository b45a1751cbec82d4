/*
 * Binds book-friend list entries into the book_friend_item layout in one of two modes, chosen for
 * each entry by isShow_rescue. Rescue mode shows a rescue card with an icon, a count, a title and
 * a recommend button. Plain mode shows up to three book covers. convert sets every view property
 * that differs between the modes, so a recycled row never keeps the other mode's look. Click
 * listeners are rebuilt on each bind and capture that entry, but they read tabType and from only
 * when tapped. Pixel sizes are computed once in the constructor and reused on every bind.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmbook.detail.view.widget.LinearLayoutForPress;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.List;

public class BookFriendAdapter extends BaseBookItemAdapter<BookFriendResponse.BookFriendEntity> {

    /**
     * When from equals this value, topic taps log the bookfriends_ event; the detail constant is
     * never compared in this class, so it gets the booklist_ event like any other value.
     */
    public static final String FROM_BOOK_FRIEND_SOURCE = "FROM_BOOK_FRIEND";
    public static final String FROM_BOOK_FRIEND_DETAIL_SOURCE = "FROM_BOOK_FRIEND_DETAIL";

    public int smallSpacing;//  间距7)
    public int mediumSpacing;//  间距10)
    public int largeSpacing;// 间距12)
    public int rightCoverWidth;
    public int rescueIconSize;
    public int centerCoverWidth;
    public int rescueMinHeight;//急救图高度
    public int normalMinHeight;//普通列表高度
    public String tabType;
    public String from;

    /**
     * Converts each dimension resource to pixels once through the context field, so convert only
     * reads cached ints.
     */
    public BookFriendAdapter(String tabType, String from) {
        super(R.layout.book_friend_item);
        this.tabType = tabType;
        this.from = from;
        smallSpacing = KMScreenUtil.getDimensPx(context, R.dimen.dp_7);
        mediumSpacing = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
        largeSpacing = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
        rightCoverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_29);
        rescueIconSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_36);
        centerCoverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_47);
        rescueMinHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_64);
        normalMinHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_80);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, int positionAtTotal, final BookFriendResponse.BookFriendEntity item) {
        // A null entry leaves the row exactly as its previous bind left it.
        if (item == null) {
            return;
        }
        View llRescue = viewHolder.getView(R.id.ll_rescue);
        View topicView = viewHolder.getView(R.id.ll_topic);
        View imageLayout = viewHolder.getView(R.id.image_layout);
        LinearLayoutForPress linearLayoutForPress = viewHolder.getView(R.id.go_recommend_book);
        // Pressing the recommend button dims it to half opacity.
        linearLayoutForPress.setPressAlpha(0.5f);
        // Rescue mode uses smallSpacing above and largeSpacing below, the lower rescueMinHeight,
        // hidden covers and a visible recommend button; the else branch sets the opposite of each,
        // so both branches must keep touching the same views.
        if (item.isShow_rescue()) {//急救包列表
            llRescue.setVisibility(View.VISIBLE);
            topicView.setPadding(0, smallSpacing, 0, largeSpacing);
            topicView.setMinimumHeight(rescueMinHeight);
            imageLayout.setVisibility(View.GONE);
            linearLayoutForPress.setVisibility(View.VISIBLE);
            llRescue.setOnClickListener(new View.OnClickListener() {//急救包去参看
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Taps that ClickGuard.isFastClick flags are ignored, yet the instrumentation
                    // exit still runs, so enter and exit stay paired.
                    if (!ClickGuard.isFastClick()) {
                        StatisticsHelper.onEvent("bookfriends_save_#_click");
                        CommentNavigator.openBookFriendRescue(view.getContext(), "1", "", tabType);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            linearLayoutForPress.setOnClickListener(new View.OnClickListener() {//急救包去推荐
                @Override
                public void onClick(final View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (!ClickGuard.isFastClick()) {
                        StatisticsHelper.onEvent("bookfriends_save_recommend_click");
                        // Reaching the choose screen needs two steps in order: the login prompt
                        // must emit true while the user is logged in, then the verification prompt
                        // must emit true; a false at either step ends the chain without
                        // navigating.
                        LoginDialogHelper.requestLogin(view.getContext()).filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                                if (aBoolean && UserInfoManager.getInstance().isLoggedIn()) {
                                    return true;
                                }
                                return false;
                            }
                        }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                            @Override
                            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                                if (aBoolean && UserInfoManager.getInstance().isLoggedIn()) {
                                    return LoginDialogHelper.requestVerification(view.getContext());
                                }
                                return Observable.just(false);
                            }
                        }).filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                return aBoolean;
                            }
                        }).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // Uses the entry captured at bind time, so the topic id and title
                                // match the row that was tapped.
                                CommentNavigator.openBookFriendChoose(view.getContext(), tabType, "1", item.getTopic_id(), item.getTitle());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // When rescue_info is null, the icon, count and title views are not touched in this
            // bind.
            BookFriendResponse.RescueInfo rescueInfo = item.getRescue_info();
            if (rescueInfo != null) {
                KMImageView kmImageView = viewHolder.getView(R.id.rescue_icon);
                // The icon is requested as a square, with rescueIconSize for both size arguments.
                kmImageView.setImageURI(rescueInfo.getIcon(), rescueIconSize, rescueIconSize);
                viewHolder.setTextString(R.id.rescue_num, rescueInfo.getNum())
                        .setTextString(R.id.rescue_title, rescueInfo.getTitle());
            }
        } else {
            llRescue.setVisibility(View.GONE);
            topicView.setPadding(0, mediumSpacing, 0, mediumSpacing);
            topicView.setMinimumHeight(normalMinHeight);
            imageLayout.setVisibility(View.VISIBLE);
            linearLayoutForPress.setVisibility(View.GONE);
        }
        TextView titleTv = viewHolder.getView(R.id.title_tv);
        CommentSpanHelper.setTextWithRemoteIcon(context, titleTv, item.getTitle(), item.getLabel());
        TextView introTv = viewHolder.getView(R.id.intro_tv);
        // The intro goes through replaceNullString with an empty default before fromHtml renders
        // its markup.
        introTv.setText(TextUtil.fromHtml(TextUtil.replaceNullString(item.getIntro(), "")));
        KMBookShadowImageView bookLeftImage = viewHolder.getView(R.id.book_image_left);
        KMBookShadowImageView bookCenterImage = viewHolder.getView(R.id.book_image_center);
        KMBookShadowImageView bookRightImage = viewHolder.getView(R.id.book_image_right);
        // Each of the three cover slots falls back to the placeholder: a null or empty list fills
        // all three, and otherwise a slot uses its link only if the list reaches that index and
        // the string is non-empty. Example: a list with one non-empty link shows it on the left
        // and placeholders in the center and right.
        if (item.getImage_link_list() == null || item.getImage_link_list().size() <= 0) {//条件成立时默认占位图
            bookLeftImage.setImageResource(R.drawable.bookfriend_placeholder);
            bookCenterImage.setImageResource(R.drawable.bookfriend_placeholder);
            bookRightImage.setImageResource(R.drawable.bookfriend_placeholder);
        } else {
            List<String> imagelist = item.getImage_link_list();
            if (TextUtil.isNotEmpty(imagelist.get(0))) {
                // The size arguments shrink from left to right: the left cover gets 3 ×
                // largeSpacing with rescueMinHeight, the center 2 × largeSpacing with
                // centerCoverWidth, and the right largeSpacing with rightCoverWidth.
                bookLeftImage.setImageURI(imagelist.get(0), 3 * largeSpacing, rescueMinHeight);
            } else {
                bookLeftImage.setImageResource(R.drawable.bookfriend_placeholder);
            }
            if (imagelist.size() > 1 && TextUtil.isNotEmpty(imagelist.get(1))) {
                bookCenterImage.setImageURI(imagelist.get(1), 2 * largeSpacing, centerCoverWidth);
            } else {
                bookCenterImage.setImageResource(R.drawable.bookfriend_placeholder);
            }
            if (imagelist.size() > 2 && TextUtil.isNotEmpty(imagelist.get(2))) {
                bookRightImage.setImageURI(imagelist.get(2), largeSpacing, rightCoverWidth);
            } else {
                bookRightImage.setImageResource(R.drawable.bookfriend_placeholder);
            }
        }
        // A topic tap opens its detail page in both modes; only the statistics differ.
        viewHolder.getView(R.id.ll_topic_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (!ClickGuard.isFastClick()) {
                    if (item.isShow_rescue()) {
                        StatisticsHelper.onEvent("bookfriends_save_booklist_click");
                    } else {
                        HashMap<String, String> map = new HashMap<>(2);
                        map.put("booklistid", item.getTopic_id());
                        // Rescue entries log one fixed event, while other entries also send the
                        // topic id under booklistid. For example, from set to
                        // FROM_BOOK_FRIEND_SOURCE logs "bookfriends_booklist_#_click", while any
                        // other value, including null, logs "booklist_booklist_#_click", because
                        // equals is called on the constant.
                        String statisticsValue = FROM_BOOK_FRIEND_SOURCE.equals(from) ? "bookfriends_booklist_#_click" : "booklist_booklist_#_click";
                        StatisticsHelper.onEvent(statisticsValue, map);
                    }
                    CommentNavigator.openBookFriendDetailSimple(context, item.getTopic_id(), tabType);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Already bound listeners read this field when tapped, so a new tab type also reaches rows
     * bound before the change.
     */
    public void setTabType(String tabType) {
        this.tabType = tabType;
    }
}
