/*
 * Forwards runtime-permission results that reach this fragment to one settable listener,
 * unchanged. Because the instance is retained, the listener field survives activity re-creation.
 */
package com.km.social.result;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

@SuppressWarnings({"unused", "WeakerAccess"})
public class PermissionResultFragment extends Fragment {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置Fragment可以被保存，当Activity重建的时候此Fragment也不会被销毁
		setRetainInstance(true);
	}

	public interface PermissionResultListener {
		void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
	}

	// Null means results are still passed to the base class but not forwarded.
	public PermissionResultListener resultListener;


	// The base call runs first, then the listener gets the same three arguments.
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (resultListener != null) {
			resultListener.onPermissionResult(requestCode, permissions, grantResults);
		}
	}

	public void setResultListener(PermissionResultListener resultListener) {
		this.resultListener = resultListener;
	}
}
