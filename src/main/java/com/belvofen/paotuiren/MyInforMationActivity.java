/*
 * Shows and edits the signed-in runner's profile. On creation it requests the runner record by
 * runnerId, and callBack fills the nickname, ID-card and Alipay texts and the head picture from
 * the reply. Tapping a row opens a child screen, and onActivityResult writes that screen's
 * returned value into the matching text view. A new head picture, from the camera or the gallery,
 * is saved as a JPEG under /sdcard/pk4fun/, stored in preferences and in the application, and
 * uploaded on a MyThread. On a status-0 reply, pullCallback posts the first data element to the
 * change-headpic endpoint.
 */
package com.belvofen.paotuiren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.entity.DataInfo;
import com.belvofen.paotuiren.entity.ReturnInfo;
import com.belvofen.paotuiren.entity.RunnerInformationInfo;
import com.belvofen.paotuiren.tools.JsonUtils;
import com.belvofen.paotuiren.tools.LoadImg;
import com.belvofen.paotuiren.tools.NetUtils;
import com.belvofen.paotuiren.tools.RoundedImageView;
import com.belvofen.paotuiren.tools.SharedPreferencesUtils;
import com.belvofen.paotuiren.tools.UploadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
public class MyInforMationActivity extends Activity implements View.OnClickListener,
		NetUtils.NetCallBack {
	private RelativeLayout mmyInformationback_rel, mchangHeadImg_rel,
			mchangeNickName_rel, mIDCard_rel, mAlipayAccountNumber_rel,
			mcoverLever_rel;
	private TextView mtakePhotoes_tv, mfromPhotoAlbum_tv, mrescind_tv,
			malipayNumShow_tv, midNameShow_tv, mnickNameShow_tv;
	private RoundedImageView mnewHeadimg_img;
	// Loads head pictures both from the path kept in the application and from the headPic value in
	// the server reply.
	private LoadImg load;
	private SharedPreferencesUtils shared;
	// Path of the last head picture written by onActivityResult, null until one is saved. MyThread
	// uploads whatever path this holds when it runs. A non-null value also makes the back row
	// restart MainActivity.
	private String fileName;
	private NetUtils netUtils;
	// Request codes passed to startActivityForResult and matched in onActivityResult. For the
	// three child screens, that method also requires result codes 1, 2 and 3 respectively.
	private int REQUEST_CAMERA = 1;
	private int REQUEST_ALBUM = 2;
	private int REQUEST_NICKNAME = 3;
	private int REQUEST_ID_CARD = 4;
	private int REQUEST_ALIPAY = 5;
	private int runnerId;
	private JsonUtils jsonUtils;
	private MyApplication myApp;
	// Replaced by each callback with the parsed reply; only the last entry's status, data or msg
	// is read.
	private List<ReturnInfo> returnList = new ArrayList<ReturnInfo>();
	private List<DataInfo> dataList = new ArrayList<DataInfo>();
	// Grows by one entry per successful profile reply, and the views always show the newest entry.
	private List<RunnerInformationInfo> runnerList = new ArrayList<RunnerInformationInfo>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myinformation);
		load = new LoadImg();
		shared = SharedPreferencesUtils.getInstance(this);
		jsonUtils=JsonUtils.getinstence(this);
		myApp=(MyApplication)getApplication();
		netUtils=NetUtils.getInstence(this);
		runnerId=myApp.getRunnerId();
		// The reply to this request is handled in callBack, which fills the views found by
		// initView.
		String url = Constants.http + Constants.runnerInfo + "?runnerId=" + runnerId;
		netUtils.getString(this, url);		
		initView();
		// Shows the locally known head picture first. If LoadImg returns a bitmap at once it is
		// set here; if it returns null, the picture appears only when imgcallback runs.
		if (myApp.getRunnerHeadpicUrl() != null) {
			Bitmap bit = load.load(myApp.getRunnerHeadpicUrl(),
					mnewHeadimg_img, new LoadImg.LoadCallback() {
						@Override
						public void imgcallback(Bitmap bit, ImageView img) {
							img.setImageBitmap(bit);
						}
					});
			if (bit != null) {
				mnewHeadimg_img.setImageBitmap(bit);
			}
		}
	}
	/**
	 * 初始化组件
	 */
	private void initView() {
		mnewHeadimg_img=(RoundedImageView)findViewById(R.id.newHeadimg_img1);
		mmyInformationback_rel = (RelativeLayout) findViewById(R.id.myInformationback_rel);
		mchangHeadImg_rel = (RelativeLayout) findViewById(R.id.changHeadImg_rel);
		mchangeNickName_rel = (RelativeLayout) findViewById(R.id.changeNickName_rel);
		mIDCard_rel = (RelativeLayout) findViewById(R.id.IDCard_rel);
		mAlipayAccountNumber_rel = (RelativeLayout) findViewById(R.id.AlipayAccountNumber_rel);
		mcoverLever_rel = (RelativeLayout) findViewById(R.id.coverLever_rel);
		mtakePhotoes_tv = (TextView) findViewById(R.id.takePhotoes_tv);
		mfromPhotoAlbum_tv = (TextView) findViewById(R.id.fromPhotoAlbum_tv);
		mrescind_tv = (TextView) findViewById(R.id.rescind_tv);
		malipayNumShow_tv=(TextView)findViewById(R.id.alipayNumShow_tv);
		midNameShow_tv=(TextView)findViewById(R.id.idNameShow_tv);
		mnickNameShow_tv=(TextView)findViewById(R.id.nickNameShow_tv);
		// Every clickable row and the three picture-source options share onClick, which dispatches
		// on the view id.
		mmyInformationback_rel.setOnClickListener(this);
		mrescind_tv.setOnClickListener(this);
		mfromPhotoAlbum_tv.setOnClickListener(this);
		mtakePhotoes_tv.setOnClickListener(this);
		mcoverLever_rel.setOnClickListener(this);
		mchangHeadImg_rel.setOnClickListener(this);
		mchangeNickName_rel.setOnClickListener(this);
		mIDCard_rel.setOnClickListener(this);
		mAlipayAccountNumber_rel.setOnClickListener(this);
	}
	@Override
	public void callBack(String result) {
		returnList=jsonUtils.getReturnList(result);
		// Only a reply whose last entry has status 0 is used; any other status leaves the views
		// unchanged.
		if(returnList.get(returnList.size()-1).getStatus()==0){
		if(dataList.size()==0){
			dataList.clear();
		}
		JSONArray jay = returnList.get(returnList.size()-1)
				.getData();
		try {
			// Each data element must contain a runner object. A missing one throws JSONException,
			// which ends the loop and keeps the elements already added.
			for (int i = 0; i < jay.length(); i++) {
				JSONObject job = (JSONObject) jay.get(i);
				DataInfo info1 = new DataInfo();
				info1.setRunner(job.getJSONObject("runner"));
				dataList.add(info1);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			// The shown values come from the runner of the last DataInfo, so with several elements
			// or repeated replies the newest wins. A missing key among the five read here aborts
			// the block before runnerList or any view changes.
			JSONObject job = dataList.get(dataList.size() - 1)
					.getRunner();
			RunnerInformationInfo info=new RunnerInformationInfo();
			info.setBcard(job.getString("bcard"));
			info.setHeadPic(job.getString("headPic"));
			info.setIcard(job.getString("icard"));
			info.setName(job.getString("name"));
			info.setRunnerId(job.getInt("runnerId"));
			runnerList.add(info);			
			// bcard fills the Alipay text, icard the ID-card text and name the nickname text.
			malipayNumShow_tv.setText(runnerList.get(runnerList.size()-1).getBcard());
			midNameShow_tv.setText(runnerList.get(runnerList.size()-1).getIcard());
			mnickNameShow_tv.setText(runnerList.get(runnerList.size()-1).getName());
			Bitmap bit = load.load(runnerList.get(runnerList.size()-1).getHeadPic(),
					mnewHeadimg_img, new LoadImg.LoadCallback() {
						@Override
						public void imgcallback(Bitmap bit, ImageView img) {
							img.setImageBitmap(bit);
						}
					});
			if (bit != null) {
				mnewHeadimg_img.setImageBitmap(bit);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		}
	}
	@Override
	public void pullCallback(String result, String url) {
		returnList=jsonUtils.getReturnList(result);
		// Treats the first element of data as the uploaded picture's value and posts it, with this
		// runnerId, to the change-headpic endpoint.
		if(returnList.get(returnList.size()-1).getStatus()==0){
			JSONArray data=returnList.get(returnList.size()-1).getData();
			try {
				String headpic=data.get(0).toString();
				String changeUrl=Constants.http+Constants.changeHeadpic+"?runnerId="+runnerId;
				netUtils.sendChangeHead(this, headpic, changeUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@SuppressLint("ShowToast")
	@Override
	public void jsonCallBack(JSONObject result) {
		// Shows the msg of the reply's last entry as a long toast, whatever its status.
		returnList=jsonUtils.getReturnList(result.toString());
		Toast.makeText(this, returnList.get(returnList.size()-1).getMsg(), Toast.LENGTH_LONG).show();
	}
	/**
	 * 组件的单机事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.myInformationback_rel:
			// Only after a new head picture was saved: the first activity in activitiesToReopen is
			// finished, the list cleared, and MainActivity started again opening on the
			// myInformation tab.
			if(fileName!=null){
				myApp.activitiesToReopen.get(0).finish();
				myApp.activitiesToReopen.clear();
				Intent intent4 = new Intent(this, MainActivity.class);
				intent4.putExtra("firstShow",R.id.myInformation_rel);
				startActivity(intent4);
			}
			finish();
			break;
		case R.id.changHeadImg_rel:
			// Shows the cover layer that holds the camera, album and cancel options. Tapping the
			// layer itself or cancel hides it again.
			mcoverLever_rel.setVisibility(View.VISIBLE);
			break;
		case R.id.changeNickName_rel:
			Intent intent = new Intent(MyInforMationActivity.this,
					ChangeNickNameActivity.class);
			startActivityForResult(intent, REQUEST_NICKNAME);
			break;
		case R.id.IDCard_rel:
			Intent intent1 = new Intent(MyInforMationActivity.this,
					IDCardActivity.class);
			startActivityForResult(intent1, REQUEST_ID_CARD);
			break;
		case R.id.AlipayAccountNumber_rel:
			Intent intent2 = new Intent(MyInforMationActivity.this,
					AlipayAccountNumberActivity.class);
			startActivityForResult(intent2, REQUEST_ALIPAY);
			break;
		case R.id.coverLever_rel:
			mcoverLever_rel.setVisibility(View.GONE);
			break;
		case R.id.takePhotoes_tv:
			mcoverLever_rel.setVisibility(View.GONE);
			// No output URI is given, so the camera returns only a small bitmap in the data extra,
			// which onActivityResult saves.
			Intent intent3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent3, REQUEST_CAMERA);
			break;
		case R.id.fromPhotoAlbum_tv:
			mcoverLever_rel.setVisibility(View.GONE);
			Intent pickIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, REQUEST_ALBUM);
			break;
		case R.id.rescind_tv:
			mcoverLever_rel.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * 加载目标activity返回的数据
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each child screen signals success with its own result code and puts the new value in an
		// extra; any other code leaves the text as it was.
		if(requestCode == REQUEST_NICKNAME&&resultCode==1){
			String str=data.getStringExtra("NickName");
			mnickNameShow_tv.setText(str);
		}
		if(requestCode == REQUEST_ID_CARD&&resultCode==2){
			String str=data.getStringExtra("idName");
			midNameShow_tv.setText(str);
		}
		if(requestCode == REQUEST_ALIPAY&&resultCode==3){
			String str=data.getStringExtra("AlipayNum");
			malipayNumShow_tv.setText(str);
		}
		if (requestCode == REQUEST_CAMERA) {
			switch (resultCode) {
			case RESULT_OK:
				Environment.getExternalStorageState();
				Bundle bundle = data.getExtras();
				Bitmap bitmap = (Bitmap) bundle.get("data");// 获得拍摄到的照片
				mnewHeadimg_img.setImageBitmap(bitmap);
				FileOutputStream b = null;
				File file = new File("/sdcard/pk4fun/");// 刚拍的照片存到这个路径下
				file.mkdirs();// 创建文件夹
				// The pattern gives a 14-digit timestamp plus .jpg. Two pictures saved within the
				// same second get the same name, and the second write replaces the first.
				SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date = new Date();
				String dateStr = s.format(date);
				fileName = "/sdcard/pk4fun/" + dateStr + ".jpg";// 照片的命名，目录，格式，日期，图片名
				try {
					b = new FileOutputStream(fileName);
					// The flush comes before the thread starts, so the upload reads the complete
					// bytes; the stream is closed only in finally.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, b);// 把照片保存
					b.flush();
					// Both the preferences and the application get the local path, so onCreate's
					// head-picture load can use the saved file.
					shared.addShared("headpicUrl", fileName);
					myApp.setRunnerHeadpicUrl(fileName);
					MyThread mt=new MyThread();
					mt.start();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (b != null) {
							b.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
		if (requestCode == REQUEST_ALBUM) {
			switch (resultCode) {
			case RESULT_OK:
				 Uri uri = data.getData();  
				BitmapFactory.Options options = new BitmapFactory.Options();  
				options.inJustDecodeBounds = false; 
				/*
				 * Option中 options.inJustDecodeBounds=false;要加载所有图片
				 * inSampleSize表示的是要加载图片大小的1/inSampleSize
				 * */
				options.inSampleSize = 10;
				/*
				 * 查询指定的uri(原始的)
				 * */
				Cursor cursor = this.getContentResolver().query(uri, null, null, null,
						null);  
				// The file path is read from the _data column, wherever the provider puts it; the
				// other getString calls discard their values.
				cursor.moveToFirst();  
				cursor.getString(0);  
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));  
				cursor.getString(2);  
				cursor.getString(3);  
				cursor.close();  
				/*
				 * decodeFile()是由BitmapFactory打开图片文件的算法
				 * */
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);  
			              FileOutputStream b = null;  
			              File file = new File("/sdcard/pk4fun/");  
			              file.mkdirs();
			              SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
							Date date = new Date();
							String dateStr = s.format(date);
							// Same naming rule as the camera branch, so a camera and an album
							// picture saved in the same second share one file name.
							fileName = "/sdcard/pk4fun/" + dateStr + ".jpg";// 照片的命名，目录，格式，日期，图片名
			              try {  
			                  b = new FileOutputStream(fileName);  
			                  /*
			                   * 调用压缩文件的算法compress()
			                   * */
			                  bitmap.compress(Bitmap.CompressFormat.JPEG, 50, b);//把数据写入文件  
								// Unlike the camera branch, the ImageView is set only after
								// compress has returned.
								mnewHeadimg_img.setImageBitmap(bitmap);// 将图片显示在ImageView里
				                b.flush();
								shared.addShared("headpicUrl", fileName);
								myApp.setRunnerHeadpicUrl(fileName);
				                // The upload starts only after the file is flushed and the new
				                // path is stored.
				                MyThread mt=new MyThread();
				                mt.start();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								try {
									if (b != null) {
										b.close();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}  
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	class MyThread extends Thread implements Runnable{
		@Override
		public void run() {			
			// TIME is the literal 888 followed by the current milliseconds, and it is sent along
			// with the fixed field names to UploadUtil.
			String TIME = "888" + System.currentTimeMillis();
			String set_headPic = null;
			try {
				set_headPic = URLEncoder.encode("", "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Reads fileName when the thread runs, not when it was created, so a newer saved
			// picture replaces an older one here.
			File file = new File(
					fileName);
			// Runs on this background thread rather than the main thread, and passes the activity
			// along to UploadUtil.
			UploadUtil.uploadFile(Constants.http+Constants.requestURL, "set_text", "888",
					TIME, "outer", "yjh.jpg", set_headPic, file,
					MyInforMationActivity.this);
		}		
	}

}
