package com.pririvo.pace.model;

import java.util.HashMap;

/**
 * The projects of the create-lead form, by name to id. The map is null until set.
 */
public class Create_Lead_Project_Model {

	HashMap<String,String> mProjectHashMap;

	public void setmProjectHashMap(HashMap<String, String> mProjectHashMap) {
		this.mProjectHashMap = mProjectHashMap;
	}
}
