/*
 * Load callback: success with wrapped ads or failure with an error, plus access to the next ad
 * params and to cached ads.
 */
package com.torlebex.qmad.qmsdk.ad;

import com.torlebex.qmad.qmsdk.binding.AdParams;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

import java.util.List;

public interface AdxLoadAdListener {

	void onLoadAdSuccess(List<AdResponseWrapper> adList);
	void onLoadAdFailed(QMAdError error);
	List<AdParams> getNextAdParams();
	List<AdResponseWrapper> getCacheAdList();
}
