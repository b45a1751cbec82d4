/*
 * Encrypts an array of strings with EncryptionUtil inside an Observable, scheduled through
 * RxTransformers, and hands the result to an EncryptCallback. The callback receives either the
 * encrypted list or an empty list.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.tools.encryption.EncryptCallback;
import com.torlebex.qmsdk.tools.encryption.EncryptionUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class StringEncryptor {
    public static void encryptAll(@NonNull final String[] strings, @NonNull final EncryptCallback callback) {
        RxTransformers.getInstance().applySchedulers(Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                List<String> result = new ArrayList<>();
                // The output keeps the input order, one entry per input. An exception from any
                // single string fails the whole batch, so no partial list is delivered.
                for (String r:strings) {
                    result.add(EncryptionUtil.encrypt(r));
                }
                return result;
            }
        })).subscribe(new ErrorHandlingSubscriber<List<String>>() {
            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                callback.onResult(Collections.<String>emptyList());
            }

            @Override
            public void doOnNext(List<String> encrypted) {
                // An empty input array gives an empty list here, which is reported the same way as
                // an error.
                if (encrypted != null && encrypted.size() > 0) {
                    callback.onResult(encrypted);
                } else {
                    callback.onResult(Collections.<String>emptyList());
                }
            }
        });
    }
}
