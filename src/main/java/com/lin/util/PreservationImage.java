/*
 * Saves a bitmap to a file path as PNG on a background thread. loadImage stores the context in a
 * static field and starts a LoadImageThread. The thread compresses the bitmap in memory, copies
 * the bytes to the file, asks the media scanner to index the path and finally sends message 1 to
 * the given handler. On an IOException nothing is sent, so the handler never hears back.
 */
package com.lin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

//保存图片
public class PreservationImage {
	
	/**
	 * Shared by all saves; a thread reads it only after writing its file, so it uses whichever
	 * context the latest loadImage call stored.
	 */
	private static Context context1;
	/**
	 *@param bitmap 要保存的图片
	 *@param handler 保存完成后接收消息
	 *@param path 图片保存的路径
	 *@param context 用于通知媒体库扫描保存的图片
	 */
	public static void loadImage(Bitmap bitmap,Handler handler,String path,Context context){
		context1=context;
		new LoadImageThread(bitmap, handler ,path).start();
	}

	static class LoadImageThread extends Thread{
		private Bitmap bitmap;
		private Handler handler;
		private String path;

		public LoadImageThread(Bitmap bitmap,Handler handler ,String path){
			this.bitmap=bitmap;
			this.handler=handler;
			this.path=path;
		}
		@Override
		public void run() {
			try{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The quality value is ignored for lossless PNG; the whole encoded image is held
				// in memory before writing.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				InputStream in = new ByteArrayInputStream(baos.toByteArray());
				FileOutputStream fos = new FileOutputStream(path);
				// The in-memory bytes are copied to the file 400 bytes at a time.
				byte[] buffer = new byte[400];
				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					fos.flush();
				}
				//通知刷新
				MediaScannerConnection.scanFile(context1, new String[] { path }, null, null);
				fos.close();
				in.close();
				// Sent from this worker thread; the handler processes what=1 on its own looper.
				handler.sendEmptyMessage(1);

			} catch (MalformedURLException e) {
				Log.d("zh1", e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.d("zh1", e.getMessage());
				e.printStackTrace();
			}
		}
	}


}
