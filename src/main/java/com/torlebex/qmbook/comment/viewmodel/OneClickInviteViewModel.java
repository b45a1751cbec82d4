/*
 * Sends comment invitations for a topic through InviteRepository and reports each outcome as a
 * Boolean LiveData. Both methods count a response as success only when it is a non-empty HashMap.
 * inviteUnInvitedUsers also accepts a plain Boolean from its own shortcut path. Each observer adds
 * itself to the view model's disposables in onStart.
 */
package com.torlebex.qmbook.comment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.entity.InviteAnswerEntity;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.InviteRepository;
import unnamed.ResponseObserver;

public class OneClickInviteViewModel extends KMBaseViewModel {
    public InviteRepository repository = new InviteRepository();

    /**
     * Both fields stay null until their getters first run.
     */
    public MutableLiveData<Boolean> inviteResult;
    public MutableLiveData<Boolean> batchInviteResult;

    public MutableLiveData<Boolean> getInviteResult() {
        if (inviteResult == null) {
            inviteResult = new MutableLiveData<>();
        }
        return inviteResult;
    }

    public MutableLiveData<Boolean> getBatchInviteResult() {
        if (batchInviteResult == null) {
            batchInviteResult = new MutableLiveData<>();
        }
        return batchInviteResult;
    }

    /**
     * Sends an invite for a single uid and posts true only for a non-empty HashMap result; an
     * empty map or any other type posts false. Returns without posting when topicId or uid is
     * empty, and errors are left to ResponseObserver's own handling.
     */
    public void queryInviteStatus(String topicId, String uid) {
        if (TextUtil.isEmpty(topicId) || TextUtil.isEmpty(uid)) {
            return;
        }
        repository.invite(topicId, uid).subscribe(new ResponseObserver<Object>() {
            @Override
            public void doOnNext(Object o) {
                if (o instanceof HashMap<?, ?>) {
                    HashMap<?, ?> data = (HashMap<?, ?>) o;
                    if (data.size() == 0) {
                        getInviteResult().postValue(false);
                    } else {
                        getInviteResult().postValue(true);
                    }
                } else {
                    getInviteResult().postValue(false);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }
        });
    }

    /**
     * Returns without posting when topicId or the answer list is empty.
     */
    public void inviteUnInvitedUsers(final String topicId, final List<InviteAnswerEntity> answers) {
        if (TextUtil.isEmpty(topicId) || TextUtil.isEmpty(answers)) {
            return;
        }
        // fromCallable defers building the uid string until subscription, and
        // subscribeOn(Schedulers.io()) runs that work and the flatMap on an IO thread; postValue
        // lets results be posted from there.
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Joins the uid of every answer flagged un-invited with commas and then drops the
                // trailing comma, so uids 12 and 34 give "12,34". If no answer is flagged, the
                // string is empty.
                StringBuilder stringBuilder = new StringBuilder();
                for (InviteAnswerEntity answer : answers) {
                    if (answer.isUnInvite()) {
                        stringBuilder.append(answer.getUid());
                        stringBuilder.append(",");
                    }
                }
                String result = stringBuilder.toString();
                if (result.endsWith(",")) {
                    result = result.substring(0, result.length() - 1);
                }
                return result;
            }
        }).flatMap(new Function<String, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(String s) throws Exception {
                // An empty uid string skips the request and emits true, so the batch reports
                // success without calling the server.
                if (TextUtil.isEmpty(s)) {
                    return Observable.just((Object) true);
                } else {
                    return repository.invite(topicId, s);
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void doOnNext(Object o) {
                        if (o instanceof HashMap<?, ?>) {
                            HashMap<?, ?> data = (HashMap<?, ?>) o;
                            if (data.size() == 0) {
                                getBatchInviteResult().postValue(false);
                            } else {
                                getBatchInviteResult().postValue(true);
                            }
                        } else if (o instanceof Boolean) {
                            getBatchInviteResult().postValue((Boolean) o);
                        } else {
                            getBatchInviteResult().postValue(false);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }
}
