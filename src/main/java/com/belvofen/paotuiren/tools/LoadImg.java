/*
 * Fetches images over HTTP and caches the decoded bitmaps in memory by URL. A cache hit is
 * returned at once; on a miss the download runs on a pool of up to ten threads, and a Handler
 * caches the result and passes it to the caller's LoadCallback.
 */
package com.belvofen.paotuiren.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadImg {
	
	private static final int MAX_POOLS=10;
	private ExecutorService thread_pools;
	
	private LruCache<String,Bitmap> lru;
	
	@SuppressLint("NewApi")
	public LoadImg(){
		int memory=(int) Runtime.getRuntime().maxMemory();
		
		// The limit is a sixth of the heap ceiling in bytes, since sizeOf counts bitmap bytes, so
		// a 192 MB heap gives about 32 MB.
		lru=new LruCache<String,Bitmap>(memory/6){

			@Override
			protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
			}
		};
	}
	
	 /*
     加载图片
	 imgUrl:图片的网络路径
	 img:要设置图片的ImageView
	 回调接口
	 */
	@SuppressLint("NewApi")
	public Bitmap load(final String imgUrl, final ImageView img, final LoadCallback loadCallback){
		Bitmap bit = null;
		if(imgUrl==null){
			return bit;
		}
		
		if("".equals(imgUrl)){
			return bit;
		}
			
		bit=lru.get(imgUrl);
		if(bit==null){
			if(thread_pools==null){
				thread_pools=Executors.newFixedThreadPool(MAX_POOLS);
			}
			
			// Bound to the calling thread's Looper, so load must run on a thread that has one,
			// such as the UI thread; the callback fires there.
			final Handler hand=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg.what==111){
						Bitmap bit=(Bitmap) msg.obj;
						if(bit!=null){
							lru.put(imgUrl, bit);
						}
						loadCallback.imgcallback(bit, img);
					}
				}
			};
			
			Thread thread=new Thread(){
				public void run(){
					try {
						URL url=new URL(imgUrl);
						HttpURLConnection http=(HttpURLConnection) url.openConnection();
						http.setConnectTimeout(60000);
						http.setReadTimeout(60000);
						http.setDoInput(true);
						http.connect();
						// Any other status, or an IOException, sends no message, so the callback
						// is never called for that URL.
						if(http.getResponseCode()==HttpURLConnection.HTTP_OK){
							InputStream in=http.getInputStream();
							BitmapFactory.Options op=new BitmapFactory.Options();
							// Decodes at half width and half height, so about a quarter of the
							// pixels and memory.
							op.inSampleSize=2;
							Bitmap bit = BitmapFactory.decodeStream(in, null, op);
							in.close();

							Message msg=new Message();
							msg.what=111;
							msg.obj=bit;
							hand.sendMessage(msg);
							}					
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			thread_pools.execute(thread);
		}
		
		// Null on a miss; the bitmap arrives later through the callback, which gets null if
		// decoding failed.
		return bit;
	}
	
	public interface LoadCallback{
		/*
		  * bit:从网络加载到的位图
		  * img:要回显的ImageView
		  */
		public void imgcallback(Bitmap bit, ImageView img);
	}

}
