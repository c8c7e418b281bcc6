/*
 * Builds the signed-in runner's profile screen. onCreateView requests the runner's own record,
 * using the runnerId held by MyApplication. callBack fills the avatar, name, phone and a badge
 * from the last record in the reply. Clicks open other screens. The exit button clears stored
 * preferences, resets the app-wide session fields and starts MainActivity. The avatar is set
 * directly when LoadImg.load returns a bitmap; imgcallback sets any bitmap it is later handed.
 */
package com.belvofen.paotuiren.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvofen.paotuiren.MainActivity;
import com.belvofen.paotuiren.MyApplication;
import com.belvofen.paotuiren.MyInforMationActivity;
import com.belvofen.paotuiren.MyReleaseInformationActivity;
import com.belvofen.paotuiren.R;
import com.belvofen.paotuiren.RegisterRecordActivity;
import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.entity.ReturnInfo;
import com.belvofen.paotuiren.entity.RunnerOwnInfo;
import com.belvofen.paotuiren.tools.JsonUtils;
import com.belvofen.paotuiren.tools.LoadImg;
import com.belvofen.paotuiren.tools.NetUtils;
import com.belvofen.paotuiren.tools.RoundedImageView;
import com.belvofen.paotuiren.tools.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MySelfFragment extends Fragment implements View.OnClickListener,NetUtils.NetCallBack,LoadImg.LoadCallback{
    private RoundedImageView mheadimg_img;
    private TextView mnickName_tv;
    private TextView mownTelNum_tv;
    private RelativeLayout mMyInforMation_rel;
    private RelativeLayout mmyErrandPerson_rel;
    private RelativeLayout mregisterRecord_rel;
    private TextView mredCicle_tv;
    private Button mexit_btn;
    private NetUtils netUtils;
    private JsonUtils jsonUtils;
    private View view;
    private LoadImg load;
    private List<ReturnInfo> returnList = new ArrayList<ReturnInfo>();
    private List<RunnerOwnInfo> runnerList = new ArrayList<RunnerOwnInfo>();
    private SharedPreferencesUtils shared;
    private MyApplication myApp;
    /**
     * Read once in onCreateView; after exit it is set to 0 in MyApplication, and this field itself
     * is not updated.
     */
    private int runnerId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myself, container, false);
		load = new LoadImg();
		jsonUtils = JsonUtils.getinstence(getActivity());
		shared = SharedPreferencesUtils.getInstance(getActivity());
		myApp = (MyApplication) getActivity().getApplication();
		runnerId = myApp.getRunnerId();
		netUtils = NetUtils.getInstence(getActivity());
		// The id is appended as a query parameter; with 0 the request is still sent.
		String url = Constants.http+Constants.myShow+"?runnerId="+runnerId;
		netUtils.getString(this, url);
		initView();
		return view;
	}

	private void initView() {
        mheadimg_img = (RoundedImageView) view.findViewById(R.id.headimg_img);
        mnickName_tv  = (TextView) view.findViewById(R.id.nickName_tv);
        mownTelNum_tv = (TextView) view.findViewById(R.id.ownTelNum_tv);
        mMyInforMation_rel = (RelativeLayout) view.findViewById(R.id.MyInforMation_rel);
        mmyErrandPerson_rel = (RelativeLayout) view.findViewById(R.id.myErrandPerson_rel);
        mregisterRecord_rel = (RelativeLayout) view.findViewById(R.id.registerRecord_rel);
        mredCicle_tv = (TextView) view.findViewById(R.id.redCicle_tv);
        mexit_btn = (Button) view.findViewById(R.id.exit_btn);
        mMyInforMation_rel.setOnClickListener(this);
        mmyErrandPerson_rel.setOnClickListener(this);
        mregisterRecord_rel.setOnClickListener(this);
        mexit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.MyInforMation_rel:
			Intent intent = new Intent(getActivity(),MyInforMationActivity.class);
			startActivity(intent);
			break;
		case R.id.myErrandPerson_rel:
			Intent intent1 = new Intent(getActivity(),MyReleaseInformationActivity.class);
			startActivity(intent1);
			break;
		case R.id.registerRecord_rel:
			// The badge is hidden on tap; callBack shows it again if a later reply has bstatus 1.
			mredCicle_tv.setVisibility(View.GONE);
			Intent intent2 = new Intent(getActivity(),RegisterRecordActivity.class);
			startActivity(intent2);
			break;
		case R.id.exit_btn:
			shared = SharedPreferencesUtils.getInstance(getActivity());
			// Stored preferences are wiped before the in-memory session in MyApplication is reset
			// below.
			shared.clearShared();
			// Only the avatar and the phone label go back to placeholders; the nickname text is
			// left as it was.
			mheadimg_img.setImageResource(R.drawable.gerenxinxi2x);
			mownTelNum_tv.setText("联系电话");
			// The session fields go back to 0 and empty strings before the app returns to
			// MainActivity.
			myApp.setRunnerId(0);
			myApp.setOrderId("");
			myApp.setTellNumber("");
			myApp.setRunnerHeadpicUrl("");
			Intent intent3 = new Intent(getActivity(),MainActivity.class);
			startActivity(intent3);
			break;
		}
	}

	@Override
	public void callBack(String result) {
		returnList = jsonUtils.getReturnList(result);
		// Same pattern as elsewhere: only status 0 is handled, and the last reply entry carries
		// the data array.
		if(returnList.get(returnList.size()-1).getStatus()==0){
			if(runnerList.size()!=0){
				runnerList.clear();
			}
			// runnerList is cleared and refilled, and only its last record feeds the views below.
			runnerList.addAll(JSON.parseArray(returnList.get(returnList.size()-1).getData().toString(), RunnerOwnInfo.class));
			myApp.setRunnerHeadpicUrl(runnerList.get(runnerList.size()-1).getHeadPic());
			// load receives the target view and this fragment, so a bitmap that arrives later
			// comes back through imgcallback.
			Bitmap bit = load.load(runnerList.get(runnerList.size()-1).getHeadPic(), mheadimg_img, MySelfFragment.this);
            if(bit != null){
                mheadimg_img.setImageBitmap(bit);
            }
            myApp.setRunnerHeadpicUrl(runnerList.get(runnerList.size()-1).getHeadPic());
            mnickName_tv.setText(runnerList.get(runnerList.size()-1).getName());
            mownTelNum_tv.setText(runnerList.get(runnerList.size()-1).getPhone());
            // A bstatus of exactly 1 shows the red badge; any other value hides it.
            if(runnerList.get(runnerList.size()-1).getBstatus()==1){
            	mredCicle_tv.setVisibility(View.VISIBLE);
            }else{
            	mredCicle_tv.setVisibility(View.GONE);
            }
		}
	}
	@Override
	public void pullCallback(String result,String url) {
		
	}

	@Override
	public void jsonCallBack(JSONObject result) {
		
	}

	@SuppressLint("NewApi")
	@Override
	public void imgcallback(Bitmap bit, ImageView img) {
		// Uses the view passed in rather than mheadimg_img, so the bitmap lands on whatever view
		// load was given.
		img.setImageBitmap(bit);
	}
}
