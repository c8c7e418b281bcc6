/*
 * Shows the user agreement page in a WebView and closes when the top bar layout is tapped. The
 * page URL is built from two Constants values, and the WebView settings are changed only after the
 * load has started, with JavaScript turned on.
 */
package com.belvofen.paotuiren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.belvofen.paotuiren.constant.Constants;

@SuppressLint("SetJavaScriptEnabled")
/**
 * 描述：用户协议
 */
public class AgreementActivity extends Activity
{
    private RelativeLayout magreement_rel;
    private WebView magreement_web;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        magreement_rel = (RelativeLayout) findViewById(R.id.agreement_rel);
        magreement_web = (WebView) findViewById(R.id.agreement_web);
        
        //点击事件
        magreement_rel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }

        });
        
        //加载用户协议
        magreement_web.loadUrl(Constants.http+Constants.userAgreement);
        
        // These settings are applied after loadUrl. Wide viewport lets the page use its own
        // viewport width, and overview mode starts zoomed out so the whole width is in view.
        WebSettings settings = magreement_web.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptEnabled(true);
    }

}
