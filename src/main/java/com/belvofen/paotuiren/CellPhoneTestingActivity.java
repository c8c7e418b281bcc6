/*
 * Runs the phone check of a forgotten-password flow for runners. The user asks for an SMS code,
 * must wait out a one-minute countdown before asking again, and then submits the phone number and
 * code. canSendCode and the CountDownTimer together gate repeat code requests. A successful submit
 * reply stores the runner's id in MyApplication and opens ResetPassWordActivity with the phone
 * number. The activity adds itself to myApp.activityList on create and removes itself on destroy.
 */
package com.belvofen.paotuiren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.entity.DataInfo;
import com.belvofen.paotuiren.entity.ReturnInfo;
import com.belvofen.paotuiren.entity.SecondRunnerInfo;
import com.belvofen.paotuiren.tools.JsonUtils;
import com.belvofen.paotuiren.tools.NetUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
/**
 * 描述：手机验证
 */
public class CellPhoneTestingActivity extends Activity implements
		View.OnClickListener, NetUtils.NetCallBack {
	private RelativeLayout mcellPhoneTestingback_rel;
	private EditText minputTelNum_edt;
	private EditText mauthCode_edt1;
	private Button msendAuthCode_btn;
	private Button mcellPhoneTestingSubmit_btn;
	/**
	 * This is false while a code request's countdown runs, so a second request cannot start.
	 * onFinish sets it back, and so does a submit.
	 */
	private boolean canSendCode = true;
	private MyApplication myApp;
	private List<SecondRunnerInfo> runnerList = new ArrayList<SecondRunnerInfo>();
	private List<ReturnInfo> returnList = new ArrayList<ReturnInfo>();
	/**
	 * Replies append to these lists and this class never clears them, so each read takes the last
	 * element.
	 */
	private List<DataInfo> dataList = new ArrayList<DataInfo>();

	private NetUtils netUtils;
	private JsonUtils jsonUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cellphonetesting);

		myApp = (MyApplication) getApplication();
		jsonUtils = JsonUtils.getinstence(this);
		netUtils = NetUtils.getInstence(this);
		// Paired with the remove in onDestroy, so the shared list does not keep holding this
		// screen after it is destroyed.
		myApp.activityList.add(this);
		initView();
	}

	private void initView() {
		mcellPhoneTestingback_rel = (RelativeLayout) findViewById(R.id.cellPhoneTestingback_rel);
		minputTelNum_edt = (EditText) findViewById(R.id.inputTelNum_edt);
		mauthCode_edt1 = (EditText) findViewById(R.id.authCode_edt1);
		msendAuthCode_btn = (Button) findViewById(R.id.sendAuthCode_btn);
		mcellPhoneTestingSubmit_btn = (Button) findViewById(R.id.cellPhoneTestingSubmit_btn);

		mcellPhoneTestingback_rel.setOnClickListener(this);
		msendAuthCode_btn.setOnClickListener(this);
		mcellPhoneTestingSubmit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.cellPhoneTestingback_rel:
			finish();
			break;

		case R.id.sendAuthCode_btn:
			if (canSendCode) {
				canSendCode = false;

				// 发送验证码
				String url = Constants.http + Constants.regist + "?"
						+ "phone=" + minputTelNum_edt.getText().toString() + "&"
						+ "opt=user_forget_pwd" + "&" + "type=runner";
				// The phone text is appended as typed, with no check, so an empty field still
				// sends a request. opt and type are fixed to the forgotten-password and runner
				// values.
				netUtils.getPullString(this, url);

				// 倒数一分钟
				CountDownTimer timer = new CountDownTimer(60000, 1 * 1000) {
					// Runs about once a second for 60 seconds. Integer division truncates, so
					// 45500 ms left shows as "45秒后重发". The button is disabled again on every tick.
					@Override
					public void onTick(long millisUntilFinished) {
						msendAuthCode_btn.setEnabled(false);
						msendAuthCode_btn
								.setBackgroundResource(R.drawable.rect_gray2);
						msendAuthCode_btn.setText(millisUntilFinished / 1000
								+ "秒后重发");
					}

					@Override
					public void onFinish() {
						canSendCode = true;
						// The button's state, background and text are restored only here; submit
						// resets the flag but leaves the button as the timer set it.
						msendAuthCode_btn.setEnabled(true);
						msendAuthCode_btn
								.setBackgroundResource(R.drawable.login_btn);
						msendAuthCode_btn.setText("重新发送");
					}
				};
				timer.start();
			}
			break;

		case R.id.cellPhoneTestingSubmit_btn:
			canSendCode = true;

			// 提交验证码
			String url = Constants.http + Constants.forgetPwdVcode;
			// The phone and code go as GET parameters with the "utf-8" charset name. A URL or IO
			// failure is only printed, so the user sees no message.
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", minputTelNum_edt.getText().toString());
			params.put("vcode", mauthCode_edt1.getText().toString());
			try {
				netUtils.sendGETRequest(url, params, "utf-8", this);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			break;

		}

	}

	@Override
	public void callBack(String result) {
		// Status and message come from the last parsed entry, so the reply must yield at least
		// one; both branches toast the server's msg.
		returnList = jsonUtils.getReturnList(result);

		if (returnList.get(returnList.size() - 1).getStatus() == 0)// 请求成功
		{
			Toast.makeText(this,
					returnList.get(returnList.size() - 1).getMsg(),
					Toast.LENGTH_LONG).show();

			JSONArray jay = returnList.get(returnList.size() - 1).getData();
			try {

				// Each data element must carry lgCode and a runner object. lgCode is kept in
				// DataInfo but is not read again in this class.
				for (int i = 0; i < jay.length(); i++) {
					JSONObject job = (JSONObject) jay.get(i);
					DataInfo dataInfo = new DataInfo();
					dataInfo.setLgCode(job.getString("lgCode"));
					dataInfo.setRunner(job.getJSONObject("runner"));
					dataList.add(dataInfo);
				}

				// Reads the last runner appended. If this reply's data was empty, an earlier
				// reply's runner is used, and with none at all get(size - 1) throws.
				JSONObject job = dataList.get(dataList.size() - 1).getRunner();
				SecondRunnerInfo runner = new SecondRunnerInfo();
				runner.setPhone(job.getString("phone"));
				runner.setRunnerId(job.getInt("runnerId"));

				runnerList.add(runner);

				// ChangeNickNameActivity, IDCardActivity and AlipayAccountNumberActivity read this
				// id from MyApplication in their onCreate, so it must be set before they start.
				myApp.setRunnerId(runnerList.get(runnerList.size() - 1)
						.getRunnerId());

				// 定义Intent对象
				Intent intent = new Intent(CellPhoneTestingActivity.this,
						ResetPassWordActivity.class);
				// 设置Intent传递参数
				intent.putExtra("phoneNumber", minputTelNum_edt.getText()
						.toString());

				// This screen stays open beneath ResetPassWordActivity. A JSONException thrown
				// before this line skips the navigation and leaves only a stack trace.
				startActivity(intent);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(this,
					returnList.get(returnList.size() - 1).getMsg(),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void jsonCallBack(JSONObject result) {

	}

	@Override
	public void pullCallback(String result, String url) {
		returnList = jsonUtils.getReturnList(result);
		// Only success gets a toast; a failed code request shows nothing.
		if (returnList.get(returnList.size() - 1).getStatus() == 0)// 请求成功
		{
			Toast.makeText(CellPhoneTestingActivity.this, "短信已发送",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		myApp.activityList.remove(this);
		super.onDestroy();
	}
}
