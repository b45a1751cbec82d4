/*
 * Drives the avatar picker screen. It fetches avatar categories and flattens them into one display
 * list, saves a preset avatar choice, compresses and uploads a local image, and fetches how many
 * avatar changes are allowed. Each request is an RxJava chain whose observer writes outcomes into
 * LiveData fields for the UI. Numeric status codes go to the base class's exception LiveData and
 * messages go to its toast LiveData. Every preloader call goes through getPreLoader, which
 * supplies an instance even when the service locator returned none.
 */
package com.torlebex.qmuser.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.encryption.MD5Util;
import com.torlebex.qmuser.model.UserAvatarChoicePreLoader;
import com.torlebex.qmuser.model.UserModel;
import com.torlebex.qmuser.model.entity.AvatarSaveResultBean;
import com.torlebex.qmuser.model.entity.AvatarsListEntity;
import com.torlebex.qmuser.model.response.AllowModifyCountResponse;
import com.torlebex.qmuser.model.response.ModifyUserInfoResponse;
import com.torlebex.qmutil.BitmapUtil;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import unnamed.AccountInfo;
import unnamed.AppContextHolder;
import retrofit2.HttpException;
import unnamed.LoginRequest;
import unnamed.RxTransformers;
import unnamed.ServiceLocator2;
import unnamed.SimpleObserver;
import unnamed.StoragePathUtil;

public class UserAvatarChoiceViewModel extends KMBaseViewModel {

    public MutableLiveData<AvatarSaveResultBean> saveResultLiveData = new MutableLiveData<>();
    public MutableLiveData<ModifyUserInfoResponse> uploadResultLiveData = new MutableLiveData<>();
    public MutableLiveData<AllowModifyCountResponse> allowModifyCountLiveData = new MutableLiveData<>();
    public UserModel userModel = new UserModel();

    /**
     * Holds one synthetic category whose avatar_data is the flattened list built by loadAvatars,
     * along with the tips and type of the whole response.
     */
    public MutableLiveData<AvatarsListEntity.CategoryListEntity> categoryLiveData = new MutableLiveData<>();
    public UserAvatarChoicePreLoader preLoader;
    /**
     * Set only when the allow-count response fails, and never cleared by a later success or
     * network error; it starts as null.
     */
    public String errorTitle;

    public UserAvatarChoiceViewModel() {
        saveResultLiveData = new MutableLiveData<>();
        // Taken from the service locator; getPreLoader replaces it with a fresh instance if this
        // is null.
        preLoader = ServiceLocator2.get(UserAvatarChoicePreLoader.class);
    }


    public void loadAvatars() {
        // The preloader itself is the source of the avatar list, and any failure is mapped to an
        // exception code by handleError.
        getPreLoader().subscribe(new SimpleObserver<AvatarsListEntity>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleError(e);
            }

            @Override
            public void doOnNext(AvatarsListEntity avatarsListBean) {
                // A list is built only when the response has data and at least one category;
                // otherwise code 8 is posted below.
                if (avatarsListBean != null && avatarsListBean.getData() != null && avatarsListBean.getData().getList().size() > 0) {
                    List<AvatarsListEntity.AvatarEntity> list = new ArrayList<>();
                    // Flattens the categories in order: each non-empty category adds a title entry
                    // followed by its avatars, and a category with null or empty avatar_data is
                    // skipped with no title. For category A with 3 avatars, B with none and C with
                    // 2, the list is title A, 3 avatars, title C, 2 avatars, then the trailing
                    // more entry, 8 items in all.
                    for (int i = 0; i < avatarsListBean.getData().getList().size(); i++) {
                        AvatarsListEntity.CategoryListEntity tempBean = avatarsListBean.getData().getList().get(i);
                        if (tempBean.getAvatar_data() != null && tempBean.getAvatar_data().size() > 0) {
                            // The last argument is true only for the title of index 0, so if the
                            // first category is empty, no title gets that flag.
                            list.add(AvatarsListEntity.AvatarEntity.createTitleBean(tempBean.getCategory_name(), avatarsListBean.getData().getAvatar_type_title(), i == 0));
                            list.addAll(tempBean.getAvatar_data());
                        }
                    }
                    // Turns a null or empty bottom title into an empty string before it is used
                    // for the trailing more entry.
                    if (TextUtils.isEmpty(avatarsListBean.getData().getBottom_title())) {
                        avatarsListBean.getData().setBottom_title("");
                    }
                    // 默认添加最后一个按钮数据
                    list.add(AvatarsListEntity.AvatarEntity.createMoreBean(avatarsListBean.getData().getBottom_title()));
                    // A new category object carries the result, so the categories inside the
                    // response are left unchanged.
                    AvatarsListEntity.CategoryListEntity tempBean = new AvatarsListEntity.CategoryListEntity();
                    tempBean.setAvatar_data(list);
                    tempBean.setAvatar_tips(avatarsListBean.getData().getAvatar_tips());
                    tempBean.setAvatar_type(avatarsListBean.getData().getAvatar_type());
                    categoryLiveData.setValue(tempBean);

                } else {
                    getExceptionIntLiveData().setValue(8);
                }
            }

        });

    }

    /**
     * 统一处理异常
     */
    public void handleError(Throwable e) {
        if (e instanceof ConnectException) {//无网络
            getExceptionIntLiveData().setValue(2);
        } else if (e instanceof HttpException) { // 响应码错误 4XX，5XX等
            // An HttpException with a code below 400 matches this branch but sets no code, so the
            // exception LiveData keeps its previous value.
            if (((HttpException) e).code() >= 400) {
                getExceptionIntLiveData().setValue(3);
            }

        } else if (e instanceof SSLHandshakeException) {
            getExceptionIntLiveData().setValue(4);
        } else {//其他错误
            getExceptionIntLiveData().setValue(0);
        }
    }


    public void saveAvatar(AvatarsListEntity.AvatarEntity avatar) {
        LoginRequest params = new LoginRequest();
        // The request carries only the chosen avatar's id under the key id; the 2 is just the
        // map's initial capacity.
        Map<String, String> map = new HashMap<>(2);
        map.put("id", avatar.getId());
        params.create(map);

        getPreLoader().saveAvatarObservable(params).subscribe(new SimpleObserver<AvatarSaveResultBean>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Code 6 is posted first and is then replaced at once by the code that handleError
                // picks for the error type.
                getExceptionIntLiveData().setValue(6);
                handleError(e);
            }


            @Override
            public void doOnNext(AvatarSaveResultBean avatarSaveResultBean) {
                // Code 6 is set for every response before the outcome. Because setValue dispatches
                // to active observers immediately, they see 6 and then 7 or 5 when one of those
                // follows.
                getExceptionIntLiveData().setValue(6);
                if (avatarSaveResultBean != null && avatarSaveResultBean.getData() != null) {

                    // Id 1 marks the tapped avatar as checked and updates the account's cached
                    // avatar link and type before the result is published. Id 10001 posts code 5
                    // and publishes no result. Any other id publishes the result without touching
                    // the account.
                    if (avatarSaveResultBean.getData().getId() == 1) {
                        getExceptionIntLiveData().setValue(7);
                        avatar.setIs_check(1);
                        AccountInfo.setAvatarLink(avatar.getImage_link());
                        AccountInfo.setAvatarType("0");
                        saveResultLiveData.setValue(avatarSaveResultBean);
                    } else if (avatarSaveResultBean.getData().getId() == 10001) {
                        getExceptionIntLiveData().setValue(5);
                    } else {
                        saveResultLiveData.setValue(avatarSaveResultBean);
                    }
                    // For every outcome that has data, a non-empty title is toasted after the
                    // branch above has run.
                    if (!TextUtils.isEmpty(avatarSaveResultBean.getData().getTitle())) {
                        getKMToastLiveData().setValue(avatarSaveResultBean.getData().getTitle());
                    }
                } else if (avatarSaveResultBean != null && avatarSaveResultBean.errors != null && !TextUtils.isEmpty(avatarSaveResultBean.errors.getDetail())) {
                    getKMToastLiveData().setValue(avatarSaveResultBean.errors.getDetail());
                } else {
                    getKMToastLiveData().setValue("服务器异常，请稍后重试～");
                }
            }

        });
    }


    /**
     * Compresses the picked image to the given width and height, then uploads it. The response, or
     * null on failure, lands in uploadResultLiveData.
     */
    public void compressAndUploadAvatar(final String path, final int width, final int height) {
        final Context appContext = AppContextHolder.getContext();
        Observable.just(path)
                .flatMap(new Function<String, Observable<ModifyUserInfoResponse>>() {
                    @Override
                    public Observable<ModifyUserInfoResponse> apply(String filePath) throws Exception {
                        // An empty path goes straight to an error carrying a bare Throwable, so
                        // nothing is compressed or uploaded.
                        if (!TextUtil.isEmpty(filePath)) {

                            String imagePath = filePath;

                            // A path starting with content goes through the Context-based
                            // compressor, with an output name taken from the MD5 of the path, so
                            // the same source always gets the same name. Any other path is
                            // compressed as a file. Both write into the compress directory and
                            // pass 800 as the last argument.
                            if (filePath.startsWith("content")) {
                                String outputPath = filePath;
                                String fileName = MD5Util.string2MD5(outputPath);
                                imagePath = BitmapUtil.CompressImageByQ(appContext, outputPath, StoragePathUtil.getCompressDir(appContext), fileName, width, height, 800);
                            } else {
                                imagePath = BitmapUtil.CompressImage(imagePath, StoragePathUtil.getCompressDir(appContext), width, height, 800);
                            }
                            File file = new File(imagePath);
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                            // The multipart field is named avatar, and the uploaded file name is
                            // the MD5 of the compressed file's name.
                            MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", MD5Util.string2MD5(file.getName()), requestBody);
                            return getPreLoader().uploadAvatar(part);
                        } else {
                            Throwable throwable = new Throwable();
                            return Observable.error(throwable);
                        }
                    }
                })
                .compose(mViewModelManager.getTransformer())
                .compose(RxTransformers.ioToMain())
                .subscribe(new SimpleObserver<ModifyUserInfoResponse>() {

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        // Both failure paths post null, so upload observers can tell failure from
                        // success. The toast shows the server title when there is one, or a fixed
                        // network message.
                        uploadResultLiveData.postValue(null);
                        if (null != errors && TextUtil.isNotEmpty(errors.getTitle())) {
                            getKMToastLiveData().postValue(errors.getTitle());
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        uploadResultLiveData.postValue(null);
                        getKMToastLiveData().postValue("网络异常，请检查后重试");
                    }

                    @Override
                    public void doOnNext(ModifyUserInfoResponse userInfoUploadResponse) {
                        // Success uses setValue, while the failure paths use postValue.
                        uploadResultLiveData.setValue(userInfoUploadResponse);
                    }
                });
    }


    /**
     * Fetches the allowed avatar-change count through the user model. A response error posts null
     * and records the error title; a network error only shows a toast and leaves the count
     * LiveData untouched.
     */
    public void loadAllowModifyCount() {
        mViewModelManager.request(userModel.getAvatarAllowModifyCount())
                .compose(RxTransformers.ioToMain())
                .subscribe(new SimpleObserver<AllowModifyCountResponse>() {
                    @Override
                    public void onResponseError(BaseResponse.Errors error) {
                        super.onResponseError(error);
                        getAllowModifyCountLiveData().postValue(null);
                        // This is assigned after postValue but before the posted value reaches
                        // observers on a later main-thread pass. So an observer that calls
                        // getErrorTitle sees the new title when this callback runs on the main
                        // thread.
                        errorTitle = error.getTitle();
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        getKMToastLiveData().postValue("网络异常，请检查后重试");
                    }

                    @Override
                    public void doOnNext(AllowModifyCountResponse modifyResponse) {
                        getAllowModifyCountLiveData().postValue(modifyResponse);
                    }
                });
    }


    public MutableLiveData<AvatarSaveResultBean> getSaveResultLiveData() {
        return saveResultLiveData;
    }

    /**
     * Creates a preloader on first use if none was injected; later calls return the same instance.
     */
    public UserAvatarChoicePreLoader getPreLoader() {
        if (preLoader == null) {
            preLoader = new UserAvatarChoicePreLoader();
        }
        return preLoader;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public MutableLiveData<ModifyUserInfoResponse> getUploadResultLiveData() {
        return uploadResultLiveData;
    }

    public MutableLiveData<AvatarsListEntity.CategoryListEntity> getCategoryLiveData() {
        return categoryLiveData;
    }

    public MutableLiveData<AllowModifyCountResponse> getAllowModifyCountLiveData() {
        return allowModifyCountLiveData;
    }
}
