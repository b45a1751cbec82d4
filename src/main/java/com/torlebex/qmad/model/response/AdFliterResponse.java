/*
 * Carries a server response whose data is a Serializable object holding a version string and two
 * string lists, a plain dictionary and a white list.
 */
package com.torlebex.qmad.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdFliterResponse extends BaseResponse {

	private AdFilter data;

	public AdFilter getData() {
		return data;
	}

	public void setData(AdFilter data) {
		this.data = data;
	}

	public static class AdFilter implements Serializable{

		private List<String> dict;
		private String version;
		private List<String> white_dict;

		/**
		 * When the list was never set, each call returns a fresh empty list, so adding to it
		 * stores nothing in this object; the white list getter works the same way.
		 */
		public List<String> getDict() {
			return dict==null?new ArrayList<>():dict;
		}
		public List<String> getWhite_dict(){
			return white_dict==null?new ArrayList<>():white_dict;
		}
		public String getVersion() {
			return version;
		}

		public void setDict(List<String> dict) {
			this.dict = dict;
		}

		public void setVersion(String version) {
			this.version = version;
		}
		public void setWhite_dict(List<String> white_dict) {
			this.white_dict = white_dict;
		}
	}
}
