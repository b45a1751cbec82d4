/*
 * Builds the user-account requests. Most request methods fill a request entity, serialize it with
 * FormRequestBody.create, pass the body to a UserServiceApi call, and return the Observable
 * without subscribing. Fetching user info and tourist login go through
 * mModelManager.handleResponse instead. When the response carries data, they save the user info,
 * clear the comment cache and post a bookshelf refresh event. Local profile values such as phone,
 * avatar and nicknames are read and written through UserRepository. There are two UserServiceApi
 * references: userServiceApi is created with the instance, and userServerApi is created lazily by
 * getUserServerApi, which the two handleResponse flows use.
 */
package com.torlebex.qmuser.model;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmuser.model.entity.BindRequestEntity;
import com.torlebex.qmuser.model.entity.CaptchaEntity;
import com.torlebex.qmuser.model.entity.ModifyNicknameRequestEntity;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.model.net.UserServiceApi;
import com.torlebex.qmuser.model.response.AllowModifyCountResponse;
import com.torlebex.qmuser.model.response.BindResponse;
import com.torlebex.qmuser.model.response.CaptchaResponse;
import com.torlebex.qmuser.model.response.CheckNicknameResponse;
import com.torlebex.qmuser.model.response.ModifyNicknameResponse;
import com.torlebex.qmuser.model.response.SendCaptchaResponse;
import com.torlebex.qmuser.model.response.UserInfoResponse;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import unnamed.BookVipStatistics;
import unnamed.ServiceManager;
import unnamed.UserRepository;
import unnamed.GsonProvider;
import unnamed.BaseViewModel;
import unnamed.AppContext;
import unnamed.CommentUtils;
import unnamed.AppPreferences;
import unnamed.ErrorHandlingSubscriber;
import unnamed.FormRequestBody;
import unnamed.UserInfoHelper;

@NBSInstrumented

/**
 * 用户类model层
 */
public class UserModel extends BaseViewModel {
    /**
     * Filled on first use by getUserServerApi and read only through that getter.
     */
    private UserServiceApi userServerApi;

    public UserRepository userRepository = new UserRepository();

    /**
     * Created when the instance is built. The methods that return the raw API stream use this
     * reference.
     */
    public UserServiceApi userServiceApi = mModelManager.createService(UserServiceApi.class);

    /**
     * 绑定账号
     */
    public Observable<BindResponse> bindAccount(String phone, String verify, String type, String bind_type, String ori_phone, String ori_verfiy) {
        // Only the six fields passed in are set on the entity; everything else keeps the entity's
        // defaults.
        BindRequestEntity bindRequestEntity = new BindRequestEntity();
        bindRequestEntity.setPhone(phone);
        bindRequestEntity.setVerify(verify);
        bindRequestEntity.setType(type);
        bindRequestEntity.setBind_type(bind_type);
        bindRequestEntity.setOri_phone(ori_phone);
        bindRequestEntity.setOri_verify(ori_verfiy);
        FormRequestBody formRequestBody = new FormRequestBody();
        // The return value of create is ignored; the same formRequestBody instance, now filled
        // from the entity, is what goes to the API.
        formRequestBody.create(bindRequestEntity);
        return userServiceApi.bindAccount(formRequestBody);
    }

    /**
     * 校验是否需要弹出图片验证码接口
     *
     * @param phoneNumber 手机号
     * @return observable
     */
    public Observable<CaptchaResponse> checkCaptchaOpen(String phoneNumber) {
        // The argument goes straight into the entity's encrypted-phone field, with no
        // transformation here.
        UserEntity userEntity = new UserEntity();
        userEntity.setEncryptPhone(phoneNumber);
        FormRequestBody formRequestBody = new FormRequestBody();
        formRequestBody.create(userEntity);
        return userServiceApi.checkCaptchaOpen(formRequestBody);
    }


    /**
     * 校验昵称
     *
     * @param nickName 昵称
     * @return observable
     */
    public Observable<BaseGenericResponse<CheckNicknameResponse>> checkNickname(String nickName) {
        // Uses the same request entity as modifyNickname, so a check and the later change send the
        // nickname under the same field.
        ModifyNicknameRequestEntity modifyNicknameRequestEntity = new ModifyNicknameRequestEntity();
        modifyNicknameRequestEntity.setNickname(nickName);
        FormRequestBody formRequestBody = new FormRequestBody();
        formRequestBody.create(modifyNicknameRequestEntity);
        return userServiceApi.checkNickname(formRequestBody);
    }


    /**
     * 绑定手机百签
     */
    public Observable<BindResponse> doBindAccount(String type, String bind_type, String bind_code, String bind_uid, String oneClickBindToken) {
        // Unlike bindAccount, this request sets no phone or verify code. The bind is described
        // only by the type, bind type, bind code, bind uid and one-click token.
        BindRequestEntity bindRequestEntity = new BindRequestEntity();
        bindRequestEntity.setType(type);
        bindRequestEntity.setBind_type(bind_type);
        bindRequestEntity.setBind_code(bind_code);
        bindRequestEntity.setBind_uid(bind_uid);
        bindRequestEntity.setOneClickBindToken(oneClickBindToken);
        FormRequestBody formRequestBody = new FormRequestBody();
        formRequestBody.create(bindRequestEntity);
        return userServiceApi.doBindAccount(formRequestBody);
    }

    /**
     * 解析数据，转换保存
     */
    private void getInfoSuccess(@NonNull UserInfoResponse userInfoResponse) {
        // A response without data is skipped silently: nothing is saved and no event is posted.
        // getUserInfo still maps such a response to true.
        if (userInfoResponse.getData() != null) {
            UserInfoHelper.saveUserInfo(userInfoResponse, false);
            // clearCache runs before refreshCommentCache, so the refresh starts from an emptied
            // cache.
            CommentUtils.clearCache();
            //同步赠币余额到评论里面
            CommentUtils.refreshCommentCache();
            // 触发书架刷新
            BookVipStatistics.post(331780, null);
            // The open id is stored under a fixed preference key, and it is overwritten on every
            // successful info fetch.
            AppPreferences.getPreferenceStore().putString("WEI_XIN_OPEN_ID", userInfoResponse.getData().getWoi());
            // The reader background object is stored as a JSON string. If that object is null,
            // Gson writes the text "null".
            ServiceManager.getReaderBookShelfService().saveWallPaperInfo(GsonProvider.getInstance().getGson().toJson(userInfoResponse.getData().getReader_background()));
        }
    }

    /**
     * 获取个人信息
     */
    public Disposable getUserInfo() {
        // Subscribes immediately and returns the Disposable, so the caller owns cancelling it. The
        // mapped Boolean is always true and doOnNext ignores it. The call exists for the side
        // effects in getInfoSuccess, and errors go to ErrorHandlingSubscriber.
        return mModelManager.handleResponse(getUserServerApi().getUserInfo())
                .map(new Function<UserInfoResponse, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull UserInfoResponse userInfoResponse) throws Exception {
                        getInfoSuccess(userInfoResponse);
                        return true;
                    }
                })
                .subscribeWith(new ErrorHandlingSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean userInfo) {

                    }
                });
    }

    /**
     * 获取用户隐藏的手机号
     */
    public String getUserHintPhone() {
        // Masks the middle of the stored phone number. For example, "13812345678" becomes "138" +
        // "****" + "5678", because substring(7) keeps everything from index 7 on. An
        // eight-character value "12345678" gives "123****8". A value of seven characters or fewer
        // gives an empty string.
        String phone = userRepository.getUserPhone();
        if (phone.length() > 7) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        } else {
            return "";
        }

    }

    public UserServiceApi getUserServerApi() {
        // Creates the service on the first call and returns the same instance on later calls.
        if (userServerApi == null) {
            userServerApi = mModelManager.createService(UserServiceApi.class);
        }
        return userServerApi;
    }

    /**
     * Delegates to UserRepository, which keeps the send time keyed by send type and phone.
     */
    public void saveSendCaptchaTime(String sendType, String phone) {
        userRepository.saveSendCaptchaTime(sendType, phone);
    }


    public String getUserPhone() {
        return userRepository.getUserPhone();
    }

    public void updateUserPhone(String phone) {
        userRepository.updateUserPhone(phone);
    }

    public void updateUserAvatar(String avatarUrl) {
        userRepository.updateUserAvatar(avatarUrl);
    }

    public void updateNickName(String nickName) {
        userRepository.updateNickName(nickName);
    }

    public void updateWechatNickname(String wechatNickname) {
        userRepository.updateWechatNickname(wechatNickname);
    }


    /**
     * 游客登陆
     */
    public Observable<Boolean> loginTourist() {
        UserEntity userEntity = new UserEntity();
        // The current gender from UserInfoHelper is sent with the tourist login request.
        userEntity.setGender(UserInfoHelper.getGender());
        FormRequestBody formRequestBody = new FormRequestBody();
        formRequestBody.create(userEntity);
        return mModelManager.handleResponse(getUserServerApi().loginTourist(formRequestBody))
                .map(new Function<UserInfoResponse, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull UserInfoResponse userInfoResponse) throws Exception {
                        // The stream emits false when the response has no data, so subscribers can
                        // tell a login that saved nothing from one that did.
                        if (userInfoResponse.getData() != null) {
                            UserInfoHelper.saveUserInfo(userInfoResponse, false);
                            CommentUtils.clearCache();
                            // 触发书架刷新
                            BookVipStatistics.post(331780, "remove_mine_cache");
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 修改昵称
     */
    public Observable<ModifyNicknameResponse> modifyNickname(String nickname) {
        ModifyNicknameRequestEntity modifyNicknameRequestEntity = new ModifyNicknameRequestEntity();
        modifyNicknameRequestEntity.setNickname(nickname);
        FormRequestBody formRequestBody = new FormRequestBody();
        formRequestBody.create(modifyNicknameRequestEntity);
        return userServiceApi.modifyNickname(formRequestBody);
    }

    /**
     * 发送验证码
     *
     * @param encryptPhone 加密后的手机号码
     * @param rid          后台返回的图片验证码id
     * @param type         类型
     * @return observable
     */
    public Observable<SendCaptchaResponse> sendCaptcha(String encryptPhone, String rid, String type) {
        CaptchaEntity captchaEntity = new CaptchaEntity();
        captchaEntity.setEncryptPhone(encryptPhone);
        // rid identifies the image captcha the server returned earlier, and it is sent together
        // with the encrypted phone and type.
        captchaEntity.setRid(rid);
        captchaEntity.setType(type);
        FormRequestBody formRequestBody = new FormRequestBody();
        formRequestBody.create(captchaEntity);
        return userServiceApi.sendCaptcha(formRequestBody);
    }

    /**
     * 更改绑定手机号的时候校验手机号
     *
     * @param phone  手机号
     * @param verify 验证码
     * @return observable
     */
    public Observable<BindResponse> validatePhone(String phone, String verify) {
        // Only phone and verify are set; the bind type and original-phone fields stay at their
        // defaults.
        BindRequestEntity bindRequestEntity = new BindRequestEntity();
        bindRequestEntity.setPhone(phone);
        bindRequestEntity.setVerify(verify);

        FormRequestBody formRequestBody = new FormRequestBody();
        formRequestBody.create(bindRequestEntity);
        return userServiceApi.validatePhone(formRequestBody);
    }


    public boolean modifyNikeShowed() {
        // Reads a flag from the general cache and returns false when the key has never been
        // written.
        return this.obtainGeneralCache(AppContext.getContext()).getBoolean("MODIFY_NICKNAME_SHOWN", false);
    }

    /**
     * 获取今日还可以修改用户头像的次数
     */
    public Observable<AllowModifyCountResponse> getAvatarAllowModifyCount() {
        // A request with no body. The count is computed by the server, and nothing here caches it.
        return userServiceApi.getAvatarAllowModifyCount();
    }

    /**
     * 获取今日还可以修改用户昵称的次数
     */
    public Observable<AllowModifyCountResponse> getNicknameAllowModifyCount() {
        return userServiceApi.getNicknameAllowModifyCount();
    }
}
