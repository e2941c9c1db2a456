/*
 * Holds one logged action: a name, a JSON payload, timestamp strings and an upload flag, through
 * public fields and matching accessors. DBManager.queryActionsByConditions builds instances with
 * the no-argument constructor and the setters. uploaded starts at 0, and getData never returns
 * null.
 */
package net.fennora.carman.common.stats;

import org.json.JSONObject;

public class Action {
	public int _id;
	public String name;
	public JSONObject data;
	public String time;
	public String uploadedTime;
	public int uploaded = 0;
			
	public Action(String action, JSONObject data, String time) {
		this.name = action;
		this.data = data;
		this.time = time;
	}
		
	public Action() {
		
	}
	
	public JSONObject getData() {
		// The empty object is stored before it is returned, so edits the caller makes to the
		// result stay in this Action.
		if(data == null) {
			this.data = new JSONObject();
		}
		return data;
	}
	
	public int getId() {
		return _id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getTime() {
		return time;
	}
	
	public int getUploaded() {
		return uploaded;
	}
	
	public String getUploadedTime() {
		return uploadedTime;
	}
	
	public void setData(JSONObject data) {
		this.data = data;
	}
	
	public void setId(int id) {
		this._id = id;
	}
	
	public void setName(String action) {
		this.name = action;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
	
	public void setUploadedTime(String uploadedTime) {
		this.uploadedTime = uploadedTime;
	}
}
