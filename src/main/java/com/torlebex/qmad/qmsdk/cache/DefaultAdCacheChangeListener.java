/*
 * Reacts to cache changes: each added ad with a non-empty image URL has that image fetched through
 * Fresco ahead of display, and each removed ad, forced or not, has its attached ad object
 * destroyed when present.
 */
package com.torlebex.qmad.qmsdk.cache;

import com.dalsavel.mobad.imageloader.FrescoUtils;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.AppContextHolder;

/**
 * <p> Prefetches images of added ads and destroys removed ads </p>
 */

public class DefaultAdCacheChangeListener implements AdCacheChangeListener<AdResponseWrapper> {

	@Override
	public void addAD( List<AdResponseWrapper> adResponseWrappers ) {
		for (AdResponseWrapper adResponseWrapper : adResponseWrappers) {
			// Null entries and ads without an image URL are skipped.
			if (adResponseWrapper != null && !TextUtil.isEmpty(adResponseWrapper.getImageUrl())) {
				FrescoUtils.saveImageFromUrl(AppContextHolder.getContext(), adResponseWrapper.getImageUrl());
			}
		}
	}

	@Override
	public void removeAd( boolean isForceRemove, AdResponseWrapper adResponseWrapper ) {
		if ( adResponseWrapper != null && adResponseWrapper.getQMAd() != null ) {
			adResponseWrapper.getQMAd().destroy();
		}
	}
}
