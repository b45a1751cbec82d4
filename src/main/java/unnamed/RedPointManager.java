package unnamed;

import android.content.Context;

import com.torlebex.qmservice.app.redpont.RedPointObserver;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * The red points of the user's page and the task center (AdManager2's red point service): asked
 * from the server, kept in the app's store under KEY_RED_POINT (where the user's page reads them)
 * and handed to every subscribed observer.
 */
public class RedPointManager {
    public static final String KEY_RED_POINT = "KEY_RED_POINT";

    /**
     * The red points request.
     */
    public interface RedPointApi {

        @GET("/api/v1/user/red-point")
        @Headers("KM_BASE_URL:main")
        Observable<RedPointResponse> getRedPoint();
    }

    private final List<RedPointObserver> observers = new CopyOnWriteArrayList<>();

    public static RedPointManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final RedPointManager INSTANCE = new RedPointManager();
    }

    public void subscribe(RedPointObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unSubscribe(RedPointObserver observer) {
        observers.remove(observer);
    }

    /**
     * The red points last received, or null before any came.
     */
    public RedPointResponse getRedPointResponse() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : SdkConfigRegistry.getInstance().getDefault(context)
                .getObject(KEY_RED_POINT, RedPointResponse.class);
    }

    public void requestRedPoint() {
        updateRedPoint(false);
    }

    public void refresh() {
        requestRedPoint();
    }

    /**
     * Asks the server again; the answer says whether the task center asked (the home tabs then
     * leave its bubble as it is).
     */
    public void updateRedPoint(final boolean fromHomeTaskCenter) {
        ApiFactory.create(RedPointApi.class).getRedPoint()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<RedPointResponse>() {
                    @Override
                    public void doOnNext(RedPointResponse response) {
                        if (response == null) {
                            return;
                        }
                        response.setFromHomeTaskCenter(fromHomeTaskCenter);
                        save(response);
                        for (RedPointObserver observer : observers) {
                            observer.onUpdate(response);
                        }
                    }
                });
    }

    /**
     * Keeps the red points shown now (the observers' list, as they update it).
     */
    public void updateRedDots(List<RedPointResponse.RedDot> redDots) {
        RedPointResponse response = getRedPointResponse();
        if (response == null) {
            response = new RedPointResponse();
        }
        if (response.getData() == null) {
            response.setData(new RedPointResponse.Data());
        }
        response.getData().setList(redDots);
        save(response);
    }

    private void save(RedPointResponse response) {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            SdkConfigRegistry.getInstance().getDefault(context).putObject(KEY_RED_POINT, response);
        }
    }
}
