/*
 * Lets a runner set a new nickname. Non-empty input is passed with a modify-runner URL for the
 * current runnerId to netUtils.getPostString. The name then goes back to the caller under
 * "NickName" with result code 1, and the screen closes. jsonCallBack parses a server reply: on
 * status 0 it takes the last runner object received and saves that runner's Alipay account, head
 * picture, ID card and name to local storage.
 */
package com.belvofen.paotuiren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.entity.DataInfo;
import com.belvofen.paotuiren.entity.ReturnInfo;
import com.belvofen.paotuiren.entity.RunnerInformationInfo;
import com.belvofen.paotuiren.tools.JsonUtils;
import com.belvofen.paotuiren.tools.NetUtils;
import com.belvofen.paotuiren.tools.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
/**
 * 描述：更改昵称
 */
public class ChangeNickNameActivity extends Activity implements
		View.OnClickListener, NetUtils.NetCallBack {
	private RelativeLayout mchangeNameback_rel;
	private TextView mconfirm_tv;
	private EditText mchangeName_edt;
	private SharedPreferencesUtils shared;
	private int RESULTCODE = 1;// 0:没有返回值 1：修改昵称 2：身份证 3：支付宝

	private List<ReturnInfo> returnList = new ArrayList<ReturnInfo>();
	private List<DataInfo> dataList = new ArrayList<DataInfo>();
	private List<RunnerInformationInfo> runnerList = new ArrayList<RunnerInformationInfo>();
	private JsonUtils jsonUtils;
	private NetUtils netUtils;
	private MyApplication myApp;
	/**
	 * Read once in onCreate from MyApplication, where CellPhoneTestingActivity.callBack, for one,
	 * stores it.
	 */
	private int runnerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changenickname);
		
		shared = SharedPreferencesUtils.getInstance(this);
		jsonUtils = JsonUtils.getinstence(this);
		netUtils = NetUtils.getInstence(this);
		myApp = (MyApplication) getApplication();
		runnerId = myApp.getRunnerId();
		
		initView();
	}

	private void initView() {
		mchangeNameback_rel = (RelativeLayout) findViewById(R.id.changeNameback_rel);
		mconfirm_tv = (TextView) findViewById(R.id.confirm_tv);
		mchangeName_edt = (EditText) findViewById(R.id.changeName_edt);

		mchangeNameback_rel.setOnClickListener(this);
		mconfirm_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changeNameback_rel:
			finish();
			break;

		case R.id.confirm_tv:
			// Empty input shows a toast and keeps the screen open; whitespace alone is accepted.
			if (!"".equals(mchangeName_edt.getText().toString())) {
				String url = Constants.http + Constants.modifyRunner + "?"
						+ "runnerId=" + runnerId;// 修改服务器的昵称
				// Arguments go in the order this, name text, URL. The call is only started, and
				// setResult and finish follow without waiting for a reply.
				netUtils.getPostString(this, mchangeName_edt.getText()
						.toString(), url);

				Intent intent = new Intent(this, MyInforMationActivity.class);
				intent.putExtra("NickName", mchangeName_edt.getText()
						.toString());

				// Only the "NickName" extra and result code 1 reach the caller; setResult makes no
				// use of the class named in the Intent.
				setResult(RESULTCODE, intent);
				finish();
			} else {
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
			}

			break;

		}
	}

	@Override
	public void callBack(String result) {

	}

	@Override
	public void jsonCallBack(JSONObject result) {
		returnList = jsonUtils.getReturnList(result.toString());
		// Status comes from the last parsed entry, which must exist.
		if (returnList.get(returnList.size() - 1).getStatus() == 0)// 请求成功
		{
			if (dataList.size() == 0) {
				dataList.clear();
			}

			JSONArray jay = returnList.get(returnList.size() - 1).getData();
			try {

				// A JSONException in this loop keeps the runners already appended and still lets
				// the block below run.
				for (int i = 0; i < jay.length(); i++) {
					JSONObject job = (JSONObject) jay.get(i);
					DataInfo dataInfo = new DataInfo();
					dataInfo.setRunner(job.getJSONObject("runner"));
					dataList.add(dataInfo);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				// dataList keeps entries from earlier replies, so its last entry is used even if
				// this reply added none. An empty list makes this get throw.
				JSONObject job = dataList.get(dataList.size() - 1).getRunner();
				RunnerInformationInfo runner = new RunnerInformationInfo();
				runner.setBcard(job.getString("bcard"));// 支付宝账号
				runner.setHeadPic(job.getString("headPic"));// 头像
				runner.setIcard(job.getString("icard"));// 身份证
				runner.setName(job.getString("name"));// 昵称
				runner.setRunnerId(job.getInt("runnerId"));// 跑手ID

				runnerList.add(runner);

				// 存储到本地
				String[] key = { "bcard", "headPic", "icard", "name" };
				// Values match keys by index, for example key[3] "name" with getName(). runnerId
				// is parsed above but is not saved.
				String[] values = {
						runnerList.get(runnerList.size() - 1).getBcard(),
						runnerList.get(runnerList.size() - 1).getHeadPic(),
						runnerList.get(runnerList.size() - 1).getIcard(),
						runnerList.get(runnerList.size() - 1).getName(), };

				shared.saveRunner(key, values);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void pullCallback(String result, String url) {

	}
}
