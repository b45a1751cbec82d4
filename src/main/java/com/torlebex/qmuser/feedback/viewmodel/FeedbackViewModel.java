/*
 * Builds and sends a feedback form with attached images and limits how often it can be sent.
 * submitFeedback takes the caller's multipart parts, compresses each image from the adapter into
 * the app's image cache directory, appends those files as extra parts, and hands the list to
 * FeedbackModel; the response goes to responseLiveData, and an error posts code -1.
 * clearImageCache deletes that cache directory on an IO thread. The cooldown uses a static
 * timestamp shared by every instance: callers check isCooldownOver before submitting and call
 * recordSubmitTime to start a new window.
 */
package com.torlebex.qmuser.feedback.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.encryption.MD5Util;
import com.torlebex.qmuser.feedback.model.FeedbackModel;
import com.torlebex.qmuser.feedback.model.response.FeedbackResponse;
import com.torlebex.qmuser.feedback.ui.Image;
import com.torlebex.qmuser.feedback.ui.adapter.ImagePickerAdapter;
import com.torlebex.qmutil.BitmapUtil;
import com.torlebex.qmutil.FileUtil;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import unnamed.AppContextHolder;
import unnamed.RxTransformers;
import unnamed.SimpleObserver;
import unnamed.StoragePathUtil;

public class FeedbackViewModel extends KMBaseViewModel {

    /**
     * Static, so the cooldown outlives any single view model and covers all instances in the
     * process; the starting value of 0 lets the first check pass.
     */
    public static long lastRequestTime = 0;

    public final FeedbackModel model = new FeedbackModel();

    public MutableLiveData<FeedbackResponse> responseLiveData;

    public void clearImageCache() {
        // Deletion runs inside fromCallable on the io scheduler; the observer ignores every
        // callback, so a failed delete is never surfaced.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                FileUtil.deleteDirectory(StoragePathUtil.getImageCacheDir(AppContextHolder.getContext()));
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 提供反馈
     */
    public void submitFeedback(List<MultipartBody.Part> params, final ImagePickerAdapter adapter) {
        // Wrapping params in just() and doing the work in flatMap defers compression and file
        // reading until subscription, and any exception they throw reaches onError.
        Observable.just(params).flatMap(new Function<List<MultipartBody.Part>, ObservableSource<FeedbackResponse>>() {
            @Override
            public ObservableSource<FeedbackResponse> apply(List<MultipartBody.Part> parts) throws Exception {
                // Image parts are appended to the caller's params list, so that list must be
                // mutable.
                List<Image> images = adapter.getImages();
                // The part name uses the adapter index, so skipped entries leave gaps: images at 0
                // and 2 with an empty path at 1 give feedback_pic_0 and feedback_pic_2.
                for (int i = 0; i < images.size(); i++) {
                    Image item = images.get(i);
                    if (item != null && !TextUtil.isEmpty(item.getPath())) {
                        String newPath = "";
                        //content uri 转 file
                        if (item.getPath().startsWith("content")) {
                            // The cache file name comes from the MD5 of the path string, so the
                            // same path always maps to the same name; plain file paths take the
                            // other branch, where the compressor picks the name itself.
                            String md5FileName = MD5Util.string2MD5(item.getPath());
                            newPath = BitmapUtil.CompressImageByQ(AppContextHolder.getContext(), item.getPath(), StoragePathUtil.getImageCacheDir(AppContextHolder.getContext()), md5FileName, 1280, 1280);

                        } else {
                            newPath = BitmapUtil.CompressImage(item.getPath(), StoragePathUtil.getImageCacheDir(AppContextHolder.getContext()), 1280, 1280);
                        }

                        File file = new File(newPath);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                        // The uploaded file name is the MD5 of the cached file's name, and each
                        // part is sent as application/octet-stream.
                        parts.add(MultipartBody.Part.createFormData("feedback_pic_" + i, MD5Util.string2MD5(file.getName()), requestBody));
                    }
                }
                // The model's observable takes over the stream, so its response or error is what
                // the observer below receives.
                return getModel(FeedbackViewModel.this).commitFeedback(parts);
            }
        }).compose(super.mViewModelManager.bindLifecycle()).compose(RxTransformers.defaultTransformer()).subscribe(new SimpleObserver<FeedbackResponse>() {
            @Override
            public void doOnNext(@io.reactivex.annotations.NonNull FeedbackResponse feedbackResponse) {
                if (getResponseLiveData() != null) {
                    getResponseLiveData().postValue(feedbackResponse);
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                super.onError(e);
                if (getExceptionIntLiveData() != null) {
                    // Every failure of compression or upload posts the same -1 code.
                    getExceptionIntLiveData().postValue(-1);
                }
            }
        });
    }

    public MutableLiveData<FeedbackResponse> getResponseLiveData() {
        if (responseLiveData == null) {
            responseLiveData = new MutableLiveData<>();
        }

        return responseLiveData;
    }

    private static FeedbackModel getModel(FeedbackViewModel o) {
        return o.model;
    }

    /**
     * 判断是否可以提交反馈
     *
     * @return true可以 false 频繁提交不可以
     */
    public boolean isCooldownOver() {
        // Worked example: a submit recorded at t, checked at t+59,999 ms, gives false; at t+60,000
        // ms it gives true.
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastRequestTime;
        return timeInterval >= 60000;
    }

    public void recordSubmitTime() {
        // submitFeedback does not call this, so a cooldown starts only when the calling code
        // records the submit.
        lastRequestTime = System.currentTimeMillis();
    }
}
