/*
 * Chains the splash-page privacy dialogs as observables of state codes. showPrivacyDialogIfNeeded
 * emits agreeState or cancelState from the user's choice, or defaultState at once when the view
 * model says no dialog is needed. Its result fed into showRefuseDialogIfNeeded shows the detain
 * dialog only for cancelState and emits refuseState when the user accepts there, passing any other
 * state through unchanged.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.km.app.home.viewmodel.LoadingPrivacyViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.subjects.PublishSubject;

/**
 * 封装splash页开屏页隐私协议逻辑
 */
public class LoadingPrivacyController {
    public FragmentActivity activity;
    public LoadingPrivacyViewModel viewModel;
    public final int defaultState = 0;
    public final int agreeState = 1;
    public final int cancelState = 2;
    public final int refuseState = 3;

    public LoadingPrivacyController(FragmentActivity activity) {
        this.activity = activity;
    }

    public ObservableSource<Integer> showPrivacyDialogIfNeeded() {
        if (getViewModel().needShowPrivacyDialog()) {
            // A PublishSubject drops items sent before anyone subscribes, so the caller must
            // subscribe before the user can tap; onComplete is not called here, so downstream sees
            // only the choice itself.
            PublishSubject<Integer> subject = PublishSubject.create();
            new PrivacyDialog(activity, new PrivacyDialog.PrivacyDialogListener() {
                @Override
                public void onConfirm() {
                    subject.onNext(agreeState);
                }

                @Override
                public void cancel() {
                    subject.onNext(cancelState);
                }
            }).showDialog();
            return subject;
        }
        return Observable.just(defaultState);
    }

    public ObservableSource<Integer> showRefuseDialogIfNeeded(@NonNull int currentState) {
        if (currentState == cancelState) {
            PublishSubject<Integer> subject = PublishSubject.create();
            new PrivacyDetainDialog(activity, new PrivacyDetainDialog.AcceptListener() {
                @Override
                public void onAccept() {
                    subject.onNext(refuseState);
                }
            }).showDialog();
            return subject;
        }
        return Observable.just(currentState);
    }

    public void loadPrivacyState() {
        getViewModel().loadPrivacyState();
    }

    public LoadingPrivacyViewModel getViewModel() {
        // Created on first use and scoped to the activity, so repeated calls share one view model.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(activity).get(LoadingPrivacyViewModel.class);
        }
        return viewModel;
    }
}
