/*
 * Shows a pull-to-refresh list of records fetched from the server, plus a search box. onCreateView
 * requests the first page and binds the adapter to AllReleaseList. callBack replaces the list's
 * contents from a full reply, while pullCallback merges one paged reply: it prepends for a
 * pull-down and appends for a pull-up. returnList keeps the latest parsed reply, and its last
 * entry supplies the status, the data array and the page numbers for the next request. The search
 * button sends the typed text as a hospitalName parameter, with this fragment as the network
 * callback.
 */
package com.belvofen.paotuiren.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belvofen.paotuiren.R;
import com.belvofen.paotuiren.adapter.MyReleaseInformationAdapter;
import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.entity.AllReleaseInformationInfo;
import com.belvofen.paotuiren.entity.ReturnTwoInfo;
import com.belvofen.paotuiren.tools.JsonUtils;
import com.belvofen.paotuiren.tools.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

 @SuppressLint("ShowToast")
public class HomePageFragment extends Fragment implements View.OnClickListener,NetUtils.NetCallBack{
	private NetUtils netUtils;
	private JsonUtils jsonUtils;
	/**
	 * The adapter is built on this exact list object, so replies change it in place with clear and
	 * addAll; reassigning the field would leave the adapter showing the old list.
	 */
	private List<AllReleaseInformationInfo> AllReleaseList = new ArrayList<AllReleaseInformationInfo>();
	/**
	 * Reassigned on every reply, and only its last element is ever read.
	 */
	private List<ReturnTwoInfo> returnList = new ArrayList<ReturnTwoInfo>();
	private MyReleaseInformationAdapter adapter;
	private ImageView msearch_img;
	private EditText msearch_edt;
	private RelativeLayout msearch_rel;
	private InputMethodManager imm;
	private View view;
	private PullToRefreshListView mhomepageFragment_listview;
	/**
	 * Each pull handler sets one of these two fields and nulls the other, so at most one is
	 * non-null after a pull starts.
	 */
	private String pullDownUrl;
	private String pullUpUrl;
	private String firstPageUrl;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_homepage, container, false);
		imm = (InputMethodManager) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE);
		netUtils = NetUtils.getInstence(getActivity());
		jsonUtils = JsonUtils.getinstence(getActivity());
		firstPageUrl = Constants.http+Constants.findAllRunner;
		netUtils.getString(this, firstPageUrl);
		// The adapter starts on the still-empty list; rows appear when a reply fills it and
		// notifyDataSetChanged runs.
		adapter = new MyReleaseInformationAdapter(AllReleaseList, getActivity(), false);
		initView();	
		mhomepageFragment_listview.setAdapter(adapter);
		return view;
	}
	
	private void initView() {
		msearch_rel = (RelativeLayout) view.findViewById(R.id.search_rel);
		mhomepageFragment_listview = (PullToRefreshListView) view.findViewById(R.id.homepageFragment_listview);
		msearch_edt = (EditText) view.findViewById(R.id.search_edt);
		msearch_img = (ImageView) view.findViewById(R.id.search_img);

		msearch_rel.setOnClickListener(this);
		msearch_img.setOnClickListener(this);
		// Mode.BOTH enables both the header and the footer gesture, which OnRefreshListener2
		// routes to its two separate methods below.
		mhomepageFragment_listview.setMode(PullToRefreshBase.Mode.BOTH);
		mhomepageFragment_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// getLoadingLayoutProxy(true, false) returns the proxy for the start (header) layout
				// only, and the pull-up handler relabels the end (footer) layout.
				ILoadingLayout label = mhomepageFragment_listview.getLoadingLayoutProxy(true, false);
				label.setPullLabel("下拉刷新");
				label.setReleaseLabel("释放立即刷新");
				label.setRefreshingLabel("正在刷新");
				// With no reply yet to page from, the first page is loaded again through callBack(),
				// which replaces the list.
				if(returnList.size()==0){
					netUtils.getString(HomePageFragment.this, firstPageUrl);
					// The indicator is stopped at once because this reload goes through getString
					// and callBack, not through the pull path.
					mhomepageFragment_listview.onRefreshComplete();
					return;
				}
				// The next page is taken from the last entry of the latest response. For example,
				// page 2 with pageSize 10 gives "?page=3&pageSize=10".
				pullDownUrl = Constants.http+Constants.findAllRunner+"?page="+(returnList.get(returnList.size()-1).getPage()+1)+"&pageSize="+returnList.get(returnList.size()-1).getPageSize();
				// pullDownUrl is kept so pullCallback() can tell a pull-down reply from a pull-up reply
				// by comparing URLs; the other pull's URL is dropped, as it may be the same page.
				pullUpUrl = null;
				netUtils.getPullString(HomePageFragment.this, pullDownUrl);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// (false, true) selects the end (footer) layout, so the pull-up labels never
				// overwrite the pull-down ones.
				ILoadingLayout label = mhomepageFragment_listview.getLoadingLayoutProxy(false, true);
				label.setPullLabel("上拉加载");
				label.setReleaseLabel("释放立即加载");
				label.setRefreshingLabel("正在加载");
				if(returnList.size()==0){
					netUtils.getString(HomePageFragment.this, firstPageUrl);
					mhomepageFragment_listview.onRefreshComplete();
					return;
				}
				pullDownUrl = null;
				// The page is computed exactly as for pull-down, so both gestures ask for the same
				// next page; only the field holding the URL differs.
				pullUpUrl = Constants.http+Constants.findAllRunner+"?page="+(returnList.get(returnList.size()-1).getPage()+1)+"&pageSize="+returnList.get(returnList.size()-1).getPageSize();
				netUtils.getPullString(HomePageFragment.this, pullUpUrl);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_img:
			// Hides the soft keyboard before the request is sent.
			imm.hideSoftInputFromWindow(msearch_edt.getWindowToken(), 0);
			Map<String, String> params = new HashMap<String,String>();
			// The raw text is sent as typed, including an empty string, and encoded as UTF-8 by
			// the call below.
			params.put("hospitalName",msearch_edt.getText().toString());
			try {
				netUtils.sendGETRequest(Constants.http+Constants.hospitalOrder,params, "utf-8", this);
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
		returnList = jsonUtils.getReturnTwoList(result);
		// Only status 0 is handled. Any other status leaves the list unchanged and does not stop a
		// running refresh indicator.
		if(returnList.get(returnList.size()-1).getStatus()==0){
			if(AllReleaseList.size()!=0){
				AllReleaseList.clear();
			}
			// The last entry's data is turned into text and parsed as a JSON array of records.
			AllReleaseList.addAll(JSON.parseArray(returnList.get(returnList.size()-1).getData().toString(), AllReleaseInformationInfo.class));
			adapter.notifyDataSetChanged();
			// The adapter is notified before the empty check, so an empty result clears the rows
			// and also shows a toast.
			if(AllReleaseList.size()==0){
				Toast.makeText(getActivity(), "没有搜索到您要的内容", Toast.LENGTH_LONG).show();
			}
			mhomepageFragment_listview.onRefreshComplete();
		}
	}

	@Override
	public void pullCallback(String result,String url) {
		Log.e("", "paotuiren:"+result);
		returnList = jsonUtils.getReturnTwoList(result);
		if(returnList.get(returnList.size()-1).getStatus()==0){
			List<AllReleaseInformationInfo> tempList = JSON.parseArray(returnList.get(returnList.size()-1).getData().toString(), AllReleaseInformationInfo.class);	
			if(tempList.size()!=0){
				// The reply's URL decides the direction. A reply whose URL matches neither saved
				// field adds nothing.
				if(url.equals(pullDownUrl)){
					// Inserting at index 0 puts the new page above the rows already shown.
					AllReleaseList.addAll(0, tempList);
					adapter.notifyDataSetChanged();
					mhomepageFragment_listview.onRefreshComplete();
				}
				if(url.equals(pullUpUrl)){
					AllReleaseList.addAll(tempList);
					adapter.notifyDataSetChanged();
					mhomepageFragment_listview.onRefreshComplete();
				}
			}else{
				// An empty page leaves the list unchanged and shows a toast.
				Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
				mhomepageFragment_listview.onRefreshComplete();
			}
		}else{
			// A non-zero status only stops the indicator.
			mhomepageFragment_listview.onRefreshComplete();
		}
	}

	@Override
	public void jsonCallBack(JSONObject result) {
		
	}
}
