/*
 * Checks the verification code sent to the phone number passed in as the "phongNum" extra. Submit
 * rejects an empty code and otherwise posts the number and the code to the auth-code endpoint.
 * jsonCallBack shows the server's msg whatever the status. On status 0 it also stores the runner's
 * id and the phone number in shared preferences, sets the id on MyApplication and finishes every
 * activity in myApp.activityList. onCreate registers the screen in that list and onDestroy removes
 * it.
 */
package com.belvofen.paotuiren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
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
import com.belvofen.paotuiren.entity.SecondRunnerInfo;
import com.belvofen.paotuiren.tools.JsonUtils;
import com.belvofen.paotuiren.tools.NetUtils;
import com.belvofen.paotuiren.tools.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestingActivity extends Activity implements View.OnClickListener, NetUtils.NetCallBack {
	private RelativeLayout mTestingback1_rel;
	private TextView mTestingUserName_tv;
	private EditText mTestingAuthCode_edt;
	private Button mTestingSubmit_btn;
	private String phoneNum;//注册手机号码
	private JsonUtils jsonUtils;
	private NetUtils netUtils;
	private List<SecondRunnerInfo> runnerList = new ArrayList<SecondRunnerInfo>();
	private List<ReturnInfo> returnList = new ArrayList<ReturnInfo>();
	private List<DataInfo> dataList = new ArrayList<DataInfo>();
	private SharedPreferencesUtils shared;
	private MyApplication myApp;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_testingactivity);
		netUtils = NetUtils.getInstence(this);
		jsonUtils = JsonUtils.getinstence(this);
		shared = SharedPreferencesUtils.getInstance(this);
		myApp = (MyApplication) getApplication();
		// The key here is "phongNum", not the "phoneNumber" that the password reset screen reads;
		// a sender using any other key leaves phoneNum null, and the label then reads "+86 null".
		phoneNum = getIntent().getStringExtra("phongNum");// 注册电话
		myApp.activityList.add(this);
		initView();
		mTestingUserName_tv.setText("+86 " + phoneNum);
	}

	private void initView() {
		mTestingback1_rel = (RelativeLayout) findViewById(R.id.Testingback1_rel);//返回
		mTestingUserName_tv = (TextView) findViewById(R.id.TestingUserName_tv);//注册手机号码
		mTestingAuthCode_edt = (EditText) findViewById(R.id.TestingAuthCode_edt);//验证码
		mTestingSubmit_btn = (Button) findViewById(R.id.TestingSubmit_btn);//提交
		mTestingback1_rel.setOnClickListener(this);
		mTestingSubmit_btn.setOnClickListener(this);
	}

	@SuppressLint("ShowToast") @Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Testingback1_rel:// 返回
			finish();
			break;
		case R.id.TestingSubmit_btn:// 提交
			String authCode = mTestingAuthCode_edt.getText().toString();
			// Only an empty code is refused locally; a code of any other length goes to the server
			// as typed.
			if (authCode.length() != 0) {
				String url = Constants.http + Constants.authCode;
				netUtils.getPostString(url, this, phoneNum, authCode);
			} else {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("ShowToast") @Override public void callBack(String result) {
	}

	@Override public void pullCallback(String result, String url) {
	}

	@SuppressLint("ShowToast") @Override public void jsonCallBack(JSONObject result) {
		returnList = jsonUtils.getReturnList(result.toString());
		if (returnList.get(returnList.size() - 1).getStatus() == 0) {
			// The server's message is shown on both outcomes, so the user also sees why a code was
			// refused.
			Toast.makeText(this, returnList.get(returnList.size() - 1).getMsg(), Toast.LENGTH_LONG).show();
			JSONArray dataArray = returnList.get(returnList.size() - 1).getData();
			try {
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) dataArray.get(i);
					DataInfo dataInfo = new DataInfo();
					dataInfo.setLgCode(jsonObject.getString("lgCode"));
					dataInfo.setRunner(jsonObject.getJSONObject("runner"));
					dataList.add(dataInfo);
				}
				// Only phone and runnerId are read from the last data element's runner; a missing
				// key throws and skips storing the values and closing the screens.
				JSONObject jsonObject = dataList.get(dataList.size() - 1).getRunner();
				SecondRunnerInfo info = new SecondRunnerInfo();
				info.setPhone(jsonObject.getString("phone"));
				info.setRunnerId(jsonObject.getInt("runnerId"));
				runnerList.add(info);
				// runnerId goes under the same preference key that the password reset screen
				// writes, so whichever flow runs later overwrites the id.
				shared.addShared("runnerId", runnerList.get(runnerList.size() - 1).getRunnerId() + "");
				shared.addShared("phoneNum", phoneNum);
				myApp.setRunnerId(runnerList.get(runnerList.size() - 1).getRunnerId());
				// The list includes this screen, so it closes too; finish() only schedules each
				// close, and the removals in onDestroy come after the loop.
				for (int i = 0; i < myApp.activityList.size(); i++) {
					myApp.activityList.get(i).finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, returnList.get(returnList.size() - 1).getMsg(), Toast.LENGTH_LONG).show();
		}
	}

	@Override protected void onDestroy() {
		// Unregistered before super so the list never holds a destroyed screen.
		myApp.activityList.remove(this);
		super.onDestroy();
	}
}
