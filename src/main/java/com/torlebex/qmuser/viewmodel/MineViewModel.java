/*
 * Loads the user-center page data, turns it into display entities and keeps page state, cache and
 * red dots in step. loadMineData sends the request with session, user and channel values. On
 * success, or with the cached copy on failure, the result goes to handleResponse. handleResponse
 * fills a missing function area from a bundled asset, clears the token and user info when the
 * reply reports a logged-out user, maps the response, then posts, stores and caches the mapped
 * result. When a network reply has no usable data, loadErrorData parses a bundled fallback
 * response and runs it through handleResponse again. clearRedPoint runs on a background executor
 * and edits both the cached red-dot list and the function entities held by mineLiveData.
 */
package com.torlebex.qmuser.viewmodel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.model.MineModel;
import com.torlebex.qmuser.model.entity.MineCustomFunctionEntity;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.model.entity.mine_v2.FuncPanelInfo;
import com.torlebex.qmuser.model.entity.mine_v2.FunctionAreaEntity;
import com.torlebex.qmuser.model.entity.mine_v2.MineDataEntityV2;
import com.torlebex.qmuser.model.entity.mine_v2.MineResponseV2;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.functions.Action;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.FastCatExecutor;
import unnamed.AuthHelperProvider;
import unnamed.GsonProvider2;
import unnamed.AdManager2;
import unnamed.PreferenceStore2;
import unnamed.RedPointChecker;
import unnamed.ResponseMapper;
import unnamed.RxTransformers;
import unnamed.SimpleObserver;
import unnamed.UserManager;
import unnamed.UserUtils;
import unnamed.AccountInfo;

@NBSInstrumented
public class MineViewModel extends KMBaseViewModel {

    /**
     * This login value marks a logged-out user. loadMineData also sends it as the channel when no
     * channel is set.
     */
    public static final String LOGGED_OUT_FLAG = "0";

    /**
     * Built on first use by getCache from a store named inside this class.
     */
    public PreferenceStore2 cache;
    /**
     * handleResponse uses this mapper whenever the data is usable, so it must be set before that
     * call. loadMineData sets it before every request.
     */
    public ResponseMapper responseMapper;
    /**
     * Starts as an empty instance rather than null, so callers get an object even before the first
     * load finishes.
     */
    public MineResponseV2 currentResponse = new MineResponseV2();

    @NonNull
    public final MineModel mineModel = new MineModel();

    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

    public final MutableLiveData<MineResponseV2> mineLiveData = new MutableLiveData<>();

    /**
     * Receives 0 only when the bundled fallback asset cannot be read.
     */
    public final MutableLiveData<Integer> errorLiveData = new MutableLiveData<>();

    /**
     * Receives the tabPoint argument of clearRedPoint after a dot of that type has been cleared.
     */
    public final MutableLiveData<Integer> tabPointLiveData = new MutableLiveData<>();


    public MutableLiveData<Integer> getErrorLiveData() {
        return errorLiveData;
    }

    public final MineResponseV2 getCurrentResponse() {
        return currentResponse;
    }

    public MineViewModel() {
        // Registers the model with the base class, as PhoneViewModel does with its UserModel.
        addModel(mineModel);
    }

    /**
     * 请求完成后统一处理
     *
     * @param response 接口返回的响应数据
     */
    public final void handleResponse(MineResponseV2 response) {
        // Data counts as usable only when the response, its data and its user_area are all
        // present. If any of them is missing, a network reply falls back to the bundled error
        // response. A null or unusable cached copy posts nothing.
        if (!(response == null || response.getData() == null || response.getData().getUser_area() ==  null)) {
            MineDataEntityV2 data = response.getData();
            // The user counts as logged out only when base_info.login equals "0" and isErrorData
            // is not "1". A response flagged as error data therefore never clears the session. For
            // example, login "0" with isErrorData "1" leaves the token untouched.
            boolean logout = data.getUser_area() != null && data.getUser_area().getBase_info() != null && !"1".equals(data.getUser_area().getIsErrorData()) && TextUtils.equals(LOGGED_OUT_FLAG, data.getUser_area().getBase_info().getLogin());
            // If reading the fallback asset fails, func_area stays null and processing continues
            // anyway.
            if (data.getFunc_area() == null) {
                data.setFunc_area(loadFallbackFunctionArea());
            }

            //退出登录
            if (AuthHelperProvider.isEnabled() && logout) {
                AccountInfo.setUserToken("");
                AccountInfo.clearUserInfo();
            }

            // Observers, currentResponse and the cache all receive the mapped response, never the
            // raw one.
            MineResponseV2 mineResponse = responseMapper.apply(response);
            mineLiveData.postValue(mineResponse);
            setCurrentResponse(mineResponse);
            mineModel.saveMineResponseCacheDataV2(mineResponse);
        } else if (response != null && response.isNetData()) {
            loadErrorData();
        }
    }

    /**
     * 加载兜底数据
     */
    public final List<FunctionAreaEntity> loadFallbackFunctionArea() {
        // Reads the asset line by line and joins the lines without separators; JSON treats
        // newlines only as whitespace, so the parse is unaffected. Any failure, such as a missing
        // asset or malformed JSON, makes this method return null.
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager assetManager = AppContextHolder.getContext().getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("myCenterFunctionError.json")))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
            }
            Gson gson = GsonProvider2.getInstance().getGson();
            String json = sb.toString();
            return NBSGsonInstrumentation.fromJson(gson, json, new TypeToken<List<FunctionAreaEntity>>() {
            }.getType());
        } catch (Exception ignored) {

        }
        return null;
    }

    @NonNull
    public PreferenceStore2 getCache() {
        if (cache == null) {
            // The store is fetched once and reused by clearRedPoint on every call.
            cache = mViewModelManager.getPreferenceStore(AppContextHolder.getContext(), "com.xk.qreader");
        }
        return cache;
    }

    @SuppressLint("CheckResult")
    public void loadMineData() {
        // 加载网络数据
        String sessionTime = UserUtils.getOrCreateSessionTime();
        String userId = UserManager.getInstance().getUserId(AppContextHolder.getContext());
        String channel = UserManager.getInstance().getChannel();
        // An empty channel is sent as "0", so the request always carries a channel value.
        if (TextUtil.isEmpty(channel)) {
            channel = LOGGED_OUT_FLAG;
        }

        // A new mapper is created for each load, before the request starts, so handleResponse can
        // map its result.
        responseMapper = new ResponseMapper();
        // Binding through mViewModelManager ties the request to the view model. doAfterTerminate
        // then posts false to loadingLiveData after either success or error, so the loading state
        // always ends.
        mViewModelManager.bind(mineModel.getMineUserData(sessionTime, userId, channel))
                .compose(RxTransformers.applySchedulers())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // 取消动画兜底，统一在doAfterTerminate（终止事件中取消）
                        loadingLiveData.postValue(false);
                    }
                })
                .subscribe(new SimpleObserver<MineResponseV2>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On any error the last cached response is shown instead. If nothing is
                        // cached, handleResponse receives null and posts nothing.
                        MineResponseV2 oldResult = mineModel.getMineResponseCacheDataV2();
                        handleResponse(oldResult);

                    }

                    @Override
                    public void doOnNext(MineResponseV2 result) {
                        handleResponse(result);
                    }

                });
    }

    /**
     * 网络异常时加载默认数据
     */
    public void loadErrorData() {
        // Parses the bundled error response and sends it through handleResponse. Only an
        // IOException is caught here; other exceptions, such as a parse failure, reach the caller.
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager assetManager = AppContextHolder.getContext().getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("myCenterError.json")))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
            }
            Gson gson = GsonProvider2.getInstance().getGson();
            String json = sb.toString();
            MineResponseV2 result = NBSGsonInstrumentation.fromJson(gson, json, MineResponseV2.class);
            handleResponse(result);
        } catch (IOException e) {
            // Only a failure to read the asset posts to errorLiveData, and the value is always 0.
            errorLiveData.postValue(0);
        }
    }

    public MutableLiveData<MineResponseV2> getMineLiveData() {
        return mineLiveData;
    }

    public MutableLiveData<Integer> getTabPointLiveData() {
        return tabPointLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    /**
     * clearRedPoint checks this so the mine tab dot stays visible while an update dot is showing.
     */
    public Boolean isUpdatePointShown() {
        return AdManager2.getInstance().isShowUpdatePoint();
    }

    public final void setCurrentResponse(MineResponseV2 value) {
        currentResponse = value;
    }

    public void clearLoginCache() {
        mineModel.removeCacheDataAfterLogin();
    }

    /**
     * Runs on a FastCatExecutor thread. It removes every cached red dot of this type, saves the list
     * back, hides the mine tab dot when nothing is left and clears the matching function entry's
     * dot. tabPoint is posted only when cached red dot data exists and mapped entities are
     * present.
     */
    public void clearRedPoint(@NonNull final String type, final int tabPoint, final Activity activity) {
        FastCatExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The book_friend dot is a flag in AccountInfo rather than an entry in the cached
                // list, so it is cleared here. The cached list is still processed for the same
                // type afterwards.
                if ("book_friend".equals(type)) {
                    if (AccountInfo.hasBookFriendPoint()) {
                        AccountInfo.setBookFriendPoint(false);
                    }
                }
                PreferenceStore2 cacheManager = getCache();
                RedPointResponse redPointResponse = cacheManager.getObject("KEY_RED_POINT", RedPointResponse.class);
                if (redPointResponse != null && redPointResponse.getData() != null && redPointResponse.getData().getList() != null) {
                    RedPointResponse.Data data = redPointResponse.getData();
                    List<RedPointResponse.RedDot> redDots = data.getList();
                    synchronized (redDots) {
                        Iterator<RedPointResponse.RedDot> iterator = redDots.iterator();
                        while (iterator.hasNext()) {
                            RedPointResponse.RedDot dot = iterator.next();
                            // getMy_center_type is called on every cached dot, so each dot needs a
                            // non-null type.
                            if (dot.getMy_center_type().equals(type)) {
                                iterator.remove();
                                redDots.remove(dot);
                            }
                        }
                    }
                    data.setList(redDots);
                    redPointResponse.setData(data);
                    // The trimmed list is written back under the same key, so later reads no
                    // longer see dots of this type.
                    cacheManager.putObject("KEY_RED_POINT", redPointResponse);
                    // The tab dot is hidden only when no cached dot remains and the update dot is
                    // not showing. If either is still present, the tab dot stays.
                    if (!RedPointChecker.hasRedPoint(redPointResponse) && !isUpdatePointShown()) {
                        AdManager2.getInstance().hideMineTabRedPointByPost(activity);
                    }

                    //更新Tab点位
                    MineResponseV2 mineResponse = getMineLiveData().getValue();
                    if (mineResponse == null) {
                        return;
                    }
                    ArrayList<MineMapEntity> items = mineResponse.getMappedEntities();
                    if (TextUtil.isEmpty(items)) {
                        return;
                    }
                    for (MineMapEntity entity : items) {
                        // Item type 4 carries the function panel. The loop relies on index i in
                        // funcPanelList matching index i in getFuncViewEntities. The cast expects
                        // those entries to be MineCustomFunctionEntity.
                        if (entity.getItemType() == 4) {
                            List<FuncPanelInfo> funcPanelList = entity.getFuncPanelList();
                            if (TextUtil.isNotEmpty(funcPanelList)) {
                                for (int i = 0; i < funcPanelList.size(); i++) {
                                    if (type.equals(funcPanelList.get(i).getType())) {
                                        if (TextUtil.isNotEmpty(entity.getFuncViewEntities())) {
                                            ((MineCustomFunctionEntity) entity.getFuncViewEntities().get(i)).setRedPointType(null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    getTabPointLiveData().postValue(tabPoint);
                }
            }
        });

    }
}
