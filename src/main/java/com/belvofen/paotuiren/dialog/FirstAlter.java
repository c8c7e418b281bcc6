/*
 * Version-update dialog. The constructor fills two text views from a VersionInfo and routes both
 * buttons' clicks to onClick. On confirm, onClick opens apkUrl in a viewing activity, and any
 * click dismisses the dialog.
 */
package com.belvofen.paotuiren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belvofen.paotuiren.R;
import com.belvofen.paotuiren.entity.VersionInfo;

/**
 * 版本更新提示框：确定打开新版本的下载地址，取消关闭
 */
public class FirstAlter extends Dialog implements View.OnClickListener {

	/**
	 * Kept so that onClick can read apkUrl after the constructor has returned.
	 */
	private VersionInfo versionInfo;

	public FirstAlter(Context context, VersionInfo versionInfo) {
		super(context);
		this.versionInfo = versionInfo;
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alter_first);
		((TextView) findViewById(R.id.upgradeVersions_tv)).setText(versionInfo.getApkVersion());
		((TextView) findViewById(R.id.changeMsg_Tv)).setText(versionInfo.getApkRemark());
		findViewById(R.id.confirm_btn1).setOnClickListener(this);
		findViewById(R.id.cancle_btn1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_btn1) {
			// ACTION_VIEW lets whichever app handles the URL open it. The dismiss below runs on
			// either button.
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getApkUrl())));
		}
		dismiss();
	}
}
