package com.pririvo.pace.model;

import java.util.HashMap;

/**
 * The cities of the create-lead form, by name to id. The map is null until set.
 */
public class Create_Lead_City_Model {

	HashMap<String,String> mCityHashMap;

	public void setmCityHashMap(HashMap<String, String> mCityHashMap) {
		this.mCityHashMap = mCityHashMap;
	}
}
