/*
 * Lets a user set a new password for the phone number passed in as the "phoneNumber" extra. The
 * submit button posts that number and the typed password to the reset endpoint. jsonCallBack
 * handles the reply: on status 0 it reads the runner from the last data element, stores its
 * runnerId in MyApplication and in shared preferences, then finishes every activity registered in
 * myApp.activityList. The screen adds itself to that list in onCreate and removes itself in
 * onDestroy, so it closes along with the rest of that flow.
 */
package com.belvofen.paotuiren;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.entity.DataInfo;
import com.belvofen.paotuiren.entity.ResetPwdRunnerInfo;
import com.belvofen.paotuiren.entity.ReturnInfo;
import com.belvofen.paotuiren.tools.JsonUtils;
import com.belvofen.paotuiren.tools.NetUtils;
import com.belvofen.paotuiren.tools.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassWordActivity extends Activity implements View.OnClickListener, NetUtils.NetCallBack {
	private TextView mresetPassWordPhoneNum_tv;
	private EditText minputNewPwd_edt;
	private RelativeLayout mresetPassWordback_rel;
	private Button mresetPassWordsubmit_btn;
	private String phoneNumber;//注册手机号
	private SharedPreferencesUtils shared;
	private List<ResetPwdRunnerInfo> runnerList = new ArrayList<ResetPwdRunnerInfo>();
	private List<ReturnInfo> returnList = new ArrayList<ReturnInfo>();
	private List<DataInfo> dataList = new ArrayList<DataInfo>();
	private MyApplication myApp;
	private NetUtils netUtils;
	private JsonUtils jsonUtils;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resetpassword);
		phoneNumber = getIntent().getStringExtra("phoneNumber");// 获取手机号
		shared = SharedPreferencesUtils.getInstance(this);
		jsonUtils = JsonUtils.getinstence(this);
		myApp = (MyApplication) getApplication();
		netUtils = NetUtils.getInstence(this);
		myApp.activityList.add(this);
		initView();
	}

	private void initView() {
		mresetPassWordback_rel = (RelativeLayout) findViewById(R.id.resetPassWordback_rel);//返回
		mresetPassWordPhoneNum_tv = (TextView) findViewById(R.id.resetPassWordPhoneNum_tv);//手机号码
		minputNewPwd_edt = (EditText) findViewById(R.id.inputNewPwd_edt);//新密码
		mresetPassWordsubmit_btn = (Button) findViewById(R.id.resetPassWordsubmit_btn);//提交
		mresetPassWordback_rel.setOnClickListener(this);
		mresetPassWordsubmit_btn.setOnClickListener(this);
		// The +86 prefix is only for display; the bare number is what gets posted.
		mresetPassWordPhoneNum_tv.setText("+86 " + phoneNumber);// 设置手机号
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetPassWordback_rel:// 返回
			finish();
			break;
		case R.id.resetPassWordsubmit_btn:// 提交
			String url = Constants.http + Constants.resetForgetPwd;
			// The password is sent as typed, with no empty or length check on this side.
			netUtils.getTwoPostString(url, this, phoneNumber, minputNewPwd_edt.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override public void callBack(String result) {
	}

	@Override public void pullCallback(String result, String url) {
	}

	@Override public void jsonCallBack(JSONObject result) {
		returnList = jsonUtils.getReturnList(result.toString());
		// Only the last entry of the parsed list is read; a non-zero status leaves the screen as
		// it is and shows no message.
		if (returnList.get(returnList.size() - 1).getStatus() == 0) {
			JSONArray dataArray = returnList.get(returnList.size() - 1).getData();
			try {
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) dataArray.get(i);
					DataInfo dataInfo = new DataInfo();
					dataInfo.setLgCode(jsonObject.getString("lgCode"));
					dataInfo.setRunner(jsonObject.getJSONObject("runner"));
					dataList.add(dataInfo);
				}
				// Runner fields are read with typed getters, so a missing key or wrong type throws
				// JSONException and skips storing the id and closing the screens.
				JSONObject jsonObject = dataList.get(dataList.size() - 1).getRunner();
				ResetPwdRunnerInfo info = new ResetPwdRunnerInfo();
				info.setCount(jsonObject.getInt("count"));
				info.setCtime(jsonObject.getLong("ctime"));
				info.setLevel(jsonObject.getInt("level"));
				info.setPassword(jsonObject.getString("password"));
				info.setPhone(jsonObject.getString("phone"));
				info.setRunnerId(jsonObject.getInt("runnerId"));
				info.setStatus(jsonObject.getInt("status"));
				info.setUtime(jsonObject.getLong("utime"));
				runnerList.add(info);
				myApp.setRunnerId(runnerList.get(runnerList.size() - 1).getRunnerId());//存储Id
				// Stored as text, e.g. runnerId 42 is saved as "42".
				shared.addShared("runnerId", runnerList.get(runnerList.size() - 1).getRunnerId() + "");
				// finish() does not destroy an activity at once, so the removals in onDestroy
				// happen after this loop and its index stays valid while it runs.
				for (int i = 0; i < myApp.activityList.size(); i++) {
					myApp.activityList.get(i).finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override protected void onDestroy() {
		// Removed here so a finished screen is not finished again by a later loop over the list.
		myApp.activityList.remove(this);
		super.onDestroy();
	}
}
