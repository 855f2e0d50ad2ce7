/*
 * Lets the user replace their profile picture by taking a photo or picking one, cropping it and
 * uploading the result. Tapping the head image opens a camera-or-album dialog. onActivityResult
 * chains the steps by request code: a photo or pick leads to cropImage, and the crop result is
 * decoded from IMAGE_PATH+IMAGE_NAME and shown, which reveals the save and cancel buttons. Save
 * posts that same file with uid and name on a worker thread. handlerupload then stores the
 * returned name under "head" and restarts MainActivity. pictureUri links the steps: it is set by
 * the camera or pick step and must be non-null before saving.
 */
package com.lin.home.personal.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.appstart.MainActivity;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.util.FuHaozh;
import com.lin.util.HeadImage;
import com.lin.util.LoadImage;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyHead extends Activity{
	private Button preservation_head,cancel_head;
	private ImageView head;
	private String head_text;
	private Dialog dialog;
	private String uid,name;
	/**
	 * Holds the camera target Uri or the picked image Uri; the save button does nothing while it
	 * is null.
	 */
	private Uri pictureUri = null;
	private ProgressDialog progressDialog;
	/**
	 * bm holds the decoded crop used for the preview.
	 */
	private Bitmap bm,bm1 = null;
	/**
	 * The three request codes route the results in onActivityResult.
	 */
	private static final int TAKEPICTURE = 1;
	private static final int CHOOSEPICTUE = 2;
	private static final int CROPPICTURE = 3;
	public static final String IMAGE_NAME = "/head.jpg";
	/**
	 * A single fixed file on external storage serves as both the crop output and the upload
	 * source, so each crop overwrites the last.
	 */
	public static final String IMAGE_PATH= Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "yuejia" +File.separator+"Images"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.head);
		Log.d("zhou", "Product Model: " + android.os.Build.MODEL + "," + android.os.Build.VERSION.SDK + "," +android.os.Build.VERSION.RELEASE );
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		uid = sp.getString("uid", "");
		name = sp.getString("name", "");
		head_text = sp.getString("head", "");
		TextView textview= (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("修改头像");
		preservation_head = (Button) findViewById(R.id.preservation_head);
		cancel_head = (Button) findViewById(R.id.cancel_head);
		head = (ImageView) findViewById(R.id.head);
		LoadImage.DownImageyuan downImage = new LoadImage.DownImageyuan(head, this);
		// Shows the current avatar by loading the stored head file name from the server's upload
		// folder asynchronously.
		downImage.execute("http://203.0.113.10/yuejia/Uploads/"+head_text);
		
		preservation_head.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The save button becomes visible only after a crop finishes; this check also
				// requires a source image Uri.
				if(pictureUri!=null){
					set_personal_head();
				}
			}
		});
		cancel_head.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		head.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bm1!=null){
					baoc();
				}
				
				// A new dialog is built on each tap; the crop result dismisses whichever one is
				// current.
				dialog = new Dialog(ModifyHead.this,android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
				View view1 = getLayoutInflater().inflate(R.layout.dialog_album_camera, null);
				dialog.setContentView(view1);
				dialog.show();
				view1.findViewById(R.id.photograph).setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						chooseCamera();
					}
				});
				view1.findViewById(R.id.album).setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						choosePhotoAlbum();
					}
				});
			}
		});
		
		// 返回按钮
		findViewById(R.id.top_back_button).setOnClickListener(
				new android.view.View.OnClickListener() {

					public void onClick(View arg0) {
						ModifyHead.this.finish();
					}
				});
	} 
	
	private void set_personal_head(){
		boolean http=Network.HttpTest(ModifyHead.this);
		if(http){
			progressDialog=new ProgressDialog(this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("保存中...");
			progressDialog.show();
			new Thread(new Runnable() {
				public void run() {
					// The name passes through FuHaozh.ZhuanHuan before going into the query, while
					// uid is appended as it is; the body is the cropped file at
					// IMAGE_PATH+IMAGE_NAME.
					String jsonStr1 = HttpInvoker.HttpPostMethod("http://203.0.113.10/yuejia/index.php/Index/Api/user_upload_head?uid="+uid+"&name="+FuHaozh.ZhuanHuan(name),  IMAGE_PATH+ IMAGE_NAME);
					Log.d("zh1", "------>"+jsonStr1);
					Message message = handlerupload.obtainMessage();
					message.obj = jsonStr1;
					handlerupload.sendMessage(message);
				}
			}).start();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handlerupload = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed before the reply is checked, so it closes on
			// success, failure and a null reply alike.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String jsonStr1 = (String) msg.obj;
			// A null reply shows no toast; only the dialog is closed.
			if (jsonStr1 != null) {
				String json;
				try {
					// The "result" value becomes the new "head" preference, the file name appended
					// to the upload URL when this screen next loads the avatar.
					json = new JSONObject(jsonStr1).getString("result");
					SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("head", json);
					editor.commit();
					Toast.makeText(ModifyHead.this, "保存成功", Toast.LENGTH_SHORT).show();
					// Finishes the old MainActivity and starts a new one, with an empty "intent"
					// extra, that reads the updated preference.
					if (MainActivity.activity!=null) {
						MainActivity.activity.finish();
					}
					Intent it = new Intent(ModifyHead.this,MainActivity.class);
					it.putExtra("intent", "");
					startActivity(it);
					finish();
				} catch (JSONException e) {
					Toast.makeText(ModifyHead.this, "保存失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				
			}
			baoc();
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other resultCode, including cancellations, are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TAKEPICTURE:
				// The camera wrote into the Uri given through EXTRA_OUTPUT, so the returned data
				// intent is not read here.
				if (pictureUri != null) {
					cropImage(pictureUri);
				}
				break;
			case CHOOSEPICTUE:
				// The album returns the chosen image's Uri in the data intent.
				pictureUri = data.getData();
				if (pictureUri != null) {
					cropImage(pictureUri);
				}
				break;
			case CROPPICTURE:
				Log.d("zhou", "CROPPICTURE");
				// Reads the crop back from the output file named in cropImage, not from the result
				// intent.
				bm = BitmapFactory.decodeFile(IMAGE_PATH+IMAGE_NAME);
				HeadImage hi=new HeadImage();
				// HeadImage.createFramedPhoto builds the framed bitmap shown as the preview.
				head.setImageBitmap(hi.createFramedPhoto(100, 100, 100, 100, bm, 50f, 50f));
				if (dialog!=null) {
					dialog.dismiss();
				}
				preservation_head.setVisibility(View.VISIBLE);
				cancel_head.setVisibility(View.VISIBLE);
				break;
			}
		}
		
	}

	private void cropImage(Uri imageUri) {
		// 裁图片
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(imageUri, "image/*");
		cropIntent.putExtra("crop", "true");

		File tempFile = new File(IMAGE_PATH+IMAGE_NAME);
		File temp = new File(IMAGE_PATH);
		// The folder is created before the crop activity tries to write the output file into it.
		if (!temp.exists()) {
			temp.mkdirs();
		}
		Log.d("zhou", "tempFile==" + tempFile);
		cropIntent.putExtra("output", Uri.fromFile(tempFile));
		cropIntent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(cropIntent, CROPPICTURE);

	}

	private void chooseCamera() {
		// The display name is a yyyyMMddHHmmss timestamp taken when the camera is chosen.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ContentValues attrs = new ContentValues();
		attrs.put(Media.DISPLAY_NAME, dateFormat.format(new Date(System.currentTimeMillis())));
		attrs.put(Media.MIME_TYPE, "image/jpeg");
		attrs.put(Media.DESCRIPTION, "this is description");
		// Inserting a MediaStore row yields the Uri the camera writes the full-size photo to; it
		// is kept in pictureUri for the crop step.
		pictureUri = ModifyHead.this.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, attrs);
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
		startActivityForResult(takePictureIntent, TAKEPICTURE);
	}

	private void choosePhotoAlbum() {
		// ACTION_PICK over external images lets the user choose an existing picture.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, CHOOSEPICTUE);

	}

	/**
	 * Looks up the file path in the DATA column for the given Uri and returns it from the first
	 * row; managedQuery ties the cursor to this activity, and the Uri must resolve to at least one
	 * row.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaColumns.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler loadImageHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message m) {
		}
	};
	
	private void baoc() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the method returns false for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(bm1!=null){
				baoc();
			}
			
			finish();
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent is told of each resume and pause so it can track time on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
