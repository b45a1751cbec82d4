package unnamed;

import android.text.TextUtils;

import com.dalsavel.mobad.antifraud.IDecryptListener;
import com.dalsavel.mobad.entity.CheatAdResponse;
import com.dalsavel.mobad.util.encryption.AntiFraudUtils;
import com.torlebex.qmad.qmsdk.model.AdBaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * Turns an ad server answer whose data is encrypted (in its "cheat" field) into the answer of its
 * model: the model when the field is read (the listener hears it), no data when it is absent or
 * cannot be read (the listener hears the failure).
 */
public class DecryptTransformers {

    public static <T> ObservableTransformer<AdBaseResponse<CheatAdResponse>, AdBaseResponse<T>> create(
            final IDecryptListener<T> listener, final Class<T> modelClass) {
        return new ObservableTransformer<AdBaseResponse<CheatAdResponse>, AdBaseResponse<T>>() {
            @Override
            public ObservableSource<AdBaseResponse<T>> apply(Observable<AdBaseResponse<CheatAdResponse>> upstream) {
                return upstream.map(new Function<AdBaseResponse<CheatAdResponse>, AdBaseResponse<T>>() {
                    @Override
                    public AdBaseResponse<T> apply(AdBaseResponse<CheatAdResponse> response) {
                        AdBaseResponse<T> result = new AdBaseResponse<>();
                        result.setParams(response.getParams());
                        CheatAdResponse cheatData = response.getData();
                        String cheat = cheatData == null ? null : cheatData.getCheat();
                        if (TextUtils.isEmpty(cheat)) {
                            return result;
                        }
                        T model = AntiFraudUtils.decodeToModel(cheat, modelClass);
                        result.setData(model);
                        if (listener != null) {
                            if (model != null) {
                                listener.onDecryptSuccess(model);
                            } else {
                                listener.onDecryptFail(cheat);
                            }
                        }
                        return result;
                    }
                });
            }
        };
    }
}
