/*
 * Lets a runner enter an ID card number and passes it with a modify-runner URL built from the
 * stored runnerId to netUtils.getPostString. The number then goes back to the caller under
 * "idName" with result code 2, and the screen closes. No reply is awaited before the screen
 * finishes. jsonCallBack handles a server reply: on status 0 it collects the runner object from
 * each data element, takes the last one collected, and saves four of its fields through
 * SharedPreferencesUtils.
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
 * 描述：身份证设置
 */
public class IDCardActivity extends Activity implements View.OnClickListener, NetUtils.NetCallBack
{

    private RelativeLayout midcardBack_rel;
    private EditText midCard_edt;
    private TextView midcardConfirm_tv;
    private SharedPreferencesUtils shared;
    private int RESULTCODE = 2;// 0:没有返回值 1：修改昵称 2：身份证 3：支付宝
	private List<ReturnInfo> returnList = new ArrayList<ReturnInfo>();
	private List<DataInfo> dataList = new ArrayList<DataInfo>();
	private List<RunnerInformationInfo> runnerList = new ArrayList<RunnerInformationInfo>();
	private JsonUtils jsonUtils;
	private NetUtils netUtils;
	private MyApplication myApp;
	/**
	 * Taken from MyApplication once in onCreate, so a later change there does not reach this
	 * field.
	 */
	private int runnerId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_idcard);
        
        shared = SharedPreferencesUtils.getInstance(this);
        jsonUtils = JsonUtils.getinstence(this);
        netUtils = NetUtils.getInstence(this);
        myApp = (MyApplication) getApplication();
        runnerId = myApp.getRunnerId();
        
        initView();
    }

    private void initView()
    {
        midcardBack_rel = (RelativeLayout)findViewById(R.id.idcardBack_rel);
        midCard_edt = (EditText)findViewById(R.id.idCard_edt);
        midcardConfirm_tv = (TextView)findViewById(R.id.idcardConfirm_tv);

        midcardBack_rel.setOnClickListener(this);
        midcardConfirm_tv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.idcardBack_rel:
            finish();
            break;

        case R.id.idcardConfirm_tv:
        	// Any non-empty text is accepted, with no length or format check. Empty input shows a
        	// toast and the screen stays open.
        	if (!"".equals(midCard_edt.getText().toString()))
			{
            	String url = Constants.http + Constants.modifyRunner + "?"
						+ "runnerId=" + runnerId;// 修改服务器的身份证账号
				// Arguments go as URL, ID text, then this. setResult and finish run right after
				// the request starts, so they do not depend on its outcome.
				netUtils.getPostString(url, midCard_edt.getText().toString(),this);
                
                Intent intent_idCard = new Intent(this, MyInforMationActivity.class);
                // With result code 2, the "idName" extra is all that reaches the caller; setResult
                // makes no use of the Intent's target class.
                intent_idCard.putExtra("idName", midCard_edt.getText().toString());
                setResult(RESULTCODE, intent_idCard);
                finish();
			}else
			{
				Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_LONG).show();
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
        // Status comes from the last parsed entry, so at least one entry is required.
        if (returnList.get(returnList.size() - 1).getStatus() == 0)// 请求成功
        {
            if (dataList.size() == 0)
            {
                dataList.clear();
            }

            JSONArray jay = returnList.get(returnList.size() - 1).getData();
            try
            {

                // Every element needs a "runner" object. A JSONException stops the loop but keeps
                // what was already added.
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
                // Runners from earlier replies stay in dataList, so this reads the newest one
                // collected across calls. An empty list makes get(size - 1) throw.
                JSONObject job = dataList.get(dataList.size() - 1).getRunner();
                RunnerInformationInfo runner = new RunnerInformationInfo();
                runner.setBcard(job.getString("bcard"));// 支付宝账号
                runner.setHeadPic(job.getString("headPic"));//头像
                runner.setIcard(job.getString("icard"));// 身份证
                runner.setName(job.getString("name"));// 昵称
                // If any of these five keys is missing, JSONException skips the save below.
                // runnerId is parsed but is not stored.
                runner.setRunnerId(job.getInt("runnerId"));//跑手ID


                runnerList.add(runner);

                //存储到本地
                String[] key =
                    { "bcard", "headPic", "icard", "name" };
                // Values line up with keys by index, for example key[2] "icard" with getIcard().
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
