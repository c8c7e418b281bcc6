/*
 * Shows the runner's successful orders in a pull-to-refresh list: onCreate requests the first page
 * for the runnerId held by MyApplication, and pulling either way requests a further page. callBack
 * handles the first-page reply and replaces the list contents. pullCallback handles paged replies,
 * prepending rows on a pull-down and appending them on a pull-up, and tells the two apart by
 * comparing the reply URL with pullDownUrl and pullUpUrl. returnTwoList holds the latest parsed
 * page and supplies the next page number, and getList turns that page's data array into rows in
 * allReleaseList, the list given to the adapter.
 */
package com.belvofen.paotuiren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvofen.paotuiren.adapter.MyReleaseInformationAdapter;
import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.entity.AllReleaseInformationInfo;
import com.belvofen.paotuiren.entity.ReturnInfo;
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

/**
 * 注册记录
 * @ClassName: RegisterRecordActivity 
 */
public class RegisterRecordActivity extends Activity implements NetUtils.NetCallBack{
	private PullToRefreshListView mregisterRecord_plv;	//注册记录列表
	private RelativeLayout mregisterRecordBack_rel;	//注册记录返回键
	private NetUtils netUtils;	//网络请求工具
	private JsonUtils jsonUtils;	//json解析工具
	
	private MyReleaseInformationAdapter adapter;//适配器
	private List<ReturnInfo> returnList = new ArrayList<ReturnInfo>();	//注册记录返回结果
	/**
	 * Replaced on each successful reply; its last entry's page number is used to build the next
	 * page URL.
	 */
	private List<ReturnTwoInfo> returnTwoList = new ArrayList<ReturnTwoInfo>();	//注册记录长返回结果
	/**
	 * callBack and pullCallback change this same list object in place and never reassign it, so
	 * the adapter built from it in onCreate is refreshed through notifyDataSetChanged.
	 */
	private List<AllReleaseInformationInfo> allReleaseList = new ArrayList<AllReleaseInformationInfo>();	//注册记录展示列表
	
	/**
	 * After a pull, only one of pullDownUrl and pullUpUrl is set, because each pull handler clears
	 * the other one.
	 */
	private String pullDownUrl;	//加载刷新的url地址
	private String pullUpUrl;	//加载的url地址
	private String firstPageUrl;	//首页的url地址
	private MyApplication myApp;	//获取全局变量
	private int runnerId;	//跑腿人id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature is called before setContentView, as window features have to be
		// requested before the content is added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerrecord);
		
		jsonUtils = JsonUtils.getinstence(this);	//初始化json解析工具
		netUtils = NetUtils.getInstence(this);	//初始化网络请求工具
		myApp = (MyApplication)getApplication();	//获取全局变量
		runnerId = myApp.getRunnerId();		//获取跑腿人id
		
		//拼接请求url
		firstPageUrl = Constants.http+Constants.findRunnerOrderSuc+"?runnerId="+runnerId;
		// The first-page reply comes back through callBack, not pullCallback, so it replaces the
		// list instead of adding to it.
		netUtils.getString(RegisterRecordActivity.this,firstPageUrl);	//请求注册记录信息
		adapter = new MyReleaseInformationAdapter(allReleaseList,this);	//注册记录适配器实例
		
		initView();	//初始化控件
		
		mregisterRecord_plv.setAdapter(adapter);	//给列表设置适配器
	}
	
	/**
	 * @Title: initView 
	 * @Description: 初始化控件
	 * @return void
	 */
	private void initView() {
		mregisterRecord_plv = (PullToRefreshListView)findViewById(R.id.registerRecord_plv);
		mregisterRecordBack_rel = (RelativeLayout)findViewById(R.id.registerRecordBack_rel);
		//设置返回监听事件
		mregisterRecordBack_rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//设置刷新模式
		mregisterRecord_plv.setMode(PullToRefreshBase.Mode.BOTH);
		//设置刷新监听事件
				mregisterRecord_plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					   @Override
					   public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					       // 下拉刷新操作
							ILoadingLayout startLabels = mregisterRecord_plv
									.getLoadingLayoutProxy(true, false);
							startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
							startLabels.setReleaseLabel("释放立即刷新");// 下来达到一定距离时，显示的提示
							startLabels.setRefreshingLabel("正在刷新");// 刷新时
							//还没有成功的返回结果时，重新请求第一页
							if(returnTwoList.size()==0){
								// No successful reply has been parsed yet, so there is no page
								// number to continue from. The first page is requested again and
								// the indicator is closed at once, since pullCallback will not run
								// for this request.
								netUtils.getString(RegisterRecordActivity.this,firstPageUrl);
								mregisterRecord_plv.onRefreshComplete();
								return;
							}
							// Both directions build the same next-page URL, so if pullUpUrl kept
							// that same string, pullCallback would match both branches and add the
							// rows twice.
							pullUpUrl = null;	//另一方向的地址可能是同一页，清空
							// The next page is the last parsed page plus one. For example, if the
							// last page was 2, this requests page=3&pageSize=10, and its rows are
							// put at the top of the list.
							pullDownUrl = Constants.http+Constants.findRunnerOrderSuc+"?runnerId="+runnerId+"&page="+(returnTwoList.get(returnTwoList.size()-1).getPage()+1)+"&pageSize=10";	//刷新url地址
							netUtils.getPullString(RegisterRecordActivity.this,pullDownUrl);	//刷新注册记录信息
					   }

					   @Override
					   public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					       // 上拉加载操作
							ILoadingLayout endLabels = mregisterRecord_plv
									.getLoadingLayoutProxy(false, true);
							endLabels.setPullLabel("上拉加载");// 刚上拉时，显示的提示
							endLabels.setReleaseLabel("释放立即加载");// 上拉达到一定距离时，显示的提示
							endLabels.setRefreshingLabel("正在加载");// 加载时
							if(returnTwoList.size()==0){
								// As with pull-down, with no page parsed yet the first page is
								// fetched again and the indicator is closed immediately.
								netUtils.getString(RegisterRecordActivity.this,firstPageUrl);
								mregisterRecord_plv.onRefreshComplete();
								return;
							}
							pullDownUrl = null;
							// This is the same next-page URL as on pull-down, but pullCallback
							// appends these rows at the end.
							pullUpUrl = Constants.http+Constants.findRunnerOrderSuc+"?runnerId="+runnerId+"&page="+(returnTwoList.get(returnTwoList.size()-1).getPage()+1)+"&pageSize=10";	//加载url地址
							netUtils.getPullString(RegisterRecordActivity.this,pullUpUrl);	//加载注册记录信息
					   }
				   });
	}

	@SuppressLint("ShowToast") @Override
	public void callBack(String result) {
		//获取返回结果
		returnList = jsonUtils.getReturnList(result);	
		//判断返回结果
		if(returnList.get(returnList.size()-1).getStatus()==0){
			//获取二级返回的长结果
			returnTwoList = jsonUtils.getReturnTwoList(result);
			//判断注册记录列表是否有注册记录信息
			if(allReleaseList.size()!=0){
				// Clearing first makes a repeated first-page reply replace the shown rows instead
				// of duplicating them.
				allReleaseList.clear();	//清空
			}
			allReleaseList.addAll(getList(returnTwoList));	//赋值
			adapter.notifyDataSetChanged();		//刷新列表
		}
		//服务器返回错误
		else{
			Toast.makeText(RegisterRecordActivity.this, returnList.get(returnList.size()-1).getMsg(), Toast.LENGTH_LONG).show();
		}
		
	}

	@SuppressLint("ShowToast") @Override
	public void pullCallback(String result, String url) {
		// A reply whose URL matches neither stored address adds nothing, but onRefreshComplete
		// below still closes the indicator.
		if(url.equals(pullDownUrl)){
			returnList = jsonUtils.getReturnList(result);
			if(returnList.get(returnList.size()-1).getStatus()==0){
				returnTwoList = jsonUtils.getReturnTwoList(result);
				// Inserted at index 0 as a block, so the page keeps its own order above the
				// existing rows.
				allReleaseList.addAll(0, getList(returnTwoList));
				adapter.notifyDataSetChanged();
			}
			else{
				Toast.makeText(RegisterRecordActivity.this, returnList.get(returnList.size()-1).getMsg(), Toast.LENGTH_LONG).show();
			}
			
		}
		if(url.equals(pullUpUrl)){
			returnList = jsonUtils.getReturnList(result);
			if(returnList.get(returnList.size()-1).getStatus()==0){
				returnTwoList = jsonUtils.getReturnTwoList(result);
				allReleaseList.addAll(getList(returnTwoList));
				adapter.notifyDataSetChanged();
			}
			else{
				Toast.makeText(RegisterRecordActivity.this, returnList.get(returnList.size()-1).getMsg(), Toast.LENGTH_LONG).show();
			}
		
		}
		// Runs after every pull reply, whether it succeeded, failed or matched no URL.
		mregisterRecord_plv.onRefreshComplete();
	}
	
	@Override
	public void jsonCallBack(JSONObject result) {
		
	}
	
	/**
	 * @Title: getList 
	 * @Description: 将返回数据转换为展示列表
	 * @param returnTwoList
	 * @return List<AllReleaseInformationInfo>
	 */
	public List<AllReleaseInformationInfo> getList(List<ReturnTwoInfo>returnTwoList){
		// Each element of the data array must hold all ten keys, and msgStatus and status must be
		// numbers. If element 3 fails to parse, the JSONException stops the loop and elements 0 to
		// 2 are returned.
		List<AllReleaseInformationInfo>tempList = new ArrayList<AllReleaseInformationInfo>();
		JSONArray jay;
		try {
			jay = returnTwoList.get(returnTwoList.size()-1).getData();
			for(int i = 0;i<jay.length();i++){
				JSONObject job = (JSONObject) jay.get(i);
				AllReleaseInformationInfo allReleaseInformationInfo = new AllReleaseInformationInfo();
				allReleaseInformationInfo.setDoctorName(job.getString("doctorName"));		//医生姓名
				allReleaseInformationInfo.setDoctorType(job.getString("doctorType"));		//职称
				allReleaseInformationInfo.setH5htime(job.getString("h5htime"));
				allReleaseInformationInfo.setHopeMessage(job.getString("hopeMessage"));
				allReleaseInformationInfo.setHospitalName(job.getString("hospitalName"));		//医院名称
				allReleaseInformationInfo.setKeType(job.getString("keType"));		//科室类型
				allReleaseInformationInfo.setMsgStatus(job.getInt("msgStatus"));		//当场还是异地
				allReleaseInformationInfo.setOrderId(job.getString("orderId"));		//订单号码
				allReleaseInformationInfo.setSendTime(job.getString("sendTime"));		//发送时间
				allReleaseInformationInfo.setStatus(job.getInt("status"));
				tempList.add(allReleaseInformationInfo);
			}
			return tempList;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reached only after a JSONException and returns the rows built before the failure, which
		// may be none.
		return tempList;
		
	}
}
