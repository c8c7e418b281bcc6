/*
 * Hosts two tabs, home page and personal information, as fragments inside FragmentGroup_rel, and
 * checks for an app update at launch. onCreate requests the version-control URL with the current
 * version name, and the reply comes back in callBack, which fills a VersionInfo and shows a
 * FirstAlter dialog when the server version differs. If shared preferences hold "isfirst" =
 * "false", the stored runner id and "runnerName" are loaded into MyApplication. A runner id of 0
 * means no login, so tapping the personal tab then opens LoginActivity with tag "first". The
 * activity adds itself to activitiesToReopen so that LoginActivity can finish it and start a fresh
 * instance.
 */
package com.belvofen.paotuiren;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.dialog.FirstAlter;
import com.belvofen.paotuiren.entity.ReturnInfo;
import com.belvofen.paotuiren.entity.VersionInfo;
import com.belvofen.paotuiren.fragment.HomePageFragment;
import com.belvofen.paotuiren.fragment.MySelfFragment;
import com.belvofen.paotuiren.tools.JsonUtils;
import com.belvofen.paotuiren.tools.NetUtils;
import com.belvofen.paotuiren.tools.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */

public class MainActivity extends FragmentActivity implements
		android.view.View.OnClickListener,NetUtils.NetCallBack {
	private FragmentManager fm;
	/**
	 * A new transaction is begun for every hide or show, and each one is committed immediately.
	 */
	private FragmentTransaction ft;
	private ImageView mHomePage_img, mMyInformation_img;
	private RelativeLayout mmyInformation_rel, mhomepage_rel;
 
	private FirstAlter firstAlter;
	private VersionInfo versionInfo;
	private JsonUtils jsonUtils;
	private NetUtils netUtils;
	private MyApplication myApp;
	/**
	 * View id of the tab shown first, taken from the intent and defaulting to the home tab.
	 */
	private int firstShow;

	/**
	 * Copied once in onCreate and never refreshed, so a later login only takes effect in the new
	 * MainActivity that LoginActivity starts.
	 */
	private int runnerId;

	private HomePageFragment mHomePageFragment;
	private MySelfFragment mMySelfFragment;
	private SharedPreferencesUtils shared;
	private String isFirst;
	private List<ReturnInfo> returnList = new ArrayList<ReturnInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		myApp = (MyApplication) getApplication();
		netUtils = NetUtils.getInstence(MainActivity.this);
		// For version name "1.0" the query ends in "?type=2&version=1.0"; the reply arrives in
		// callBack.
		String url=Constants.http+Constants.urlControlVersion+"?type=2"+"&version="+getVersionName();
		netUtils.getString(this, url);
		jsonUtils = JsonUtils.getinstence(MainActivity.this);
		shared = SharedPreferencesUtils.getInstance(MainActivity.this);
		isFirst = shared.getShared("isfirst");
		// Only a completed login sets "isfirst" to "false", so before that the runner id keeps its
		// default of 0.
		if ("false".equals(isFirst)) {
			myApp.setRunnerId(Integer.parseInt(shared.getShared("runnerId")));
			myApp.setTellNumber(shared.getShared("runnerName"));
		}

		runnerId = myApp.getRunnerId();
		firstShow = getIntent().getIntExtra("firstShow", R.id.homepage_rel);
		// LoginActivity finishes the activity at index 0 of this list, so this registration has to
		// happen on creation.
		myApp.activitiesToReopen.add(this);
		fm = getSupportFragmentManager();
		initView();
	}
	

	private void initView() {
		mmyInformation_rel = (RelativeLayout) findViewById(R.id.myInformation_rel);
		mhomepage_rel = (RelativeLayout) findViewById(R.id.homepage_rel);
		mHomePage_img = (ImageView) findViewById(R.id.HomePage_img);
		mMyInformation_img = (ImageView) findViewById(R.id.MyInformation_img);
		mmyInformation_rel.setOnClickListener(this);
		mhomepage_rel.setOnClickListener(this);
		// Hides any existing fragments first, so only the selected tab is visible.
		goneFragment();
		ShowFragment(firstShow);
	}

	public void onClick(View v) {
		int itemId = v.getId();
		switch (itemId) {
		case R.id.homepage_rel:
			goneFragment();
			goneImage();
			mHomePage_img.setImageResource(R.drawable.shouye2x);
			ShowFragment(itemId);
			break;
		case R.id.myInformation_rel:
			// A runnerId of 0 means no runner is logged in, so the login screen is opened instead
			// of switching tabs.
			if (runnerId == 0) {
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				intent.putExtra("tag", "first");
				startActivity(intent);
			} else {
				goneFragment();
				goneImage();
				mMyInformation_img.setImageResource(R.drawable.wwwode2x);
				ShowFragment(itemId);
			}
			break;
		}
	}

	private void goneImage() {
		mHomePage_img.setImageResource(R.drawable.ddshouye2x);
		mMyInformation_img.setImageResource(R.drawable.wode2x);
	}

	// 显示选中的碎片
	private void ShowFragment(int itemId) {
		// Each fragment is created and added the first time its tab is chosen, and after that it
		// is only shown again, which keeps its state between tab switches.
		ft = fm.beginTransaction();
		switch (itemId) {
		case R.id.homepage_rel:
			mHomePage_img.setImageResource(R.drawable.shouye2x);
			if (mHomePageFragment == null) {
				mHomePageFragment = new HomePageFragment();
				ft.add(R.id.FragmentGroup_rel, mHomePageFragment);
			} else {
				ft.show(mHomePageFragment);
			}
			ft.commit();
			break;
		case R.id.myInformation_rel:
			mMyInformation_img.setImageResource(R.drawable.wwwode2x);
			if (mMySelfFragment == null) {
				mMySelfFragment = new MySelfFragment();
				ft.add(R.id.FragmentGroup_rel, mMySelfFragment);
			} else {
				ft.show(mMySelfFragment);
			}
			ft.commit();
			break;
		}
	}

	private void goneFragment() {
		// Hides whichever fragments exist; with neither created yet, an empty transaction is still
		// committed.
		ft = fm.beginTransaction();
		if (mHomePageFragment != null) {
			ft.hide(mHomePageFragment);
		}
		if (mMySelfFragment != null) {
			ft.hide(mMySelfFragment);
		}
		ft.commit();

	}

	class MyThread extends Thread implements Runnable {
		public MyThread() {
		}

		@Override
		public void run() {
			super.run();

		}

	}

	private void showUpdateDialog() {
		firstAlter = new FirstAlter(this, versionInfo);
		firstAlter.show();
	}

	/**
	 * The server version is shown in a toast and then compared with the installed one as plain
	 * text, so "1.0" against "1.0.0" counts as needing an update.
	 */
	private boolean isNeedUpdate() {
		String v = versionInfo.getApkVersion();
		Toast.makeText(this, v, Toast.LENGTH_SHORT).show();
		if (v.equals(getVersionName())) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Reads versionName from the package manager for this app's own package.
	 */
	private String getVersionName() {
		PackageInfo info = null;
		PackageManager manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String versionName = info.versionName;// 版本名
		return versionName;

	}
	@Override
	public void callBack(String result) {
		
		returnList = jsonUtils.getReturnList(result);
		// Here a status of 1 is the case that carries version data, unlike login, where 0 means
		// success.
		if (returnList.get(returnList.size() - 1).getStatus() == 1) {

			versionInfo = new VersionInfo();
			try {
				// Only the first data element is read for the version details.
				JSONObject job = (JSONObject) returnList
						.get(returnList.size() - 1).getData().get(0);
				versionInfo.setApkRemark(job.getString("apkRemark"));
				versionInfo.setApkUrl(job.getString("apkUrl"));
				versionInfo.setApkVersion(job.getString("apkVersion"));
				versionInfo.setUpdate(job.getBoolean("isUpdate"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (isNeedUpdate()) {
				showUpdateDialog();
			}
		}
	}


	/**
	 * Left empty; the version check uses only callBack(String).
	 */
	@Override
	public void pullCallback(String result, String url) {
		
	}


	@Override
	public void jsonCallBack(JSONObject result) {
		
	}


	/**
	 * Reloads the runner id from shared preferences into MyApplication; the stored text must parse
	 * as an int.
	 */
	public void getInformation() {
		myApp.setRunnerId(Integer.parseInt(shared.getShared("runnerId")));
	}
}
