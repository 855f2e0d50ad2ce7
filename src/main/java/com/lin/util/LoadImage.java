/*
 * Loads bitmaps for image views in three ways: from a local file with width-based subsampling,
 * from ImageFileCache with a network fallback, or straight from a URL. On the getBitmap path the
 * cache is checked first; on a miss getNetImage asks getScare for a sample size, which costs a
 * separate bounds-only request to the same URL, then downloads and decodes the image and saves it
 * back to the cache. Each AsyncTask subclass fetches in doInBackground, either through
 * URL.openStream or through getBitmap. In onPostExecute, on the UI thread, it sizes the result and
 * sets it on the view it was built with. A null result leaves the view unchanged.
 */
package com.lin.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lin.cache.ImageFileCache;
import com.lin.home.personal.childpage.MyOrdersDetails;
import com.lin.view.ChildViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/*读取缓存图片以及下载图片公用类*/
public class LoadImage {
	/**
	 * 修改bitmap的大小
	 */
	public static Bitmap readBitmap(File file, int ScreenW){   
	    Bitmap bitmap = null;   
	    if (file.exists()) {   
	        BitmapFactory.Options opts = new BitmapFactory.Options();   
	        opts.inInputShareable = true;   
	        opts.inPurgeable = true;   
	        // First pass reads only the image bounds into outWidth/outHeight without allocating
	        // pixels.
	        opts.inJustDecodeBounds = true;
	        try {   
	            FileInputStream fis = new FileInputStream(file);  
	            BitmapFactory.decodeStream(fis, null, opts);
	            // The ratio uses integer division before the 0.3 factor. With outWidth 4000 and
	            // ScreenW 720: 4000/720 = 5, 5*0.3 = 1.5, which is not over 1.5, so there is no
	            // subsampling. With outWidth 5000: 6*0.3 = 1.8, rounded to an inSampleSize of 2.
	            if(opts.outWidth/ScreenW *0.3>1.5) {
	                opts.inSampleSize = (int) Math.round(opts.outWidth/ScreenW *0.3);
	            }
		        opts.inJustDecodeBounds = false;
	            // A fresh stream is opened because the bounds pass has already consumed the first
	            // one.
	            FileInputStream fis1 = new FileInputStream(file);
		        bitmap = BitmapFactory.decodeStream(fis1, null, opts);
		        fis1.close();
	        } catch (IOException e) {   
	            e.printStackTrace();   
	        }   
	    }   
	    // Null when the file does not exist or an IOException occurs while reading it.
	    return bitmap;   
	}   
	/**
	 * 获取图片 先从本地读取然后从网络读取
	 * @param url 网络图片所需
	 * @param context 读取缓存及计算缩放比例所需
	 */
	public static Bitmap getBitmap(String url, Context context) {
		ImageFileCache fileCache = new ImageFileCache();
		// A cache hit returns at once without any network access.
		Bitmap result = fileCache.getImage(url, context);
		if (result == null) {
			Log.d("zhou", "从网络获取");
			result = getNetImage(url, context);
			// On a miss the freshly downloaded result, possibly null if the download failed, is
			// handed to the cache keyed by the URL.
			fileCache.saveBitmap(result, url);
		}
		return result;
	}
	/**
	 * 从网络获取图片
	 * @param imageUrl 图片的网络地址
	 * @param context 用于计算缩放比例
	 */
	protected static Bitmap getNetImage(String imageUrl, Context context) {
		Bitmap bm = null;
		try {
			// The route planner makes the client pick proxies through the platform's default
			// ProxySelector.
			HttpClient hc = new DefaultHttpClient();
			((DefaultHttpClient) hc).setRoutePlanner(new ProxySelectorRoutePlanner(hc.getConnectionManager().getSchemeRegistry(), null));
			HttpGet request = new HttpGet(imageUrl);
			HttpResponse response = hc.execute(request);
			int code = response.getStatusLine().getStatusCode();
			// Only an HTTP 200 response is decoded; any other status or any exception yields null.
			if (200 == code) {
				InputStream bisi = response.getEntity().getContent();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// getScare issues its own request to the same URL, so a cache miss fetches the
				// image twice.
				int scale = getScare(imageUrl, context);
				opts.inSampleSize = scale;
				bm = BitmapFactory.decodeStream(bisi, null, opts);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;

	}
	
	/**
	 * 网络图片防止内存不足
	 * @param imageUrl 图片的地址
	 * @param context 用于获取屏幕尺寸
	 */
	public static int getScare(String imageUrl, Context context) {
		int imageWidth = 0, imageHeight = 0;
		try {
			HttpClient hc = new DefaultHttpClient();
			((DefaultHttpClient) hc).setRoutePlanner(new ProxySelectorRoutePlanner(hc.getConnectionManager().getSchemeRegistry(), null));
			HttpGet request = new HttpGet(imageUrl);
			HttpResponse response = hc.execute(request);
			int code = response.getStatusLine().getStatusCode();
			if (200 == code) {
				InputStream bisi = response.getEntity().getContent();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Bounds-only decode: only the dimensions are read, no pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(bisi, null, opts);
				imageWidth = opts.outWidth;
				imageHeight = opts.outHeight;
				// The context must be an Activity; any other Context throws ClassCastException,
				// which is caught below and yields 1.
				Display display = ((Activity) context).getWindowManager()
						.getDefaultDisplay();
				int screenWidth = display.getWidth();
				@SuppressWarnings("deprecation")
				int screenHeight = display.getHeight();
				// Integer division per axis, with the larger quotient returned. A 2160x3840 image
				// on a 1080x1920 screen gives 2 and 2, so 2. An image smaller than the screen
				// gives 0, which BitmapFactory treats like 1.
				int widthscale = imageWidth / screenWidth;
				int heightscale = imageHeight / screenHeight;
				return widthscale > heightscale ? widthscale : heightscale;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fallback for a non-200 status or any exception, including division by a zero screen
		// size.
		return 1;
	}
	/**
	 * 异步获取网络图片
	 */
	public static class DownImage extends AsyncTask<String, Void, Bitmap> {
		private ImageView image;
		private Context context;
		public DownImage(ImageView iamgeView, Context context) {
			this.image = iamgeView;
			this.context=context;
		}
		@Override
		protected Bitmap doInBackground(String...params) {
			// Only the first parameter is used as the URL; extra ones are ignored.
			String url = params[0];
			Log.d("zhou", "url=="+url);
			Bitmap bitmap = null;
			try {
				// Plain download with no cache, no scaling and no sample size, so the full-size
				// image is decoded.
				InputStream in = new URL(url).openStream();
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.d("zhou", "e=="+e.getMessage());
				e.printStackTrace();
			}
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			if (null != result) {
				image.setImageBitmap(result);
			}
		}
	}
	/**
	 * 根据屏幕大小异步获取网络图片
	 */
	public static class DownImageadj extends AsyncTask<String, Void, Bitmap> {
		private ImageView image;
		private ChildViewPager pager;
		private Context context;
		private boolean is1=false;
		public DownImageadj(ImageView iamgeView, Context context,
				ChildViewPager pager, boolean is1) {
			this.image = iamgeView;
			this.context = context;
			this.pager = pager;
			this.is1=is1;
		}
		@Override
		protected Bitmap doInBackground(String...params) {
			String url = params[0];
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(url).openStream();
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if (null != result) {
				int pmwidth = context.getResources().getDisplayMetrics().widthPixels;
				int w = pmwidth;
				// Width is the screen width and height keeps the aspect ratio: an 800x400 image on
				// a 1080-pixel-wide screen gives 1080x540.
				int h = pmwidth * result.getHeight() / result.getWidth();
				HeadImage hi = new HeadImage();
				Bitmap bm1 = hi.createFramedPhoto(w, h, w, h, result, 0.0f,
						0.0f);
				// When is1 is set the pager is resized to the same size; its layout params must be
				// RelativeLayout.LayoutParams or the cast fails.
				if(is1){
					RelativeLayout.LayoutParams params_adj = (RelativeLayout.LayoutParams) pager
							.getLayoutParams();
					params_adj.width = w;
					params_adj.height = h;
					pager.setLayoutParams(params_adj);
				}
				image.setImageBitmap(bm1);
			}
		}

	}
	/**
	 * 异步获取网络图片并按指定宽高处理
	 */
	public static class DownImageadj1 extends AsyncTask<String, Void, Bitmap> {
		private ImageView image;
		private Context context;
		private int  w,h;
		public DownImageadj1(ImageView iamgeView, Context context,
				int  w,int  h) {
			this.image = iamgeView;
			this.context = context;
			this.w=w;
			this.h=h;
		}
		@Override
		protected Bitmap doInBackground(String...params) {
			String url = params[0];
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(url).openStream();
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if (null != result) {
				int pmwidth = context.getResources().getDisplayMetrics().widthPixels;
				HeadImage hi = new HeadImage();
				// The caller-given w and h are used as they are, with no regard to the image's own
				// aspect ratio.
				Bitmap bm1 = hi.createFramedPhoto(w, h, w, h, result, 0.0f,
						0.0f);
				image.setImageBitmap(bm1);
			}
		}

	}
	/**
	 * 根据屏幕大小异步获取网络图片
	 */
	public static class DownImageadj2 extends AsyncTask<String, Void, Bitmap> {
		private ImageView image;
		private ViewPager pager;
		private Context context;
		private boolean is1=false;
		public DownImageadj2(ImageView iamgeView, Context context,
				ViewPager pager, boolean is1) {
			this.image = iamgeView;
			this.context = context;
			this.pager = pager;
			this.is1=is1;
		}
		@Override
		protected Bitmap doInBackground(String...params) {
			String url = params[0];
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(url).openStream();
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if (null != result) {
				int pmwidth = context.getResources().getDisplayMetrics().widthPixels;
				int w = pmwidth;
				// Same sizing as DownImageadj, but for a plain ViewPager; when is1 is set that
				// ViewPager must also sit in a RelativeLayout.
				int h = pmwidth * result.getHeight() / result.getWidth();
				HeadImage hi = new HeadImage();
				Bitmap bm1 = hi.createFramedPhoto(w, h, w, h, result, 0.0f,
						0.0f);
				if(is1){
					RelativeLayout.LayoutParams params_adj = (RelativeLayout.LayoutParams) pager
							.getLayoutParams();
					params_adj.width = w;
					params_adj.height = h;
					pager.setLayoutParams(params_adj);
				}
				image.setImageBitmap(bm1);
			}
		}

	}
	/**
	 * 缓存图片数据下载
	 */
	public static class DownImagelist extends AsyncTask<String, Void, Bitmap> {
		private ImageView image;
		private int w,h;
		private Context context;
		public DownImagelist(ImageView iamgeView,int w,int h, Context
				context) {
			this.image = iamgeView;
			this.w=w;
			this.h=h;
			this.context=context;
		}
		@Override
		protected Bitmap doInBackground(String...params) {
			String path = params[0];
			// Goes through the cache-then-network path, so getScare's Activity cast also applies
			// to this context.
			return getBitmap(path, context);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if (null != result) {
				HeadImage hi = new HeadImage();
				Bitmap bm1 = hi.createFramedPhoto(w, h, w, h, result, 0.0f,
						0.0f);
				image.setImageBitmap(bm1);
			}
		}
	}
	/**
	 * 我的订单缓存图片数据下载
	 */
	public static class DownImagelistorder extends AsyncTask<String, Void, Bitmap> {
		private ImageView image;
		private int w,h,i;
		private Context context;
		public DownImagelistorder(ImageView iamgeView,int w,int h, Context
				context,int i) {
			this.image = iamgeView;
			this.w=w;
			this.h=h;
			this.i=i;
			this.context=context;
		}
		@Override
		protected Bitmap doInBackground(String...params) {
			String path = params[0];
			return getBitmap(path, context);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if (null != result) {
				// After display, the framed bitmap is also stored on the context under index i, so
				// the context must be a MyOrdersDetails.
				HeadImage hi = new HeadImage();
				Bitmap bm1 = hi.createFramedPhoto(w, h, w, h, result, 0.0f,
						0.0f);
				image.setImageBitmap(bm1);
				((MyOrdersDetails) context).setlruCache(i, bm1);
			}
		}
	}
	/**
	 * 异步网络图片下载
	 */
	public static class DownImages extends AsyncTask<String, Void, Bitmap> {
		private Context context;

		private ImageView image;

		public DownImages(ImageView imageView, Context context) {

			this.context = context;
			this.image = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			String url = params[0];
			return getBitmap(url, context);

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (null != result) {
				int pmwidth = context.getResources().getDisplayMetrics().widthPixels;// 获取屏幕的宽度
				HeadImage hi = new HeadImage();
				// Fills the screen width at one third of it in height: on a 1080-pixel-wide
				// screen, 1080x360.
				Bitmap bm1 = hi.createFramedPhoto(pmwidth, pmwidth / 3, pmwidth,
						pmwidth / 3, result, 0.0f, 0.0f);
				image.setImageBitmap(bm1);
			}
		}

	}

	/**
	 * 异步网络图片下载
	 */
	public static class DownImages1 extends AsyncTask<String, Void, Bitmap> {
		private Context context;

		private ImageView image;

		public DownImages1(ImageView imageView, Context context) {
			
			this.context = context;
			this.image = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			String url = params[0];
			return getBitmap(url, context);

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (null != result) {
				int pmwidth = context.getResources().getDisplayMetrics().widthPixels;// 获取屏幕的宽度
				HeadImage hi = new HeadImage();
				// Square at half the screen width: on a 1080-pixel-wide screen, 540x540.
				Bitmap bm1 = hi.createFramedPhoto(pmwidth / 2, pmwidth / 2,
						pmwidth / 2, pmwidth / 2, result, 0.0f, 0.0f);
				image.setImageBitmap(bm1);
			}
		}

	}
	/**
	 * 异步网络图片下载
	 */
	public static class DownImageyuan extends AsyncTask<String, Void, Bitmap> {
		private ImageView image;
		private Context context;

		public DownImageyuan(ImageView iamgeView, Context context) {
			this.image = iamgeView;
			this.context=context;
		}
		@Override
		protected Bitmap doInBackground(String...params) {
			String url = params[0];
			return getBitmap(url,context);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if (null != result) {
				HeadImage hi = new HeadImage();
				// Fixed 100x100 output, with 50.0f passed for both float arguments where the other
				// tasks pass 0.
				Bitmap bm1 = hi.createFramedPhoto(100, 100, 100, 100,
						result, 50.0f, 50.0f);
				image.setImageBitmap(bm1);
			}

		}

	}
	/**
	 * 异步imagaview获取图片
	 */
	public static class readBitmap1 extends AsyncTask<String, Void, Bitmap>{
		private ImageView image;
		private int ScreenW;
		public readBitmap1(ImageView iamgeView, int ScreenW){
			this.image=iamgeView;
			this.ScreenW=ScreenW;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			String url = params[0];
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(url).openStream();
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			Bitmap bitmap=result;
			// Only images wider than ScreenW are scaled down, keeping the aspect ratio: 1440x960
			// with ScreenW 720 becomes 720x480. Narrower images are shown unchanged.
			if((null != result) && (result.getWidth()>ScreenW)){
					bitmap = Bitmap.createScaledBitmap(result, ScreenW,	
							result.getHeight() * ScreenW / result.getWidth(),false);
			}
			if(null != bitmap){
				image.setImageBitmap(bitmap);
			}
		}
		
	}
}
