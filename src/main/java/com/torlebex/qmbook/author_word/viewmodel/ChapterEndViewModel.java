/*
 * Backs the end-of-chapter author note with two network actions, liking a note and following its
 * author, and reports each outcome through LiveData. A like call always posts the same
 * AuthorSaidEntity back to likeResult, marked with success or failure and either the new like
 * state or an error title. A follow call posts the updated entity, or null, to followResult only
 * when a response arrives; errors surface instead through the base class's toast and popup
 * LiveData and a statistics event. Both LiveData fields are created lazily by their getters, so
 * observers should reach them through the getters.
 */
package com.torlebex.qmbook.author_word.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.author_word.entity.AuthorSaidEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.ErrorPopupInfo;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmbook.comment.model.response.LikeResponse;
import com.torlebex.qmservice.user.event.UserServiceEvent;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;

import unnamed.ApiFactory;
import unnamed.BookCommentApi;
import unnamed.HttpClientProvider;
import unnamed.ResponseObserver;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;

public class ChapterEndViewModel extends KMBaseViewModel {

    /**
     * Created once in the constructor through ApiFactory and reused for every like request.
     */
    public BookCommentApi commentApi;
    public MutableLiveData<AuthorSaidEntity> likeResult;
    public MutableLiveData<AuthorSaidEntity> followResult;


    public ChapterEndViewModel() {
        super();
        commentApi = ApiFactory.create(BookCommentApi.class);
    }

    /**
     * Lazily creates the LiveData so the field stays null until first asked for; the follow getter
     * below works the same way.
     */
    public MutableLiveData<AuthorSaidEntity> getLikeResult() {
        if(likeResult==null){
            likeResult = new MutableLiveData<>();
        }
        return likeResult;
    }

    public MutableLiveData<AuthorSaidEntity> getFollowResult() {
        if(followResult==null){
            followResult = new MutableLiveData<>();
        }
        return followResult;
    }
    //点赞

    /**
     * @param authorSaid 点赞对象
     * @param bookId     书籍id
     */
    public void likeComment(final AuthorSaidEntity authorSaid, final String commentId, final String bookId, final String reply_id, final String chapterId) {
        // The request is wrapped by mViewModelManager and given the shared transformer before
        // subscribing; the entity itself is not sent, it only carries the result back.
        mViewModelManager.wrap(commentApi.likeComment(commentId, bookId, reply_id, chapterId))
                .compose(HttpClientProvider.getTransformer())
                .subscribe(new ResponseObserver<BaseGenericResponse<LikeResponse>>() {
                    @Override
                    public void doOnNext(BaseGenericResponse<LikeResponse> response) {
                        // A null body or null data counts as a server failure and gets the fixed
                        // error title rather than a like state.
                        if (response != null && response.getData() != null) {
                            LikeResponse data = response.getData();
                            authorSaid.setSuccess(true).setIs_like(data.getIs_like());
                        }else{
                            authorSaid.setSuccess(false).setErrorTitle("服务器异常～");
                        }
                        // postValue works from any thread; if several posts land before the main
                        // thread runs, observers see only the last one.
                        getLikeResult().postValue(authorSaid);
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        authorSaid.setSuccess(false).setErrorTitle("网络异常，请稍后再试～");
                        getLikeResult().postValue(authorSaid);
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        // The base handler runs first, then the server's title becomes the
                        // entity's error title, so the UI can show the server's wording.
                        super.onResponseError(errors);
                        authorSaid.setSuccess(false).setErrorTitle(errors.getTitle());
                        getLikeResult().postValue(authorSaid);
                    }
                });

    }

    //关注
    public void followAuthor(final AuthorSaidEntity authorSaid, final String uid, final boolean isFollow){
        // The service takes "1" to follow and "0" to unfollow.
        String operate=isFollow?"1":"0";

        UriRouter.getUserService().followUser(uid,operate).subscribe(new ResponseObserver<Object>() {
            @Override
            public void doOnNext(Object o) {

                // An Errors object can arrive as a normal item and is routed to the same handling
                // as a response error.
                if(o instanceof BaseResponse.Errors){
                    onResponseError((BaseResponse.Errors)o);
                }
                else if(o  instanceof HashMap){
                    // The map is read as uid to follow status; if it has no entry for uid the
                    // status becomes null and isFollowed turns false.
                    HashMap<String,String> map= (HashMap<String, String>) o;
                    authorSaid.setFollow_status(map.get(uid));
                    UserServiceEvent.postEventWithData(331793, map);
                    getFollowResult().postValue(authorSaid);
                }else {
                    // Any other item posts null, so followResult observers must handle a null
                    // entity.
                    getFollowResult().postValue(null);
                }


            }

            @Override
            public void onNetError(Throwable e) {
                // No value is posted to followResult on a network error; the user sees only a
                // toast.
                super.onNetError(e);
                getKMToastLiveData().postValue("网络异常，请稍后重试～");
                StatisticsAgent.onEvent("everypages_#_follow_fail");
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                // An empty level shows nothing; only the statistics event below is sent.
                if(TextUtil.isNotEmpty(errors.level)){
                    if(errors.isToastLevel()){
                        if(TextUtil.isNotEmpty(errors.getTitle())){
                            getKMToastLiveData().postValue(errors.getTitle());
                        }
                    } else if(errors.isPopupLevel()){
                        // A popup needs both a title and a detail; the ErrorPopupInfo from the
                        // base class is created once and reused for later popups.
                        if(TextUtil.isNotEmpty(errors.getPopup_title())&&TextUtil.isNotEmpty(errors.getDetail())){
                            if(errorPopupInfo==null){
                                errorPopupInfo=new ErrorPopupInfo();
                            }
                            errorPopupInfo.setPopupTitle(errors.getPopup_title());
                            errorPopupInfo.setPopupDetail(errors.getDetail());
                            getKMBasePopupLiveData().postValue(errorPopupInfo);
                        }
                    }
                }
                // Every response error, whether shown or not, is counted under the same event as a
                // network failure.
                StatisticsAgent.onEvent("everypages_#_follow_fail");
            }
        });
    }

}
