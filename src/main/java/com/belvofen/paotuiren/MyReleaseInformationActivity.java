/*
 * Shows the signed-in runner's orders in a pull-to-refresh list and pages through them from the
 * findRunnerOrder endpoint. onCreate requests the first page for the runner id held by
 * MyApplication, and callBack replaces the list contents with the rows from that reply. Pulling
 * down or up asks for the page after the last one recorded in returnTwoList through getPullString,
 * and pullCallback handles the reply. A pull-down reply is put at the top of the list and a
 * pull-up reply at the bottom. returnTwoList and the two pull URLs are the state shared between
 * the listeners and the callbacks.
 */
package com.belvofen.paotuiren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belvofen.paotuiren.adapter.MyReleaseInformationAdapter;
import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.entity.AllReleaseInformationInfo;
import com.belvofen.paotuiren.entity.ReturnInfo;
import com.belvofen.paotuiren.entity.ReturnTwoInfo;
import com.belvofen.paotuiren.tools.JsonUtils;
import com.belvofen.paotuiren.tools.NetUtils;
import com.belvofen.paotuiren.tools.NetUtils.NetCallBack;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我发布的信息界面
 */
@SuppressLint("ShowToast")
public class MyReleaseInformationActivity extends Activity implements
		OnClickListener,NetCallBack {
	private JsonUtils jsonUtils;
	private NetUtils netUtils;
	private MyApplication myApp;
	/**
	 * Read once in onCreate from MyApplication and put into every request URL, so a later change
	 * of runner is not picked up by this screen.
	 */
	private int runnerId;
	/**
	 * After a pull, only the URL of that pull is set and the other is null, so pullCallback
	 * matches a reply to at most one branch.
	 */
	private String pullDownUrl,pullUpUrl,firstPageUrl;
	/**
	 * Paging state from the last successful reply: the page of its last entry plus one is the next
	 * page asked for. It is emptied at the start of each pullCallback and stays empty if that
	 * reply fails or matches no pull URL.
	 */
	private List<ReturnTwoInfo> returnTwoList = new ArrayList<ReturnTwoInfo>();
	/**
	 * Backing list of the adapter, changed only in place with clear and addAll, so the object
	 * handed to the adapter in onCreate stays the one being filled.
	 */
	private List<AllReleaseInformationInfo> releaseList = new ArrayList<AllReleaseInformationInfo>();
	private List<ReturnInfo> returnList = new ArrayList<ReturnInfo>();
	private MyReleaseInformationAdapter adapter;
	private PullToRefreshListView mmyreleaseInformation_list;
	private RelativeLayout mmyreleaseInformationback_rel;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myreleaseinformation);
		jsonUtils = JsonUtils.getinstence(this);
		netUtils = NetUtils.getInstence(this);
		myApp = (MyApplication) getApplication();
		runnerId = myApp.getRunnerId();
		// Kept in a field because both pull listeners resend it when no paging state exists yet.
		firstPageUrl = Constants.http + Constants.findRunnerOrder + "?runnerId=" + runnerId;
		netUtils.getString(this, firstPageUrl);
		// Built before initView, which attaches it to the list view.
		adapter = new MyReleaseInformationAdapter(releaseList,MyReleaseInformationActivity.this);
		initView();
	}

	private void initView() {
		mmyreleaseInformation_list = (PullToRefreshListView) findViewById(R.id.myreleaseInformation_list);
		mmyreleaseInformationback_rel = (RelativeLayout) findViewById(R.id.myreleaseInformationback_rel);
		mmyreleaseInformationback_rel.setOnClickListener(this);
		// BOTH turns on pull-down (pullCallback, pullDownUrl branch) and pull-up (pullUpUrl branch).
		mmyreleaseInformation_list.setMode(Mode.BOTH);
		mmyreleaseInformation_list
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						ILoadingLayout startLabels = mmyreleaseInformation_list
								.getLoadingLayoutProxy(true, false);
						startLabels.setPullLabel("下拉刷新");
						startLabels.setReleaseLabel("释放立即刷新");
						startLabels.setRefreshingLabel("正在刷新");
						// Until a successful reply has arrived, or after a pull failed,
						// returnTwoList is empty: the first page is loaded again through callBack,
						// which replaces the list.
						if (returnTwoList.size() == 0) {
							netUtils.getString(MyReleaseInformationActivity.this, firstPageUrl);
							// Ends the pull spinner at once, because this request goes through
							// getString, and callBack never calls onRefreshComplete.
							mmyreleaseInformation_list.onRefreshComplete();
							return;
						}
						// Asks for the page after the last one received. If the last reply had
						// page 2, this requests page=3&pageSize=10.
						pullDownUrl = Constants.http + Constants.findRunnerOrder + "?runnerId=" + runnerId + "&page=" + (returnTwoList.get(returnTwoList.size()-1).getPage()+1) + "&pageSize=10";
						// pullCallback tells the two pull requests apart only by comparing its url
						// argument with pullDownUrl and pullUpUrl, so the other pull's URL, which may name the
						// same page, is dropped.
						pullUpUrl = null;
						netUtils.getPullString(MyReleaseInformationActivity.this, pullDownUrl);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						ILoadingLayout endLabels = mmyreleaseInformation_list
								.getLoadingLayoutProxy(false, true);
						endLabels.setPullLabel("上拉加载");
						endLabels.setReleaseLabel("释放立即加载");
						endLabels.setRefreshingLabel("正在加载");
						// Same fallback as the pull-down case when no paging state exists.
						if (returnTwoList.size() == 0) {
							netUtils.getString(MyReleaseInformationActivity.this, firstPageUrl);
							mmyreleaseInformation_list.onRefreshComplete();
							return;
						}
						// Cleared for the same reason pullUpUrl is cleared on pull-down.
						pullDownUrl = null;
						pullUpUrl = Constants.http + Constants.findRunnerOrder + "?runnerId=" + runnerId + "&page=" + (returnTwoList.get(returnTwoList.size()-1).getPage()+1) + "&pageSize=10";
						netUtils.getPullString(MyReleaseInformationActivity.this, pullUpUrl);
					}
				});
		mmyreleaseInformation_list
				.setOnItemClickListener(new OnItemClickListener() {// 设置点击某条的监听器
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}
				});
		// 设置ListView的填充器
		mmyreleaseInformation_list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myreleaseInformationback_rel:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void callBack(String result) {
		returnList = jsonUtils.getReturnList(result);
		// Status 0 marks success, and only the last parsed entry is checked; the reply must parse
		// to at least one entry.
		if(returnList.get(returnList.size()-1).getStatus()==0){
			returnTwoList = jsonUtils.getReturnTwoList(result);
			// Old rows are dropped first so that a repeated first-page load does not show them
			// twice.
			if (releaseList.size() != 0) {
				releaseList.clear();
			}
			// The rows come from the data field of the last paging entry, turned back into JSON
			// text and parsed by fastjson into AllReleaseInformationInfo objects.
			releaseList.addAll(JSON.parseArray(returnTwoList.get(returnTwoList.size()-1).getData().toString(), AllReleaseInformationInfo.class));
			adapter.notifyDataSetChanged();
		}else{
			Toast.makeText(this, "参数不全或错误", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void pullCallback(String result,String url) {
		// Both lists are emptied before the url is checked, so a failed or unmatched reply leaves
		// no paging state and the next pull reloads the first page.
		if(returnList.size() != 0){//如果不为空就清空
			returnList.clear();
		}
		if(returnTwoList.size() != 0){
			returnTwoList.clear();
		}
		if(url.equals(pullDownUrl)){
			returnList = jsonUtils.getReturnList(result);
			if(returnList.get(returnList.size()-1).getStatus()==0){
				returnTwoList = jsonUtils.getReturnTwoList(result);
				List<AllReleaseInformationInfo> tempList = JSON.parseArray(returnTwoList.get(returnTwoList.size()-1).getData().toString(), AllReleaseInformationInfo.class);
				if(tempList.size() != 0){//数据不为空
					// New rows go to the top: with 10 rows shown and 10 received, the received
					// rows take positions 0 to 9 and the old ones move to 10 to 19.
					releaseList.addAll(0, tempList);
				}else{
					Toast.makeText(this, "没有最新数据了", Toast.LENGTH_LONG).show();
				}
				adapter.notifyDataSetChanged();
				// onRefreshComplete runs on both outcomes so the loading header is always hidden
				// again.
				mmyreleaseInformation_list.onRefreshComplete();
			}else{
				Toast.makeText(this, "没有最新数据了", Toast.LENGTH_LONG).show();
				mmyreleaseInformation_list.onRefreshComplete();
			}
		}
		if(url.equals(pullUpUrl)){
			returnList = jsonUtils.getReturnList(result);
			if(returnList.get(returnList.size()-1).getStatus()==0){
				returnTwoList = jsonUtils.getReturnTwoList(result);
				List<AllReleaseInformationInfo> tempList = JSON.parseArray(returnTwoList.get(returnTwoList.size()-1).getData().toString(), AllReleaseInformationInfo.class);
				if(tempList.size() != 0){//数据不为空
					// Appended after the rows already shown.
					releaseList.addAll(tempList);
				}else{
					Toast.makeText(this, "没有更多数据了", Toast.LENGTH_LONG).show();
				}
				adapter.notifyDataSetChanged();
				mmyreleaseInformation_list.onRefreshComplete();
			}else{
				Toast.makeText(this, "没有更多数据了", Toast.LENGTH_LONG).show();
				mmyreleaseInformation_list.onRefreshComplete();
			}
		}
	}



	/**
	 * Does nothing; the list is changed only in callBack and pullCallback.
	 */
	@Override
	public void jsonCallBack(JSONObject result) {
		
	}
}
