/*
 * Shows one order's details and the quotes runners have made on it, from the runner side. onCreate
 * reads the order id and the display strings from MyApplication, shows the loading cover and
 * requests the order by id. callBack rebuilds the runner list from a full reply, while a pull in
 * either direction requests the next page and pullCallback, told apart by the request URL,
 * prepends or appends runners. returnList is replaced by every parsed reply, and its last entry
 * supplies both the status checked and the page for the next pull, so a pull needs one reply
 * already parsed. runnerList is the same object the adapter holds and is only changed in place.
 */
package com.belvofen.paotuiren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belvofen.paotuiren.adapter.RegistrationDetailAdapter;
import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.entity.FindById_DataInfo;
import com.belvofen.paotuiren.entity.FindById_runnerList_Info;
import com.belvofen.paotuiren.entity.OrderInfo;
import com.belvofen.paotuiren.entity.ReturnTwoInfo;
import com.belvofen.paotuiren.tools.JsonUtils;
import com.belvofen.paotuiren.tools.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast") public class RegistrationDetailsActivity extends Activity implements NetUtils.NetCallBack {
	private TextView mRegistrationDetailsPublished_tv, mRegistrationDetailsReleaseHospitalName_tv,
			mRegistrationDetailsInformation_tv, mRegistrationDetailsMsg_tv;//发布时间，医院名，详细信息，通知内容
	private Button moffer_btn;//我来报价
	private ImageView mloading_img;//加载动画
	private RelativeLayout mRegistrationDetailsPublished_rel;//返回
	private FrameLayout mcover_fam;//加载动画
	private Animation anim;//动画加载
	private PullToRefreshListView mRegistrationDetailsActivity_list;//订单详情
	private String publishedTime, detailedInformation, hospitalName, pullDownUrl, pullUpUrl, OrderId;//发布时间，详细信息，医院名，下拉地址，上拉地址，订单编号
	private JsonUtils jsonUtils;
	private NetUtils netUtils;
	/**
	 * Replaced wholesale by each parsed reply; only its last entry is read, for status, data and
	 * page number.
	 */
	private List<ReturnTwoInfo> returnList = new ArrayList<ReturnTwoInfo>();
	/**
	 * Cleared on a full load but only appended to on pulls, so its last entry is always the newest
	 * one parsed.
	 */
	private List<FindById_DataInfo> dataList = new ArrayList<FindById_DataInfo>();
	/**
	 * Grows by one on each successful full load; only the last entry's remark is ever shown.
	 */
	private List<OrderInfo> orderList = new ArrayList<OrderInfo>();
	/**
	 * Handed to the adapter in onCreate, so it is cleared and filled in place and never
	 * reassigned, or the adapter would keep showing the old list.
	 */
	private List<FindById_runnerList_Info> runnerList = new ArrayList<FindById_runnerList_Info>();
	private MyApplication myApp;
	private RegistrationDetailAdapter adapter;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registrationdetails);
		myApp = (MyApplication) getApplication();
		OrderId = myApp.getOrderId();// 接到订单编号
		netUtils = NetUtils.getInstence(this);
		jsonUtils = JsonUtils.getinstence(this);
		initView();
		// The cover stays up until callBack hides it, which it does on success and on failure
		// alike.
		mcover_fam.setVisibility(View.VISIBLE);
		// Unlike the pull requests, this first request carries no page or pageSize.
		String url = Constants.http + Constants.findById + "?roleType=runner" + "&orderId=" + OrderId;
		netUtils.getString(RegistrationDetailsActivity.this, url);
		publishedTime = myApp.getPublishedTime();//接到发布时间
		hospitalName = myApp.getHospitalName();//接到医院名
		detailedInformation = myApp.getDetailedInformation();//接到详细信息
		setContext();
		adapter = new RegistrationDetailAdapter(runnerList, RegistrationDetailsActivity.this);
		mRegistrationDetailsActivity_list.setAdapter(adapter);
		myApp.activitiesToReopen.add(this);
	}

	private void initView() {
		anim = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);//初始化加载动画
		mcover_fam = (FrameLayout) findViewById(R.id.cover_fam);//加载动画布局
		mloading_img = (ImageView) findViewById(R.id.loading_img);//加载动画
		mRegistrationDetailsPublished_rel = (RelativeLayout) findViewById(R.id.RegistrationDetailsPublished_rel);//返回
		mRegistrationDetailsActivity_list =
				(PullToRefreshListView) findViewById(R.id.RegistrationDetailsActivity_list);//listView
		mRegistrationDetailsPublished_tv = (TextView) findViewById(R.id.RegistrationDetailsPublished_tv);//发布时间
		mRegistrationDetailsReleaseHospitalName_tv =
				(TextView) findViewById(R.id.RegistrationDetailsReleaseHospitalName_tv);//医院名
		mRegistrationDetailsInformation_tv = (TextView) findViewById(R.id.RegistrationDetailsInformation_tv);//详细信息
		mRegistrationDetailsMsg_tv = (TextView) findViewById(R.id.RegistrationDetailsMsg_tv);//通知信息
		moffer_btn = (Button) findViewById(R.id.offer_btn);//我来报价
		mloading_img.startAnimation(anim);//加载动画
		moffer_btn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(RegistrationDetailsActivity.this, OfferActivity.class);
				startActivity(intent);
			}
		});
		//返回监听
		mRegistrationDetailsPublished_rel.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				finish();
			}
		});
		mRegistrationDetailsActivity_list.setMode(PullToRefreshBase.Mode.BOTH);//设置listView可上拉刷新可下拉刷新
		mRegistrationDetailsActivity_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			//下拉刷新监听
			@Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// getLoadingLayoutProxy(true, false) returns only the start (top) loading layout;
				// the pull-up listener relabels the end (bottom) one.
				ILoadingLayout label = mRegistrationDetailsActivity_list.getLoadingLayoutProxy(true, false);
				label.setPullLabel("下拉刷新");
				label.setReleaseLabel("释放立即刷新");
				label.setRefreshingLabel("正在刷新");
				// Next page is the last parsed reply's page plus one; e.g. a reply for page 2
				// makes this request page=3&pageSize=10. It reads returnList's last entry, so a
				// reply must already have been parsed.
				pullDownUrl = Constants.http + Constants.findById + "?roleType=runner" + "&orderId=" + OrderId + "&page="
						+ (returnList.get(returnList.size() - 1).getPage() + 1) + "&pageSize=10";
				// pullCallback compares its url argument with pullDownUrl to decide that this
				// reply is prepended.
				netUtils.getPullString(RegistrationDetailsActivity.this, pullDownUrl);
			}

			@Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载监听
				ILoadingLayout label = mRegistrationDetailsActivity_list.getLoadingLayoutProxy(false, true);
				label.setPullLabel("上拉加载");
				label.setReleaseLabel("释放立即加载");
				label.setRefreshingLabel("正在加载");
				// Builds the same page number as pull-down. The separate field pullUpUrl is what marks
				// the result as an append.
				pullUpUrl = Constants.http + Constants.findById + "?roleType=runner" + "&orderId=" + OrderId + "&page="
						+ (returnList.get(returnList.size() - 1).getPage() + 1) + "&pageSize=10";
				netUtils.getPullString(RegistrationDetailsActivity.this, pullUpUrl);
			}
		});
	}

	private void setContext() {
		mRegistrationDetailsPublished_tv.setText(publishedTime);//发布时间
		mRegistrationDetailsReleaseHospitalName_tv.setText(hospitalName);//医院名
		mRegistrationDetailsInformation_tv.setText(detailedInformation);//详细信息
	}

	@SuppressLint("ShowToast") @Override public void callBack(String result) {
		returnList = jsonUtils.getReturnTwoList(result);
		// The status and data are read from the last entry getReturnTwoList returns, so that list
		// must not be empty. Status 0 with an order in data means success.
		if (returnList.get(returnList.size() - 1).getStatus() == 0 && returnList.get(returnList.size() - 1).getData().length() != 0) {
			mcover_fam.setVisibility(View.GONE);//状态码正常时移除加载动画
			// A full load replaces what was shown, so older orders and runners are dropped before
			// the new ones are read.
			if (dataList.size() != 0 || runnerList.size() != 0) {
				//调用刷新方法时，清空dataList与runnerList集合
				dataList.clear();
				runnerList.clear();
			}
			try {
				JSONArray dataArray = returnList.get(returnList.size() - 1).getData();
				// Each data element must hold an order object and a runnerList array, or the
				// getter throws and the rest of the try block, including the remark, is skipped.
				for (int i = 0; i < dataArray.length(); i++) {
					FindById_DataInfo dataInfo = new FindById_DataInfo();
					JSONObject jsonObject = (JSONObject) dataArray.get(i);
					dataInfo.setOrder(jsonObject.getJSONObject("order"));
					dataInfo.setRunnerList(jsonObject.getJSONArray("runnerList"));
					dataList.add(dataInfo);
					//将json中的数据取出来放在创建好的实体类对象中，并放在dataList集合中。
				}
				// Only the last element's order becomes an OrderInfo, and each of its fields is
				// read with a typed getter, so one missing key stops the remark from being shown.
				JSONObject jsonObject = dataList.get(dataList.size() - 1).getOrder();
				OrderInfo info = new OrderInfo();
				info.setDoctorName(jsonObject.getString("doctorName"));
				info.setDoctorType(jsonObject.getString("doctorType"));
				info.setHopeMessage(jsonObject.getString("hopeMessage"));
				info.setHospitalName(jsonObject.getString("hospitalName"));
				info.setKeType(jsonObject.getString("keType"));
				info.setMsgStatus(jsonObject.getInt("msgStatus"));
				info.setOrderId(jsonObject.getString("orderId"));
				info.setRemark(jsonObject.getString("remark"));
				info.setSendTime(jsonObject.getString("sendTime"));
				info.setStatus(jsonObject.getInt("status"));
				orderList.add(info);
				mRegistrationDetailsMsg_tv.setText(orderList.get(orderList.size() - 1).getRemark());//订单
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A runner array whose text is "[]" means no runner has quoted yet; this path only
			// shows a toast and does not call onRefreshComplete.
			if ("[]".equals(dataList.get(dataList.size() - 1).getRunnerList().toString())) {
				Toast.makeText(this, "该订单还没有跑腿人报价", Toast.LENGTH_LONG).show();
			} else {
				// fastjson maps each runner object to FindById_runnerList_Info by turning the
				// org.json array back into text and parsing that.
				runnerList.addAll(JSON.parseArray(dataList.get(dataList.size() - 1).getRunnerList().toString(),
						FindById_runnerList_Info.class));
				adapter.notifyDataSetChanged();
				mRegistrationDetailsActivity_list.onRefreshComplete();
			}
		} else {
			Toast.makeText(this, "请求失败", Toast.LENGTH_LONG).show();
			mcover_fam.setVisibility(View.GONE);
		}
	}

	@SuppressLint("ShowToast") @Override public void pullCallback(String result, String url) {
		// Data elements are appended to dataList, which a pull never clears, and the runners used
		// below are those of the last element added.
		returnList = jsonUtils.getReturnTwoList(result);//将数据赋值给数组
		if (returnList.get(returnList.size() - 1).getStatus() == 0) {//如果状态码为0
			try {
				JSONArray dataArray = returnList.get(returnList.size() - 1).getData();
				for (int i = 0; i < dataArray.length(); i++) {
					FindById_DataInfo dataInfo = new FindById_DataInfo();
					JSONObject jsonObject = (JSONObject) dataArray.get(i);
					dataInfo.setOrder(jsonObject.getJSONObject("order"));
					dataInfo.setRunnerList(jsonObject.getJSONArray("runnerList"));
					dataList.add(dataInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A reply is matched to its direction by comparing the URL it came with against the
			// URL each listener stored last.
			if (url.equals(pullDownUrl)) {
				returnList = jsonUtils.getReturnTwoList(result);
				List<FindById_runnerList_Info> tempList =
						JSON.parseArray(dataList.get(dataList.size() - 1).getRunnerList().toString(),
								FindById_runnerList_Info.class);
				if (tempList.size() != 0) {
					// Index 0 puts the fetched runners above the ones already shown; e.g. three
					// shown plus two fetched lists the two fetched first.
					runnerList.addAll(0, tempList);//下拉刷新时将信息添加在集合的最前面
				} else {
					Toast.makeText(this, "没有最新消息了", Toast.LENGTH_LONG).show();
				}
				adapter.notifyDataSetChanged();//刷新适配器
				mRegistrationDetailsActivity_list.onRefreshComplete();//关闭刷新提示
			}
			if (url.equals(pullUpUrl)) {
				List<FindById_runnerList_Info> tempList =
						JSON.parseArray(dataList.get(dataList.size() - 1).getRunnerList().toString(),
								FindById_runnerList_Info.class);
				if (tempList.size() != 0) {
					// Appended after the runners already shown, so the list grows downward.
					runnerList.addAll(tempList);//上拉加载时将信息添加在集合的最后面
				} else {
					Toast.makeText(this, "没有跟多信息了", Toast.LENGTH_LONG).show();
				}
				adapter.notifyDataSetChanged();
				mRegistrationDetailsActivity_list.onRefreshComplete();
			}
		} else {
			// The refresh indicator is closed on failure too, so the list is not left stuck in its
			// refreshing state.
			Toast.makeText(this, "请求错误", Toast.LENGTH_LONG).show();
			mRegistrationDetailsActivity_list.onRefreshComplete();
		}
	}

	/**
	 * Left empty; nothing on this screen reads a JSONObject reply.
	 */
	@SuppressLint("ShowToast") @Override public void jsonCallBack(JSONObject result) {
	}
}
