/*
 * Lets a runner enter an Alipay account and passes it to netUtils.getPostString with a
 * modify-runner URL for the current runnerId. The entry then goes back to the calling screen with
 * result code 3, and the screen closes without waiting for any reply. jsonCallBack reads a server
 * reply: on status 0 it collects each data element's runner object, takes the last one, and stores
 * that runner's account, head picture, ID card and name through SharedPreferencesUtils.
 */
package com.belvofen.paotuiren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.entity.DataInfo;
import com.belvofen.paotuiren.entity.ReturnInfo;
import com.belvofen.paotuiren.entity.RunnerInformationInfo;
import com.belvofen.paotuiren.tools.JsonUtils;
import com.belvofen.paotuiren.tools.NetUtils;
import com.belvofen.paotuiren.tools.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
/**
 * 描述：支付宝账号
 */
public class AlipayAccountNumberActivity extends Activity implements View.OnClickListener, NetUtils.NetCallBack
{
    private RelativeLayout mAlipayBack_rel;
    private TextView mAlipayConfirm_tv;
    private EditText mAlipayAcountNumber1_edt;
    private SharedPreferencesUtils shared;
    private int RESULTCODE = 3;// 0:没有返回值 1：修改昵称 2：身份证 3：支付宝
    	
    private List<ReturnInfo> returnList = new ArrayList<ReturnInfo>();
    private List<DataInfo> dataList = new ArrayList<DataInfo>();
    private List<RunnerInformationInfo> runnerList = new ArrayList<RunnerInformationInfo>();
    private JsonUtils jsonUtils;
    private NetUtils netUtils;
    private MyApplication myApp;
    /**
     * Copied from MyApplication once in onCreate, so a later change there is not seen here;
     * CellPhoneTestingActivity.callBack is one place that sets it.
     */
    private int runnerId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alipayaccountnumber);
        
        shared = SharedPreferencesUtils.getInstance(this);
        jsonUtils = JsonUtils.getinstence(this);
        netUtils = NetUtils.getInstence(this);
        myApp = (MyApplication) getApplication();
        runnerId = myApp.getRunnerId();
        
        initView();
    }

    private void initView()
    {
        mAlipayBack_rel = (RelativeLayout) findViewById(R.id.AlipayBack_rel);
        mAlipayConfirm_tv = (TextView) findViewById(R.id.AlipayConfirm_tv);
        mAlipayAcountNumber1_edt = (EditText) findViewById(R.id.AlipayAcountNumber1_edt);

        mAlipayBack_rel.setOnClickListener(this);
        mAlipayConfirm_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.AlipayBack_rel:
            finish();
            break;

        case R.id.AlipayConfirm_tv:
        	// Only non-empty text is sent. A string of spaces passes this check, while empty input
        	// shows a toast and keeps the screen open.
        	if (!"".equals(mAlipayAcountNumber1_edt.getText().toString()))
			{
        		// The runnerId goes in the query string, while the account text is passed to
        		// getPostString as its own argument, after this.
        		String url = Constants.http + Constants.modifyRunner + "?"
						+ "runnerId=" + runnerId;// 修改服务器的支付宝账号
				netUtils.getPostString(url,this,
						mAlipayAcountNumber1_edt.getText().toString());
        		// setResult and finish run right after the request starts. Only the "AlipayNum"
        		// extra and the result code reach the caller; setResult makes no use of the class
        		// named in the Intent.
        		Intent intent_alipay = new Intent(this, MyInforMationActivity.class);
                intent_alipay.putExtra("AlipayNum", mAlipayAcountNumber1_edt.getText().toString());
                setResult(RESULTCODE, intent_alipay);
                finish();
			}else
			{
				Toast.makeText(this, "支付宝账户不能为空", Toast.LENGTH_LONG).show();
			}
        	
            break;
        }
    }

    @Override
    public void callBack(String result)
    {
        
    }

    @Override
    public void jsonCallBack(JSONObject result)
    {
        returnList = jsonUtils.getReturnList(result.toString());
        // Status is read from the last parsed entry, so the reply must yield at least one entry.
        if (returnList.get(returnList.size() - 1).getStatus() == 0)// 请求成功
        {
            if (dataList.size() == 0)
            {
                dataList.clear();
            }

            JSONArray jay = returnList.get(returnList.size() - 1).getData();
            try
            {

                // Each element must be an object holding a "runner" object. A JSONException stops
                // the loop but keeps the entries already added.
                for (int i = 0; i < jay.length(); i++)
                {
                    JSONObject job = (JSONObject) jay.get(i);
                    DataInfo dataInfo = new DataInfo();
                    dataInfo.setRunner(job.getJSONObject("runner"));
                    dataList.add(dataInfo);
                }

            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            try
            {
                // Entries from earlier replies stay in dataList, so the last element is this
                // reply's runner only if this reply added one. If the list is empty, get(size - 1)
                // throws.
                JSONObject job = dataList.get(dataList.size() - 1).getRunner();
                RunnerInformationInfo runner = new RunnerInformationInfo();
                runner.setBcard(job.getString("bcard"));// 支付宝账号
                runner.setHeadPic(job.getString("headPic"));//头像
                runner.setIcard(job.getString("icard"));// 身份证
                runner.setName(job.getString("name"));// 昵称
                // A missing key among these five throws JSONException and skips the save below.
                // runnerId is parsed but is not among the saved values.
                runner.setRunnerId(job.getInt("runnerId"));//跑手ID


                runnerList.add(runner);

                //存储到本地
                String[] key =
                    { "bcard", "headPic", "icard", "name" };
                // Keys and values pair by index, for example key[0] "bcard" with getBcard(), so
                // any reorder must be made in both arrays.
                String[] values =
                    { runnerList.get(runnerList.size() - 1).getBcard(),
                            runnerList.get(runnerList.size() - 1).getHeadPic(),
                            runnerList.get(runnerList.size() - 1).getIcard(),
                            runnerList.get(runnerList.size() - 1).getName(), };

                shared.saveRunner(key, values);

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pullCallback(String result, String url)
    {
        
    }
}
