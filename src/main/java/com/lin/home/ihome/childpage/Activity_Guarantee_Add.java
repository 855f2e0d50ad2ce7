/*
 * Lets the user file a repair request with a title, a description, an appointment date and hour,
 * and an optional voice note, and submits it to the server. Holding the record button captures 16
 * kHz mono PCM through AudioRecord into a raw file on a writer thread. On release, a second thread
 * joins the writer, converts the raw file to MP3, and reports back through handlerzh, which sets
 * isluy to mark a usable recording. onCreate also loads banner ads into a ViewPager with
 * radio-button indicators and auto-scroll, and fetches the property office phone number. Network
 * calls run on background threads and return their results to the UI thread through Handlers.
 */
package com.lin.home.ihome.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lin.adapter.AdjAdapter;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.Adjbean;
import com.lin.util.LoadImage;
import com.lin.util.TimeCha;
import com.lin.view.AdjPopupWindow;
import com.pocketdigi.utils.FLameUtils;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Activity_Guarantee_Add extends Activity {
	public static final int CHOOSEPICTUE = 2;
	private MediaPlayer player;//播放器对象
	private AudioRecord mRecorder;//录音器对象
	private String tempFile;//存放录音源 PCM 数据的文件路径
	private short []mBuffer;//存放录音源 PCM 数据的 Buffer
	private String mp3File;//存放转换后的 mp3 文件路径
	/**
	 * Set by handlerzh once the MP3 conversion finishes and cleared by the delete button;
	 * addrepair reads it to choose between uploading mp3File and a plain GET.
	 */
	private boolean isluy=false;   //是否完成录音
	/**
	 * The writer thread loops while this is true, so clearing it is what ends the raw-file write
	 * after mRecorder.stop().
	 */
	private boolean isRecording = false;
	/**
	 * The conversion threads join this thread, so the raw file is flushed and closed before it is
	 * read.
	 */
	private Thread writer;//写录音文件的线程
	/**
	 * onDestroy deletes every file in this directory and then the directory itself.
	 */
	private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "homeapp" + File.separator + "recoder";
	private SharedPreferences sp;
	private String uid, quarters_id;
	private ImageView tel_imageview, recoder;
	private TextView tel_textview,textview, time;
	private Button delete, sound_recording;
	private EditText project, fault_description;
	/**
	 * Seconds left in the countdown; reset to 60 on every press.
	 */
	private int times = 60;
	private RelativeLayout sound_recording_layout;
	private AnimationDrawable recoderAnimation;
	private ImageButton submit;
	private ImageButton close;
	private ImageView imageView;
	private int h;
	private int w;
	/**
	 * Carries only autoScrollRunnable, so onDestroy can remove it separately from the countdown.
	 */
	private Handler handlerscroll=new Handler();
	/**
	 * Used to post and remove countdownRunnable; its handleMessage reads the message code and acts
	 * on nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		};
	};
	@SuppressLint("HandlerLeak")
	Handler handlerupdateUser = new Handler() {
		public void handleMessage(android.os.Message msg) {
			progressDialog.dismiss();
			if (msg.obj != null) {
				// On this success code the list screen is started again with quarters_id, any open
				// Activity_Guarantee instance is finished, and this form closes, so only the fresh
				// list remains.
				if (msg.obj.equals("1116")) {
					Toast.makeText(Activity_Guarantee_Add.this, "申请报修成功", Toast.LENGTH_SHORT).show();
					Intent it = new Intent(Activity_Guarantee_Add.this,
							Activity_Guarantee.class);
					it.putExtra("quarters_id", quarters_id);
					startActivity(it);
					if (Activity_Guarantee.activity != null) {
						Activity_Guarantee.activity.finish();
					}
					finish();
				} else if(msg.obj.equals("1113")){
					Toast.makeText(Activity_Guarantee_Add.this, "申请保修失败 ",
							Toast.LENGTH_SHORT).show();
				} else if (msg.obj.equals("1111")){
					Toast.makeText(Activity_Guarantee_Add.this, "数据错误 ",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	private ProgressDialog progressDialog;
	private Dialog dialog;
	private View dialogView;
	private Calendar calendar;
	/**
	 * DatePicker months are zero-based, hence the +1, and nothing is zero-padded; for example,
	 * month index 2 and day 5 give "y-3-5".
	 */
	private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {

		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			data_dialog=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
		}
	};
	private String data_dialog;
	private String time_dialog;
	/**
	 * Keeps only the hour; the minute is dropped, and addrepair appends ":00:00", so appointments
	 * always fall on the hour.
	 */
	private TimePicker.OnTimeChangedListener timeChangedListener = new TimePicker.OnTimeChangedListener() {
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			  time_dialog=hourOfDay+"";
		}
	};
	/**
	 * While the label reads "正在转换" (a conversion is running), touches are ignored, so a new
	 * recording cannot overwrite files the converter is still using.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(sound_recording.getText().toString().equals("正在转换")){
				 
			}else{
				final int action = event.getAction();
				final float x = event.getX();
				final float y = event.getY();
				// Any vertical movement of one pixel or more from startY reveals the cancel icon
				// that the finger can slide onto.
				if(Math.abs(y-startY)>=1){
					mCancelImage.setVisibility(View.VISIBLE);
				}else{
					mCancelImage.setVisibility(View.GONE);
				}
				switch (action) {
				// isRecording must be true before the writer thread starts, or its loop exits at
				// once; the play and delete controls are hidden while a new take is recorded.
				case MotionEvent.ACTION_DOWN:
					times = 60;
					handler.post(countdownRunnable);
					isRecording = true;
					mRecorder.startRecording();
					// Reuses the same tempFile for every take, overwriting the previous raw data.
					startBufferedWrite(new File(tempFile));
					startY = y;
					sound_recording.setText("松开录音结束");
					recoder.setVisibility(View.GONE);
					delete.setVisibility(View.GONE);
					break;
				case MotionEvent.ACTION_MOVE:
					// Highlights the cancel icon only while the finger is inside its bounds.
					if (isCancel(x, y)) {
						mCancelImage
								.setImageResource(R.drawable.cancel_pressed);
					} else {
						mCancelImage
								.setImageResource(R.drawable.cancel_normal);
					}
					break;
				// Stops the countdown, clears isRecording so the writer loop finishes, and stops
				// the recorder before deciding whether to keep the take.
				case MotionEvent.ACTION_UP:
					if(countdownRunnable!=null){
							handler.removeCallbacks(countdownRunnable);
			        	isRecording = false;
						mRecorder.stop();
						// A release over the cancel icon discards the raw file; if an earlier
						// converted take exists (isluy), its controls come back because mp3File
						// still holds it.
						if (isCancel(x, y)) {
						      sound_recording.setText("按住开始录音");
							  File f=new File(tempFile);
				        	  f.delete();
				        	  if(isluy){
	   			              recoder.setVisibility(View.VISIBLE);
	   			              delete.setVisibility(View.VISIBLE);
				        	  }
							  
						} else {
							File file = new File(tempFile);
					        if (file.exists()) {
					        	// This label doubles as the busy flag checked by the touch
					        	// listener and the submit button.
					        	sound_recording.setText("正在转换");
					        	new Thread(){
									public void run() {
										 // Waits for the writer to close the raw file, encodes it
										 // into mp3File with the same 16000 value the recorder
										 // samples at, then hands control back to the UI thread
										 // through handlerzh.
										 try { writer.join(); } catch (InterruptedException e) { e.printStackTrace(); }
										 FLameUtils lameUtils = new FLameUtils(1, 16000, 96);
									     System.out.println(lameUtils.raw2mp3(tempFile, mp3File));
									     Message message = handlerzh.obtainMessage();
									     handlerzh.sendMessage(message);
									}
								}.start();
					        }
						}
						mCancelImage.setImageResource(R.drawable.cancel_normal);
						mCancelImage.setVisibility(View.GONE);
						break;
					}
				}
			}
			// Returning false lets the Button's own touch handling run too; as a clickable view it
			// still consumes the press, so MOVE and UP events keep reaching this listener.
			return false;
		}
	};
	/**
	 * Runs once per second starting at 60: the label shows 60, 59, down to 1, and the run that
	 * shows 1 (about 59 seconds in) stops recording and starts conversion exactly as a normal
	 * release would.
	 */
	Runnable countdownRunnable = new  Runnable() {
		@Override
		public void run() {
			sound_recording.setText("松开录音结束,"+times + "秒");
			if(times>1){
				times -= 1;
				handler.postDelayed(countdownRunnable, 1000);
			}else{
				handler.removeCallbacks(countdownRunnable);
				isRecording = false;
				mRecorder.stop();
				mCancelImage.setImageResource(R.drawable.cancel_normal);
				mCancelImage.setVisibility(View.GONE);
				File file = new File(tempFile);
				if(!file.exists()){
				      sound_recording.setText("按住开始录音");
				}else{
					sound_recording.setText("正在转换");
					new Thread(){
						public void run() {
							 try { writer.join(); } catch (InterruptedException e) { e.printStackTrace(); }
							 FLameUtils lameUtils = new FLameUtils(1, 16000, 96);
						     lameUtils.raw2mp3(tempFile, mp3File);
						     Message message = handlerzh.obtainMessage();
						     handlerzh.sendMessage(message);
						}
					}.start();
				}
	        }
		}
	};
	/**
	 * Runs on the UI thread after a conversion thread finishes; it marks the recording usable and
	 * shows its play and delete controls.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlerzh = new Handler(){
		public void handleMessage(Message msg) {
			isluy=true;
			 sound_recording.setText("按住开始录音");
			 recoder.setVisibility(View.VISIBLE);
		     delete.setVisibility(View.VISIBLE);
		};
	};
	private ProgressBar progressbar;
	@SuppressLint("HandlerLeak")
	Handler handleradj = new Handler() {
		public void handleMessage(Message msg) {
			if (adj_list == null) {
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			} else {
				setadjadapter();
			}
		};
	};
	/**
	 * Builds one page and one RadioButton per ad; each button's id equals its index, so a checked
	 * id maps straight to a pager position.
	 */
	private void setadjadapter() {
		adj_data = new ArrayList<View>();
		for (int i = 0; i < adj_list.size(); i++) {
			final int index = i;
			final View view = LayoutInflater.from(Activity_Guarantee_Add.this).inflate(R.layout.pager_item, null);
			final ImageView adj_image = (ImageView) view.findViewById(R.id.image);
			new LoadImage.DownImageadj2(adj_image, Activity_Guarantee_Add.this,pager,i==0).execute(new String[] { "http://203.0.113.10/homeapp/Uploads/"
							+ adj_list.get(i).get("image") });
			adj_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("debug","adj_imagesetOnClickListener");
					if(adj_list.get(index).get("type").equals("1")){//打开网页
						Uri content_url = Uri.parse("http://"+adj_list.get(index).get("url"));   
						Intent intent = new Intent(Intent.ACTION_VIEW,content_url);  
						intent.setAction(android.content.Intent.ACTION_VIEW);  
						intent.setData(content_url);  
						startActivity(intent);  
					}else if(adj_list.get(index).get("type").equals("3")){//打开团购
						Intent it = new Intent(Activity_Guarantee_Add.this, Activity_New_GroupBuy_Details.class);
				    	it.putExtra("goods_id", adj_list.get(index).get("good_id"));
				    	startActivity(it);
					}else if(adj_list.get(index).get("type").equals("2")){
						
					}
				}
			});
			adj_data.add(view);
			RadioButton rb = new RadioButton(Activity_Guarantee_Add.this);
			rb.setId(i);
			group.addView(rb);
		}
		pagerAdapter = new AdjAdapter(adj_data);
		pager.setAdapter(pagerAdapter);
		// The two listeners keep the indicator and the pager in step. They call each other, but
		// the loop stops because checking an already-checked id, or selecting the current page, is
		// a no-op.
		group.setOnCheckedChangeListener(checkedListener);
		pager.setOnPageChangeListener(pageListener);
		progressbar.setVisibility(View.GONE);
		handlerzdgg = new Handler();
		// Auto-scroll starts only while the activity is alive, since this handler may run after
		// the user has left.
		if(!isFinishing())
			handlerscroll.post(autoScrollRunnable);
	}
	private OnPageChangeListener pageListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			group.check(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};
	private OnCheckedChangeListener checkedListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			pager.setCurrentItem(checkedId);
		}
	};
	private AdjAdapter pagerAdapter;
	private List<View> adj_data;
	private ViewPager pager;
	private RadioGroup group;
	private List<HashMap<String, String>> adj_list;
	private float startY;
	private ImageView mCancelImage;
	private Bitmap bitmap;
	Uri pictureUri;
	/**
	 * init must run before onclick because the listeners are attached to the views it looks up.
	 * The recorder is created here once and reused for every press.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guarantee_addf);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		uid = sp.getString("uid", "");
		tel = getIntent().getStringExtra("tel");
		quarters_id = getIntent().getStringExtra("quarters_id");
		init();
		onclick();
		calendar=Calendar.getInstance();
		// The default appointment is today's date plus the current hour; for example, at 14:37 the
		// label becomes "y-m-d 14".
		data_dialog=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
		time_dialog=calendar.get(Calendar.HOUR_OF_DAY)+"";
		time.setText(data_dialog+" "+time_dialog);
		initRecorder();
		tempFile = ROOT_PATH + File.separator + "YuYinMS.raw";
	    mp3File = ROOT_PATH + File.separator + "YuYinMS.mp3";
		pager = (ViewPager) findViewById(R.id.pager_adj);
		group = (RadioGroup) findViewById(R.id.group_adj);
		progressbar = (ProgressBar) findViewById(R.id.progressbar_adj);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		int width = dm.widthPixels;
		pager.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		getadj();
		get_wuye_number();
	}

	/**
	 * Attaches every listener; the record button is driven by touch events rather than clicks.
	 */
	private void onclick() {
		sound_recording.setOnTouchListener(touchListener);
		tel_imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials tel, which starts as the "tel" extra and is replaced by the number
				// get_wuye_number fetches.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ tel));
				startActivity(intent);
			}
		});

		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only hides the controls and clears the flag; the MP3 stays on disk until
				// onDestroy but is no longer uploaded.
				isluy=false;
				delete.setVisibility(View.GONE);
				recoder.setVisibility(View.GONE);
			}
		});
		recoder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap swaps in a fresh animated drawable and stops any animation still
				// running, and play restores the static r_image when playback completes.
				recoder.setImageDrawable(getResources().getDrawable(R.drawable.r_anim));
				if(recoderAnimation!=null&&recoderAnimation.isRunning()){
					recoderAnimation.stop();
				}
				recoderAnimation = (AnimationDrawable) recoder.getDrawable();
		    	recoderAnimation.setOneShot(false);
		    	recoderAnimation.start();
		    	play(mp3File,recoder,recoderAnimation,R.drawable.r_image);
			}
		});
		findViewById(R.id.top_back_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: the title is required, no conversion may be running,
				// and TimeCha.timecha must accept the chosen time label.
				if(project.getText().toString().equals("")){
					Toast.makeText(Activity_Guarantee_Add.this, "申请项目不能为空", Toast.LENGTH_SHORT).show();
				}else if(sound_recording.getText().toString().equals("正在转换")){
					Toast.makeText(Activity_Guarantee_Add.this, "正在转换录音音频，请转换结束再提交", Toast.LENGTH_SHORT).show();
				}else if(!TimeCha.timecha(time.getText().toString())){
					Toast.makeText(Activity_Guarantee_Add.this, "时间必须大于当前时间", Toast.LENGTH_SHORT).show();
				}else{
					addrepair();
				}
			}
		});
		time.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				View view = getLayoutInflater().inflate(R.layout.dialog_data_time, null);   
				DatePicker mDatePicker=(DatePicker)view.findViewById(R.id.datePicker);
				TimePicker mTimePicker=(TimePicker)view.findViewById(R.id.timePicker);
				// The pickers start from calendar, the time captured in onCreate.
				mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 
						dateChangedListener);
				mTimePicker.setIs24HourView(true);
				 mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				mTimePicker.setOnTimeChangedListener(timeChangedListener);
				new AlertDialog.Builder(Activity_Guarantee_Add.this)
				        .setTitle("提示").setMessage("选择上门维修时间") 
				        .setView(view)
				        .setPositiveButton("确定", new DialogInterface.OnClickListener() { 
				            public void onClick(DialogInterface dialog,  
				                    int whichButton) {           
				            	if(!TimeCha.timecha(data_dialog+" "+time_dialog)){
				            		Toast.makeText(Activity_Guarantee_Add.this, "时间必须大于当前时间", Toast.LENGTH_SHORT).show();
									try {
										// AlertDialog dismisses itself after a button click, and
										// Dialog.dismiss returns early when its private mShowing
										// is false; forcing it false therefore keeps the dialog
										// open on an invalid time. If the reflection throws, the
										// dialog simply closes.
										Field field;
										field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										// 将mShowing变量设置为false，表示对话框已关闭，使对话框保持显示
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
				            	}else{
				            		// The label text is what submit validates and addrepair sends.
				            		time.setText(data_dialog+" "+time_dialog);
				            		try {
				            			// Restores mShowing so the automatic dismiss can close the
				            			// dialog, including after an earlier invalid attempt
				            			// forced it false.
				            			Field field = dialog.getClass()
				            					.getSuperclass()
				            					.getDeclaredField("mShowing");
				            			field.setAccessible(true);
				            			// 将mShowing变量设置为true，使对话框可以正常关闭
				            			field.set(dialog, true);
				            		} catch (Exception e) {
				            			e.printStackTrace();
				            		}
				            	}
				            }
				        }) 
				        .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
				            public void onClick(DialogInterface dialog,  
				                    int whichButton) { 
				            	try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									// 将mShowing变量设置为true，使对话框可以正常关闭
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
				            } 
				        }). 
				        show();
			}
		});
	}
	/**
	 * Runs only when Network.HttpTest passes; otherwise nothing is sent and no message is shown.
	 */
	private void addrepair(){
		if(Network.HttpTest(Activity_Guarantee_Add.this)){
			progressDialog = new ProgressDialog(Activity_Guarantee_Add.this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("提交中...");
			progressDialog.show();
			new Thread(new Runnable() {
				public void run() {
					String Url_id = "";
					try {
						// The title and description are URL-encoded, while the time is appended as
						// shown with ":00:00"; for example, "y-3-5 14" becomes "y-3-5 14:00:00".
						Url_id = "http://203.0.113.10/homeapp/index.php/index/WuyeApi/addrepair?uid="
								+ uid
								+ "&title="
								+ URLEncoder.encode(project.getText().toString(),"utf-8") 
								+ "&content="
								+ URLEncoder.encode(fault_description.getText().toString(),"utf-8") 
								+ "&cid=" + quarters_id + "&appointment_time="+time.getText().toString()+":00:00";
					} catch (UnsupportedEncodingException e) {
						// Java requires every platform to support UTF-8, so in practice this catch
						// is not reached.
						e.printStackTrace();
					}
					String MESSAGE_id = "";
					// With a recording, the MP3 file is posted with is_speech=1; otherwise a GET
					// with is_speech=0 is sent. Either reply goes to handlerupdateUser.
					if(isluy){
						MESSAGE_id = HttpInvoker.HttpPostMethod(Url_id+"&is_speech=1",mp3File);
					}else{
						MESSAGE_id = HttpInvoker.HttpGetMethod(Url_id+"&is_speech=0");
					}
					Message message = handlerupdateUser.obtainMessage();
					message.obj = MESSAGE_id;
					handlerupdateUser.sendMessage(message);
				}
			}).start();
		}
	}
	private void init() {
		tel_textview=(TextView) findViewById(R.id.tel_textview);
		tel_imageview = (ImageView) findViewById(R.id.tel_imageview);
		delete = (Button) findViewById(R.id.delete);
		sound_recording_layout=(RelativeLayout)findViewById(R.id.sound_recording_layout);
		recoder = (ImageView) findViewById(R.id.recoder);
		mCancelImage=(ImageView) findViewById(R.id.cancelrecoder);
		sound_recording=(Button) findViewById(R.id.sound_recording);
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		project = (EditText) findViewById(R.id.project);
		fault_description = (EditText) findViewById(R.id.fault_description);
		time = (TextView) findViewById(R.id.time);
		submit=(ImageButton) findViewById(R.id.submit);
		textview.setText("报修申请");
		// Without mounted external storage, recording is disabled because ROOT_PATH cannot be
		// written.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			sound_recording.setText("储存卡不可用");
			sound_recording.setEnabled(false);
		}else{
			createFile();
		}
	}
	/**
	 * mkdirs also creates the missing parent folders above recoder.
	 */
	private void createFile() {
		File f = new File(ROOT_PATH);
        if(!f.exists()){
        	f.mkdirs();
        }
	}
	/**
	 * Produces a 14-character timestamp of the current moment.
	 */
	String getFormatString(){
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		return f.format(new Date(System.currentTimeMillis()));
	}
	/**
	 * Shifts the touch y (relative to the button) into layout space by adding the layout's top and
	 * the button's height, then tests it against the cancel icon's box; for example, a layout top
	 * of 400, y of -150 and height of 100 give 350, a hit if the icon spans 300 to 380. x is
	 * compared as it comes.
	 */
	boolean isCancel(float x, float y){
		float top = sound_recording_layout.getTop() + y + sound_recording.getHeight();
		float left = mCancelImage.getLeft();
		float x1 = left;
		float y1 = mCancelImage.getTop();
		float x2 = x1 + mCancelImage.getWidth();
		float y2 = y1 + mCancelImage.getHeight();
		return x >= x1 && x <= x2 && top >= y1 && top <= y2;
	}
	/**
	 * Releases the player, deletes the recordings (the directory must be emptied before it can be
	 * deleted), and removes pending callbacks so none run after the views are gone.
	 */
	@Override
	public void onDestroy(){
		File file = new File(ROOT_PATH);
		if(player!=null){
			player.stop();
			player.reset();
			player.release();
		}
		if(file.exists()){
			File files[] = file.listFiles();
			for(File f : files)
				f.delete();
			file.delete();
		}
		if(autoScrollRunnable!=null){
			handlerscroll.removeCallbacks(autoScrollRunnable);
		}
		if(countdownRunnable!=null){
			handler.removeCallbacks(countdownRunnable);
		}
		super.onDestroy();
	}
	private String tel;
	/**
	 * Any previous player is released first, so only one clip plays at a time. prepare() is
	 * synchronous, and the completion listener stops the animation and restores the static image.
	 */
	private void play(final String path,final ImageView recoder,final AnimationDrawable recoderAnimation,final int resId){
		if(player!=null){
			player.stop();
			player.reset();
			player.release();
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
	        player.prepare();
	        player.start();
	        player.setOnCompletionListener(new OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer arg0) {
					recoderAnimation.stop();
					recoder.setImageResource(resId);

				}
	        });
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * The recorder is created once for 16 kHz mono 16-bit input, and mBuffer holds as many shorts
	 * as the minimum buffer size in bytes.
	 */
	public void initRecorder(){
		final int SAMPLE_RATE_IN_HZ = 16000;//采样率
		final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
	     //创建存放录音数据的 Buffer
	     mBuffer = new short[BUFFER_SIZE];
		//创建录音对象
	     mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
	    		    SAMPLE_RATE_IN_HZ,
	    		    AudioFormat.CHANNEL_IN_MONO,
	    		    AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
	}
	/**
	 * Reads samples while isRecording is true and writes each one as a two-byte big-endian short.
	 * Errors are toasted on the UI thread, and flush and close sit in finally, so join() returns
	 * only once the file is complete.
	 */
	private void startBufferedWrite(final File file){
		writer = new Thread(new Runnable(){
	 
	          @Override
	          public void run() {
	              DataOutputStream output = null;
	              try {
	                  output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
	                  while (isRecording) {
	                      int readSize = mRecorder.read(mBuffer,0, mBuffer.length);
	                      // A negative read result, meaning an error code, makes this loop write
	                      // nothing.
	                      for(int i =0; i<readSize; i++){
	                          output.writeShort(mBuffer[i]);
	                      }
	                  }
	              } catch (final IOException e) {
	                  runOnUiThread(new Runnable() { public void run() { Toast.makeText(Activity_Guarantee_Add.this, e.getMessage(), Toast.LENGTH_SHORT).show(); } });
	              } finally {
	                  if(output != null) {
	                      try {
	                          output.flush();
	                      } catch (final IOException e) {
	                    	  runOnUiThread(new Runnable() { public void run() { Toast.makeText(Activity_Guarantee_Add.this, e.getMessage(), Toast.LENGTH_SHORT).show(); } });
	                      } finally {
	                          try {
	                              output.close();
	                          } catch (final IOException e) {
	                        	  runOnUiThread(new Runnable() { public void run() { Toast.makeText(Activity_Guarantee_Add.this, e.getMessage(), Toast.LENGTH_SHORT).show(); } });
	                          }
	                      }
	                  }
	              }
	          }
	      });
		writer.start();
	}
	/**
	 * Fetches the position-2 ads off the UI thread, parses them into adj_list, stores them in
	 * Adjbean, and wakes handleradj to build the pager.
	 */
	private void getadj() {
		if(Network.HttpTest(Activity_Guarantee_Add.this)){
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String url="http://203.0.113.10/homeapp/index.php/Index/Api/getadj/position/2";
					adj_list = AnalyticalJSON.getadj(HttpInvoker.HttpGetMethod(url));
					Adjbean adjbean=new Adjbean();
					adjbean.setAdj2(adj_list);
					Message message = handleradj.obtainMessage();
					handleradj.sendMessage(message);
				}
			}).start();
		}
	}
	private Handler handlerzdgg;
	private int handlerzdgg_index=0;
	/**
	 * Shows page handlerzdgg_index, advances it, wraps it at the page count and repeats every 5000
	 * ms; with three ads the order is 0, 1, 2, 0 and so on.
	 */
	Runnable autoScrollRunnable = new Runnable() {
		public void run() {
			group.check(handlerzdgg_index);
			pager.setCurrentItem(handlerzdgg_index);
			handlerzdgg_index++;
			if(handlerzdgg_index==adj_data.size()){
				handlerzdgg_index=0;
			}
			handlerscroll.postDelayed(autoScrollRunnable, 5000);
		    }
	};
	@SuppressLint("HandlerLeak")
	Handler handlerdialog = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			if(msg.obj!=null){
				Bitmap bit=(Bitmap)msg.obj;
				AdjPopupWindow menuWindow=new AdjPopupWindow(Activity_Guarantee_Add.this, bit);
					menuWindow.showAtLocation((View)Activity_Guarantee_Add.this.findViewById(R.id.layout),Gravity.CENTER, 0, 0);
			}
			
		};
	};
	/**
	 * Analytics session tracking needs MobclickAgent.onResume and onPause paired with the
	 * activity's own lifecycle calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@SuppressLint("HandlerLeak")
	Handler handlergettel = new Handler() {
		public void handleMessage(android.os.Message msg) {
			progressDialog.dismiss();
			if (msg.obj != null) {
				tel = (String)msg.obj;
				tel_textview.setText(tel);
			}
		};
	};
	/**
	 * Asks for the property office number of quarters_id. It reuses the progressDialog field, and
	 * handlergettel dismisses that dialog.
	 */
	private void get_wuye_number() {
		if (Network.HttpTest(Activity_Guarantee_Add.this)) {
			progressDialog = new ProgressDialog(Activity_Guarantee_Add.this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("获取消息中...");
			progressDialog.show();
			new Thread(new Runnable() {
				public void run() {
					String Url_id = "http://203.0.113.10/homeapp/index.php/index/WuyeApi/get_wuye_number?cid="
							+ quarters_id;
					String MESSAGE = HttpInvoker.HttpGetMethod(Url_id);
					Message message = handlergettel.obtainMessage();
					message.obj = MESSAGE;
					handlergettel.sendMessage(message);
				}
			}).start();
		}
	}
}
