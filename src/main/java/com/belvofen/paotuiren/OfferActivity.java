/*
 * Lets a runner enter a price and a remark for the order held in MyApplication and send them as an
 * offer to the addPrice endpoint. A key listener lets only digits and '.' into the price field,
 * and a text watcher removes a second '.' or a leading one as they are typed. On commit with a
 * signed-in runner and a non-empty price, the POST is started, the last screen recorded in
 * activitiesToReopen is closed and removed, the registration details screen is opened and this one
 * finishes. The JSON reply is reported in jsonCallBack as a toast.
 */
package com.belvofen.paotuiren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.entity.ReturnInfo;
import com.belvofen.paotuiren.tools.NetUtils;
import com.belvofen.paotuiren.tools.NetUtils.NetCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 报价界面
 */
@SuppressLint("ShowToast")
public class OfferActivity extends Activity implements OnClickListener,NetCallBack {
	private RelativeLayout mOfferActivity_rel1;
	private EditText moffer_edt;
	private EditText mremarkOffer_edt;
	private Button mOfferCommit_btn;
	private MyApplication myApp;
	private NetUtils netUtils;
    /**
     * Collects each parsed POST reply; only the last entry, the one just added, is checked.
     */
    private List<ReturnInfo> returnList = new ArrayList<ReturnInfo>();
	private int runnerId;
	/**
	 * Read only once, in onCreate, so it holds the order id MyApplication had when this screen was
	 * created.
	 */
	private String orderId;
	private InputMethodManager imm;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offer);
		// Kept so the soft keyboard can be hidden when the offer is committed.
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		netUtils = NetUtils.getInstence(this);
		myApp = (MyApplication) getApplication();
		runnerId = myApp.getRunnerId();
		orderId = myApp.getOrderId();
		initView();
		
	}


	@SuppressLint("ShowToast")
	private void initView() {
		mOfferActivity_rel1 = (RelativeLayout) findViewById(R.id.OfferActivity_rel1);
		moffer_edt = (EditText) findViewById(R.id.offer_edt);
		mremarkOffer_edt = (EditText) findViewById(R.id.remarkOffer_edt);
		mOfferCommit_btn = (Button) findViewById(R.id.OfferCommit_btn);
		mOfferActivity_rel1.setOnClickListener(this);
		mOfferCommit_btn.setOnClickListener(this);
		moffer_edt.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				// TYPE_CLASS_PHONE asks the system for a phone-style keypad; the characters
				// actually accepted come from getAcceptedChars.
				return InputType.TYPE_CLASS_PHONE;
			}

			@Override
			protected char[] getAcceptedChars() {
				// No minus sign or comma is accepted, so a price can never be negative or use a
				// comma as separator.
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8',
						'9', '0', '.' };
				return numberChars;
			}
		});

		//设置监听
		moffer_edt.addTextChangedListener(new TextWatcher() {
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The offer may hold one '.' at most and may not start with '.'. A second '.' is
				// dropped where it was typed (start + count - 1): for "12.5." that is index 4, giving
				// "12.5". A leading '.' is dropped from the front. Each setText shortens the text by
				// one and triggers this watcher again, so the re-entry ends.
				if (moffer_edt.getText().toString().indexOf(".") >= 0) {
					// 通过"."出现的位置来判断.的位数

					if (moffer_edt.getText().toString()
							.indexOf(".",
									moffer_edt.getText().toString()
											.indexOf(".") + 1) > 0) {
						// 已经输入.的情况下已经输入.就不能再输入
						Toast.makeText(OfferActivity.this, "已经输入\".\"不能重复输入",
								Toast.LENGTH_LONG).show();
						//通过截取后面的一个字符实现在已经小数点的情况下用户再也输入不了小数点
						moffer_edt.setText(moffer_edt.getText().toString().substring(0, start + count - 1) + moffer_edt.getText().toString().substring(start + count));
						// setText moves the cursor to the start, so it is put back where the '.' was
						// typed, or at the end if the watcher's re-entry shortened the text further.
						moffer_edt.setSelection(Math.min(start + count - 1, moffer_edt.getText().length()));
					}
					// Checked on the text as it stands after any duplicate-dot removal; for ".5"
					// the result is "5" with the cursor at the start.
					if (moffer_edt.getText().toString().indexOf(".") == 0) {
						// 假如第一位为.的情况,给予提示并且不会出现点
						Toast.makeText(OfferActivity.this, "\".\"不能作为开头",
								Toast.LENGTH_LONG).show();
						moffer_edt.setText(moffer_edt.getText().toString().substring(1));
						moffer_edt.setSelection(0);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.OfferActivity_rel1:
			finish();
			break;
		case R.id.OfferCommit_btn:
			// Re-read on each tap so that a login made after this screen opened, such as through
			// the login screen started below, is seen.
			runnerId = myApp.getRunnerId();
			imm.hideSoftInputFromWindow(moffer_edt.getWindowToken(), 0); //隐藏系统软键盘
			// A runner id of 0 counts as not signed in and sends the user to the login screen
			// instead.
			if(runnerId != 0){
				// The empty check keeps Double.parseDouble from failing on an empty string; under
				// the watcher's rules a value such as "12." still parses, to 12.0.
				if (!"".equals(moffer_edt.getText().toString())) {
					// Disabled before the request so a second tap cannot send the offer again
					// while the screen closes.
					mOfferCommit_btn.setEnabled(false);
					String url = Constants.http + Constants.addPrice;
					// Arguments go in the order runner id, remark, order id, price, with the price
					// parsed to a double here.
					netUtils.getPostString(url,OfferActivity.this,runnerId,mremarkOffer_edt.getText().toString(),orderId,Double.parseDouble(moffer_edt.getText().toString()));

					// Finishes and drops the most recently recorded activity in activitiesToReopen. The
					// list must not be empty.
					myApp.activitiesToReopen.get(myApp.activitiesToReopen.size()-1).finish();
					myApp.activitiesToReopen.remove(myApp.activitiesToReopen.size()-1);
					// Navigation happens right after the request is started, without waiting for
					// its reply.
					Intent intent = new Intent(OfferActivity.this, RegistrationDetailsActivity.class);
					startActivity(intent);//跳转到报名详情
					finish();

				} else {
					Toast.makeText(OfferActivity.this, "报价不能为空", Toast.LENGTH_LONG).show();
				}
			}else{
				Intent intent = new Intent(OfferActivity.this, LoginActivity.class);
				startActivity(intent);//跳转到登录界面
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void callBack(String result) {
		
	}

	@Override
	public void pullCallback(String result, String url) {
		
	}


	@Override
	public void jsonCallBack(JSONObject result) {
		ReturnInfo returnInfo = new ReturnInfo();
		try {
			// getJSONArray, getString, getInt and getLong throw JSONException when a key is
			// missing or cannot be converted; then nothing is added to returnList and no toast
			// appears.
			returnInfo.setData(result.getJSONArray("data"));
			returnInfo.setMsg(result.getString("msg"));
			returnInfo.setStatus(result.getInt("status"));
			returnInfo.setTime(result.getLong("time"));
			returnList.add(returnInfo);
			// Status 0 marks success, as in MyReleaseInformationActivity.
			if(returnList.get(returnList.size()-1).getStatus()==0){
				Toast.makeText(this, "发布成功", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(OfferActivity.this, "发布失败，请稍候重试", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

}
