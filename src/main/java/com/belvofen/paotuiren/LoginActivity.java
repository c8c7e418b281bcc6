/*
 * Collects a phone number and password, posts them to the login endpoint through NetUtils, and
 * handles the server reply in callBack. On status 0 it reads the runner object from the last
 * returned data entry, stores its id in MyApplication and in shared preferences together with an
 * "isfirst" flag of "false", then closes. When started with tag "first" from MainActivity, leaving
 * by the back key or back button, or by a successful login, finishes the first activity in
 * MyApplication.activitiesToReopen and starts a new MainActivity. That new MainActivity shows the
 * home tab after a cancel and the personal tab after a login.
 */
package com.belvofen.paotuiren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.entity.DataInfo;
import com.belvofen.paotuiren.entity.ReturnInfo;
import com.belvofen.paotuiren.entity.RunnerInfo;
import com.belvofen.paotuiren.tools.JsonUtils;
import com.belvofen.paotuiren.tools.NetUtils;
import com.belvofen.paotuiren.tools.SharedPreferencesUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆模块
 */
@SuppressLint("ShowToast")
public class LoginActivity extends Activity implements
		android.view.View.OnClickListener,NetUtils.NetCallBack {
	EditText mloginUserName_edt;
	EditText mloginPwd_edt;
	Button mlogin_btn;
	TextView mrigist_tv;
	TextView mforgetPwd_tv;
	private RelativeLayout mloginback_rel;
	private MyApplication myApp;
	/**
	 * Intent extra; "first" means the screen was opened from MainActivity's personal tab and must
	 * rebuild MainActivity on exit.
	 */
	private String tag;
	private JsonUtils jsonUtils;
	private NetUtils netUtils;
	private SharedPreferencesUtils sharedUtils;
	/**
	 * Replaced on every callBack; only its last element is read.
	 */
	private List<ReturnInfo> returnList = new ArrayList<ReturnInfo>();


	/**
	 * These lists grow across callbacks, and only the last entry of each is used.
	 */
	private List<DataInfo> dataList = new ArrayList<DataInfo>();
	private List<RunnerInfo> userList = new ArrayList<RunnerInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// The helpers are obtained before initView, because initView already reads sharedUtils.
		jsonUtils = JsonUtils.getinstence(LoginActivity.this);
		tag = getIntent().getStringExtra("tag");
		netUtils = NetUtils.getInstence(LoginActivity.this);
		sharedUtils = SharedPreferencesUtils
				.getInstance(LoginActivity.this);
		myApp = (MyApplication) getApplication();
		initView();
	}

	private void initView() {
		mloginback_rel = (RelativeLayout) findViewById(R.id.loginback_rel);
		mloginUserName_edt = (EditText) findViewById(R.id.loginUserName_edt);
		mloginPwd_edt = (EditText) findViewById(R.id.loginPwd_edt);
		mlogin_btn = (Button) findViewById(R.id.login_btn);
		mrigist_tv = (TextView) findViewById(R.id.rigist_tv);
		mforgetPwd_tv = (TextView) findViewById(R.id.forgetPwd_tv);
		mloginback_rel.setOnClickListener(this);
		mlogin_btn.setOnClickListener(this);
		mforgetPwd_tv.setOnClickListener(this);
		mrigist_tv.setOnClickListener(this);
		String phoneNum=sharedUtils.getShared("phoneNum");
		// A stored value of "-1" or null counts as no saved number; otherwise, for example, a
		// stored "13800000000" prefills the user name field.
		if (!"-1".equals(phoneNum) &&phoneNum!=null) {
			mloginUserName_edt.setText(phoneNum);
		}
		
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back keep their default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if ("first".equals(tag)) {
			// Relies on MainActivity having added itself to this list in its onCreate, so index 0
			// is that instance; it is finished and a fresh one is started with the home tab
			// selected.
			myApp.activitiesToReopen.get(0).finish();
			myApp.activitiesToReopen.clear();
			Intent intent = new Intent(LoginActivity.this,
					MainActivity.class);
			intent.putExtra("firstShow", R.id.homepage_rel);
			startActivity(intent);
		}
		finish();
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginback_rel:
			// Same exit path as the back key, so cancelling from the "first" entry also rebuilds
			// MainActivity on the home tab.
			if ("first".equals(tag)) {
				myApp.activitiesToReopen.get(0).finish();
				myApp.activitiesToReopen.clear();
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				intent.putExtra("firstShow", R.id.homepage_rel);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.rigist_tv:
			Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn:
			// Only emptiness is checked, so a field holding just spaces passes.
			if (mloginUserName_edt.getText().toString().length() > 0
					&& mloginPwd_edt.getText().toString().length() > 0 ) {
				String path=Constants.http+Constants.login;
				Map<String,String> params= new HashMap<String, String>();
				params.put("phone", mloginUserName_edt.getText().toString());
				params.put("password", mloginPwd_edt.getText().toString());
                try {
					// This activity is passed as the NetCallBack, and the server reply comes back
					// through callBack(String).
					netUtils.sendPOSTRequest(path, params, "utf-8", this);
				} catch (MalformedURLException e) {
					// Failures are only printed and no message is shown to the user.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			} else {
				Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.forgetPwd_tv:
			Intent intentForget = new Intent(LoginActivity.this,
					CellPhoneTestingActivity.class);
			startActivity(intentForget);
			break;
		}
	}

	/**
	 * Left empty; login uses only callBack(String).
	 */
	public void pullCallback(String result, String url) {
		
	}

	public void callBack(String result) {
		
		returnList = jsonUtils.getReturnList(result);
		// The status of the last ReturnInfo decides the outcome: 0 is success and any other value
		// shows the wrong-credentials toast.
		if (returnList.get(returnList.size()-1).getStatus()==0) {
			Toast.makeText(this, "登陆成功", Toast.LENGTH_LONG)
			.show();
			try {
				JSONArray jay =returnList.get(returnList.size()-1).getData();
			// Each data element becomes a DataInfo holding its runner object and lgCode.
			for (int i = 0; i < jay.length(); i++) {
				JSONObject job=(JSONObject) jay.get(i);
				DataInfo dataInfo = new DataInfo();
				dataInfo.setRunner(job.getJSONObject("runner"));
				dataInfo.setLgCode(job.getString("lgCode"));
				dataList.add(dataInfo);
			}
			// The runner of the last DataInfo is re-parsed from its string form and copied field
			// by field into a RunnerInfo; any missing key throws JSONException.
			JSONObject job= new JSONObject(dataList.get(dataList.size()-1).getRunner().toString());
			RunnerInfo runnerInfo=new RunnerInfo();
			runnerInfo.setCount(job.getInt("count"));
			runnerInfo.setCtime(job.getLong("ctime"));
			runnerInfo.setLevel(job.getInt("level"));
			runnerInfo.setPhone(job.getString("phone"));
			runnerInfo.setRunnerId(job.getInt("runnerId"));
			runnerInfo.setStatus(job.getInt("status"));
			runnerInfo.setUtime(job.getLong("utime"));
			userList.add(runnerInfo);
			myApp.setRunnerId(userList.get(userList.size()-1).getRunnerId());
			// The id is stored as text, for example 42 as "42", and MainActivity parses it back
			// with Integer.parseInt when "isfirst" is "false".
			sharedUtils.addShared("runnerId", userList.get(userList.size()-1).getRunnerId()+"");
			sharedUtils.addShared("isfirst", "false");
			
			if ("first".equals(tag)) {
				myApp.activitiesToReopen.get(0).finish();
				// Only the first entry is removed here, unlike the clear() used on the cancel
				// path.
				myApp.activitiesToReopen.remove(0);
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				// After a login the new MainActivity opens on the personal tab.
				intent.putExtra("firstShow", R.id.myInformation_rel);
				startActivity(intent);
			}
			finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this, "用户名或密码错误", Toast.LENGTH_LONG)
			.show();
		}
		
	}

	@Override
	public void jsonCallBack(JSONObject result) {
		
	}

	
}
