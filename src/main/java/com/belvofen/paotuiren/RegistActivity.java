/*
 * Collects a phone number and password for a runner account, posts them to the registration
 * endpoint and, when the reply reports status 0, opens TestingActivity with the phone number.
 * onClick handles three controls: back finishes the screen, submit disables itself and sends the
 * POST, and the agreement row opens AgreementActivity. NetUtils reports the reply through
 * callBack, which re-enables submit, parses the reply with JsonUtils and judges only the last
 * parsed entry. The activity adds itself to the application's activityList in onCreate and removes
 * itself in onDestroy.
 */
package com.belvofen.paotuiren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.entity.ReturnInfo;
import com.belvofen.paotuiren.tools.JsonUtils;
import com.belvofen.paotuiren.tools.NetUtils;
import com.belvofen.paotuiren.tools.SharedPreferencesUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册
 * @ClassName: RegistActivity 
 */
public class RegistActivity extends Activity implements View.OnClickListener,NetUtils.NetCallBack{
	private RelativeLayout mregistAgreement_rel;	//注册协议
	private RelativeLayout mregistback_rel;	//注册返回键
	private EditText mRegistUserName_edt;		//注册手机号
	private EditText mRegistPwd_edt;	//注册密码
	private Button msubmit_btn;	//提交注册信息
	
	private NetUtils netUtils;		//网络请求工具
	private JsonUtils jsonUtils;	//json解析工具
	private List<ReturnInfo> returnList = new ArrayList<ReturnInfo>();		//注册返回结果
	private MyApplication myApp;	//全局变量
	private SharedPreferencesUtils shared;	//轻量级存储
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		
		myApp = (MyApplication)getApplication();	//获取全局变量
		netUtils = NetUtils.getInstence(this);		//初始化网络请求
		jsonUtils = JsonUtils.getinstence(this);	//初始化json解析
		shared = SharedPreferencesUtils.getInstance(this);	//初始化轻量级存储
		// Kept paired with the removal in onDestroy so the shared list does not keep a finished
		// activity.
		myApp.activityList.add(this);	//添加到全局变量中
		
		initView();		//初始化控件
	}
	
	/**
	 * @Title: initView 
	 * @Description: 初始化控件
	 * @return void
	 */
	private void initView() {
		mregistAgreement_rel = (RelativeLayout)findViewById(R.id.registAgreement_rel);	//用户协议
		mregistback_rel = (RelativeLayout)findViewById(R.id.registback_rel);	//返回键
		mRegistUserName_edt = (EditText)findViewById(R.id.RegistUserName_edt);	//用户名
		mRegistPwd_edt = (EditText)findViewById(R.id.RegistPwd_edt);	//用户密码
		msubmit_btn = (Button)findViewById(R.id.submit_btn);	//提交按钮
		
		mregistback_rel.setOnClickListener(this);
		msubmit_btn.setOnClickListener(this);
		mregistAgreement_rel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 返回键
		 */
		case R.id.registback_rel:
			finish();
			break;
		/**
		 * 提交注册信息
		 */
		case R.id.submit_btn:
			// Blocks a second submission while one is pending; callBack re-enables it, and so do
			// both catch blocks, so a failed send leaves the button usable for a retry.
			msubmit_btn.setEnabled(false);	//提交按钮设置不可点状态
			//拼接url
			String url = Constants.http+Constants.regist;
			//请求数据
			Map<String,String>parmas = new HashMap<String,String>();
			// Values are sent exactly as typed, with no check here, so an empty field goes out as
			// an empty string and the server decides.
			parmas.put("phone",mRegistUserName_edt.getText().toString());	//手机号
			// opt and type are fixed, so this screen only ever requests a runner registration.
			parmas.put("opt","user-reg");		//注册状态
			parmas.put("password",mRegistPwd_edt.getText().toString());		//密码
			parmas.put("type","runner");	//跑腿人状态
			try {
				netUtils.sendPOSTRequest(url,parmas,"utf-8",this);	//发送请求
			} catch (MalformedURLException e) {
				e.printStackTrace();
				msubmit_btn.setEnabled(true);
			} catch (IOException e) {
				e.printStackTrace();
				msubmit_btn.setEnabled(true);
			}
			break;
		/**
		 * 用户协议页面
		 */
		case R.id.registAgreement_rel:
			Intent intent = new Intent(RegistActivity.this,AgreementActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}

	@SuppressLint("ShowToast") @Override
	public void callBack(String result) {
		// Re-enabled before parsing so the user can submit again whatever the outcome.
		msubmit_btn.setEnabled(true);
		// Only the status of the last parsed entry decides the outcome, and 0 means success.
		returnList = jsonUtils.getReturnList(result);	//返回状态
		//判断返回状态code
		if(returnList.get(returnList.size()-1).getStatus()==0){
			//弹出提示信息
			Toast.makeText(RegistActivity.this, "验证码已发送", Toast.LENGTH_LONG).show();
			// Stored before leaving, so the flag is already false when TestingActivity starts.
			shared.addShared("isfirst", "false");
			// The receiving screen must read the phone number under the exact extra key
			// "phongNum".
			Intent intent = new Intent(RegistActivity.this,TestingActivity.class);
			//传递用户名
			intent.putExtra("phongNum", mRegistUserName_edt.getText().toString());
			startActivity(intent);
		}
		else{
			// Every non-zero status shows this same fixed text; the server's own message is not
			// used.
			Toast.makeText(RegistActivity.this, "请输入手机号、密码和操作类型", Toast.LENGTH_LONG).show();
		}
		
	}

	/**
	 * Empty because this screen only sends a POST whose reply arrives in callBack.
	 */
	@Override
	public void pullCallback(String result, String url) {
		
	}
	@Override
	public void jsonCallBack(JSONObject result) {
		
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the shared list drops this instance while it is being
		// torn down.
		myApp.activityList.remove(this);
		super.onDestroy();
	}
}
