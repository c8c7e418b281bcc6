/*
 * Turns a JSON response string into a one-element list holding a ReturnInfo or ReturnTwoInfo,
 * copying its top-level fields across. Both parsers share one lazily created singleton, and a
 * parse failure yields an empty list instead of an exception.
 */
package com.belvofen.paotuiren.tools;

import android.content.Context;

import com.belvofen.paotuiren.entity.ReturnInfo;
import com.belvofen.paotuiren.entity.ReturnTwoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	private static JsonUtils jsonUtils;
	private Context ctx;

	private JsonUtils(Context ctx) {
		super();
		this.ctx = ctx;
	}
	
	/**
	 * The first caller's Context is kept for the life of the process; later calls return the same
	 * instance and ignore their argument.
	 */
	public static JsonUtils getinstence(Context ctx){
		if(jsonUtils==null){
			jsonUtils=new JsonUtils(ctx);
		}
		return jsonUtils;
	}
	
	/* 
	 存储结构的json解析获取list
	 */
	public List<ReturnInfo> getReturnList(String result){
		List<ReturnInfo> list=new ArrayList<ReturnInfo>();
		try {
			JSONObject job=new JSONObject(result);
			ReturnInfo info=new ReturnInfo();
			info.setData(job.getJSONArray("data"));
			info.setMsg(job.getString("msg"));
			info.setStatus(job.getInt("status"));
			info.setTime(job.getLong("time"));			
			// Added only after every key was read, so a missing or mistyped key leaves the list
			// empty rather than holding a half-filled object.
			list.add(info);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return list;
	}
	
	/* 
	 总的json解析获取list
	 */
	public List<ReturnTwoInfo> getReturnTwoList(String result){
		List<ReturnTwoInfo> list=new ArrayList<ReturnTwoInfo>();
		try {
			JSONObject job=new JSONObject(result);
			ReturnTwoInfo info=new ReturnTwoInfo();
			info.setData(job.getJSONArray("data"));
			info.setMsg(job.getString("msg"));
			info.setPage(job.getInt("page"));
			info.setPageSize(job.getInt("pageSize"));
			info.setStatus(job.getInt("status"));
			info.setTime(job.getLong("time"));
			info.setTotalCount(job.getInt("totalCount"));	
			list.add(info);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return list;
	}
	
}
