/*
 * Wraps another observer and forwards each event to it until disposed. After disposal, errors and
 * completion are dropped, and in any list arriving in onNext each ad wrapper's ad is destroyed, so
 * late results are not left alive.
 */
package com.torlebex.qmad.qmsdk.ad;

import com.torlebex.qmad.ui.base.AdResponseWrapper;

import io.reactivex.Observer;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

/**
 * 描述：在dispose后会销毁收到的广告实例
 */

public class AdDisposableObserver<T> extends DisposableObserver<T> {
	public Observer<T> observer;


	public AdDisposableObserver(Observer<T> observer) {
		this.observer = observer;
	}

	/**
	 * Only lists are handled; other values and elements that are not ad wrappers are ignored.
	 */
	private void clear(T t) {
		if(t instanceof List){
			List ads= (List) t;
			if(ads!=null&&!ads.isEmpty()){
				for (Object object:ads){
					if(object instanceof AdResponseWrapper){
						AdResponseWrapper adResponseWrapper= (AdResponseWrapper) object;
						if(adResponseWrapper.getQMAd()!=null){
							adResponseWrapper.getQMAd().destroy();
						}
					}
				}
			}
		}
	}

	@Override
	public void onComplete() {
		if (!isDisposed()){
			observer.onComplete();
		}
	}

	@Override
	public void onError(Throwable e) {
		if (!isDisposed()){
			observer.onError(e);
		}
	}

	@Override
	public void onNext(T t) {
		if (!isDisposed()){
			observer.onNext(t);
		}else {
			clear(t);
		}
	}

}
