/*
 * Runs the app's main screen, where a row of bottom radio buttons switches between fragments that
 * share one container, and a top button shows the current community. The home fragment is pushed
 * once as the bottom back-stack entry. Each other tab pops everything above it, hides it and
 * pushes its own fragment, so home stays at the bottom. Which community is shown depends on the
 * login flag and the launching intent: a stored one for logged-in users, an intent-supplied one
 * for guests, or else one fetched by two background requests chained through handlers. Ids and the
 * login flag live in the "userInfo" preferences.
 */
package com.lin.appstart;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lin.home.fragment.ConvenienceFragment;
import com.lin.home.fragment.FeedbackFragment;
import com.lin.home.fragment.FinancialFragment;
import com.lin.home.fragment.IManagerFragment;
import com.lin.home.fragment.IShopFragment;
import com.lin.home.fragment.PersonalFragment;
import com.lin.home.ihome.childpage.Activity_ChooseAddress;
import com.lin.home.personal.childpage.Activity_Personal_Login;
import com.lin.home.personal.childpage.AssociationArea;
import com.lin.home.personal.childpage.PerfectInformation;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends FragmentActivity {
	/**
	 * Set to each new instance in onCreate, so it holds the most recently created main activity.
	 */
	public static FragmentActivity activity;
	private RadioButton shop_car_image;
	private RadioButton iHome, financial, convenience, personal;
	private RadioButton feedback, ishop;

	/**
	 * Static so the static popAllFragmentsExceptTheBottomOne can reach it; it always refers to the
	 * manager of the most recently created instance.
	 */
	private static FragmentManager fMgr;

	private Button title_top;

	/**
	 * Position in city_list of the city whose communities are being requested; handlerquarters
	 * advances it when a city returns no list.
	 */
	private int index = 0;
	private List<HashMap<String, String>> city_list;
	private List<HashMap<String, String>> quarters_list;
	private SharedPreferences sp;
	/**
	 * When both this and community_name_dl are non-empty, onResume shows this community and
	 * disables the community button.
	 */
	public static String community_id_dl = "";
	public static String community_name_dl = "";
	private String community_id;
	private String community_name;
	private boolean islogin;
	private String intents;
	private String city_id;
	private String quarters_id;
	private HashMap<String, String> citymap;
	private HashMap<String, String> quartersmap;

	private Button choosecommunity;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Log.d("zhou", "onCreate");
		// The same preferences file supplies the login flag, the community and city ids, and the
		// "_qh" variants read when the intent extra is "quehuan".
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		islogin = sp.getBoolean("islogin", false);
		community_id = sp.getString("community_id", "");
		community_name = sp.getString("community_name", "");

		// The "intent" extra picks the community source further down; null becomes "" so the
		// equals checks below cannot throw.
		intents = getIntent().getStringExtra("intent");
		if (intents == null) {
			intents = "";
		}
		// These two maps are read only on the guest "choosecity" path and are also handed to the
		// home fragment.
		citymap = (HashMap<String, String>) getIntent().getSerializableExtra(
				"citymap");
		quartersmap = (HashMap<String, String>) getIntent().getSerializableExtra(
				"quartersmap");
		activity = MainActivity.this;
		title_top = (Button) findViewById(R.id.title_top); // 标题
		shop_car_image = (RadioButton) findViewById(R.id.shop_car_image);
		iHome = (RadioButton) findViewById(R.id.iHome);
		financial = (RadioButton) findViewById(R.id.financial);
		convenience = (RadioButton) findViewById(R.id.convenience);
		personal = (RadioButton) findViewById(R.id.personal);
		feedback = (RadioButton) findViewById(R.id.feedback);
		ishop = (RadioButton) findViewById(R.id.ishop);
		choosecommunity = (Button) findViewById(R.id.choosecommunity);

		fMgr = getSupportFragmentManager();

		// 重建时 iHome 已随保存的状态恢复
		if (savedInstanceState == null) {
			// Adding the home fragment only on first creation avoids a second "iHome" fragment on
			// top of the restored one.
			initFragment();
		}
		dealBottomButtonsClickEvent();
		choosecommunity.setVisibility(View.VISIBLE);
		choosecommunity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MainActivity.this,
						Activity_ChooseAddress.class);
				startActivity(it);
			}
		});

		// Both top images lead to the same youshang flow.
		findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				youshang();
			}
		});

		findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				youshang();
			}
		});
		
		// Logged in: "quehuan" shows the "_qh" community and city; otherwise the stored community
		// is shown and the button is disabled so it cannot be changed here. Guest: "choosecity"
		// takes both maps from the intent; anything else starts the network lookup.
		if (islogin) {
			if (intents.equals("quehuan")) {
				quarters_id = sp.getString("community_id_qh", "");// 小区id
				city_id = sp.getString("city_id_qh", "");// 城市id
				choosecommunity.setText(sp.getString("community_name_qh", ""));

			} else {
				community_id = sp.getString("community_id", "");
				community_name = sp.getString("community_name", "");
				choosecommunity.setText(community_name);

				quarters_id = community_id;// 小区id
				choosecommunity.setEnabled(false);
			}
		} else {
			if (!intents.equals("choosecity")) {
				getCityQuarters();
			} else {
				choosecommunity.setText(quartersmap.get("community_name"));
				quarters_id = quartersmap.get("id");
				city_id = citymap.get("id");
				// The guest's choice is stored under the same community_id key that youshang
				// reads.
				sp = MainActivity.this.getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("community_id", quarters_id);
				editor.putString("city_id", city_id);
				editor.commit();
			}
		}
	}

	/**
	 * 右上
	 */
	private void youshang() {
		// The login flag is read again on each tap, so a login made in another activity is picked
		// up.
		islogin = sp.getBoolean("islogin", false);
		if (islogin) {
			// The default is "0" here, unlike "" in onCreate. With the key absent, "0" comes back
			// and the completion dialog opens. With an empty string stored, the check fails and
			// AssociationArea opens.
			String community_id1 = sp.getString("community_id", "0");
			Log.d("zhou", "community_id1==" + community_id1);
			if (community_id1.equals("0")) {
				new AlertDialog.Builder(MainActivity.this).setTitle("提示")
						.setMessage("请完善个人信息")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent it = new Intent(MainActivity.this,
										PerfectInformation.class);
								startActivity(it);
							}
						}).setNegativeButton("取消", null).show();
			} else {
				Intent it = new Intent(MainActivity.this,
						AssociationArea.class);
				it.putExtra("isquehuan", true);
				startActivity(it);
			}
		} else {
			Toast.makeText(MainActivity.this, "请先登录", Toast.LENGTH_SHORT)
					.show();
			Intent it = new Intent(MainActivity.this,
					Activity_Personal_Login.class);
			startActivity(it);
		}
	}

	/**
	 * 初始化iHome子页面
	 */
	private void initFragment() {
		// Home is added with tag "iHome" and its own back-stack entry. This is the bottom entry
		// that popAllFragmentsExceptTheBottomOne keeps, and the tab handlers and onBackPressed
		// find home by this tag.
		FragmentTransaction ft = fMgr.beginTransaction();
		IManagerFragment iHome = IManagerFragment.getInstance(intents,
				citymap, quartersmap);
		ft.add(R.id.fragmentRoot, iHome, "iHome");
		ft.addToBackStack("iHome");
		ft.commit();
		// 设置顶部标题不可见
		title_top.setVisibility(View.GONE);
		choosecommunity.setVisibility(View.VISIBLE);
	}

	/**
	 * 修改我的小区
	 */
	public void setmyxioaqu() {

	}

	/**
	 * 修改title文字
	 */
	public void setchoosecommunitytext(String string) {
		choosecommunity.setText(string);
	}

	/**
	 * Each tab handler acts only when its fragment is absent or hidden, so tapping the current tab
	 * does nothing.
	 */
	private void dealBottomButtonsClickEvent() {

		shop_car_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cart needs a login and opens a separate activity instead of a fragment.
				islogin = sp.getBoolean("islogin", false);
				if (islogin) {
					Intent it = new Intent(MainActivity.this,
							MyShopCarActivity.class);
					startActivity(it);
				} else {
					Toast.makeText(MainActivity.this, "请先登录",
							Toast.LENGTH_SHORT).show();
					Intent it = new Intent(MainActivity.this,
							Activity_Personal_Login.class);
					startActivity(it);
				}
			}
		});

		iHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 判断iHome是否不可见
				if (fMgr.findFragmentByTag("iHome") == null
						|| !fMgr.findFragmentByTag("iHome").isVisible())
				{
					// 将iHome以上界面都弹出栈
					popAllFragmentsExceptTheBottomOne();

					// 设置顶部标题不可见
					title_top.setVisibility(View.GONE);
					choosecommunity.setVisibility(View.VISIBLE);
				}
			}
		});

		convenience.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (fMgr.findFragmentByTag("ConvenienceFragment") == null
						|| !fMgr.findFragmentByTag("ConvenienceFragment")
								.isVisible()) {
					// Popping first drops any other tab. Then one transaction hides home and adds
					// the new fragment, using the same string as tag and back-stack name. Pressing
					// back pops that entry, which also reverses the hide and shows home again.
					MainActivity.popAllFragmentsExceptTheBottomOne();

					FragmentTransaction ft = fMgr.beginTransaction();
					ft.hide(fMgr.findFragmentByTag("iHome"));
					ConvenienceFragment sf = new ConvenienceFragment();
					ft.add(R.id.fragmentRoot, sf, "ConvenienceFragment");
					ft.addToBackStack("ConvenienceFragment");
					ft.commit();
					title_top.setVisibility(View.GONE);
					choosecommunity.setVisibility(View.VISIBLE);
				}
			}
		});

		financial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (fMgr.findFragmentByTag("FinancialFragment") == null
						|| !fMgr.findFragmentByTag("FinancialFragment")
								.isVisible()) {
					MainActivity.popAllFragmentsExceptTheBottomOne();

					FragmentTransaction ft = fMgr.beginTransaction();
					ft.hide(fMgr.findFragmentByTag("iHome"));
					FinancialFragment sf = new FinancialFragment();
					ft.add(R.id.fragmentRoot, sf, "FinancialFragment");
					ft.addToBackStack("FinancialFragment");
					ft.commit();
					title_top.setVisibility(View.GONE);
					choosecommunity.setVisibility(View.VISIBLE);
				}
			}
		});

		personal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (fMgr.findFragmentByTag("PersonalFragment") == null
						|| !fMgr.findFragmentByTag("PersonalFragment")
								.isVisible()) {
					MainActivity.popAllFragmentsExceptTheBottomOne();

					FragmentTransaction ft = fMgr.beginTransaction();
					ft.hide(fMgr.findFragmentByTag("iHome"));
					PersonalFragment sf = new PersonalFragment();
					ft.add(R.id.fragmentRoot, sf, "PersonalFragment");
					ft.addToBackStack("PersonalFragment");
					ft.commit();
					title_top.setVisibility(View.GONE);
					choosecommunity.setVisibility(View.VISIBLE);
				}
			}
		});
		feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (fMgr.findFragmentByTag("FeedbackFragment") == null
						|| !fMgr.findFragmentByTag("FeedbackFragment")
								.isVisible()) {
					// Login is checked only when actually switching to feedback. A guest gets the
					// login screen, and the fragment stack is left as it was.
					islogin = sp.getBoolean("islogin", false);
					if (islogin) {
						MainActivity.popAllFragmentsExceptTheBottomOne();

						FragmentTransaction ft = fMgr.beginTransaction();
						ft.hide(fMgr.findFragmentByTag("iHome"));
						FeedbackFragment sf = new FeedbackFragment();
						ft.add(R.id.fragmentRoot, sf, "FeedbackFragment");
						ft.addToBackStack("FeedbackFragment");
						ft.commit();
						title_top.setVisibility(View.GONE);
						choosecommunity.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(MainActivity.this, "请先登录",
								Toast.LENGTH_SHORT).show();
						Intent it = new Intent(MainActivity.this,
								Activity_Personal_Login.class);
						startActivity(it);
					}
					
				}
			}
		});
		ishop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (fMgr.findFragmentByTag("IShopFragment") == null
						|| !fMgr.findFragmentByTag("IShopFragment").isVisible()) {
					MainActivity.popAllFragmentsExceptTheBottomOne();

					FragmentTransaction ft = fMgr.beginTransaction();
					ft.hide(fMgr.findFragmentByTag("iHome"));
					IShopFragment sf = new IShopFragment();
					ft.add(R.id.fragmentRoot, sf, "IShopFragment");
					ft.addToBackStack("IShopFragment");
					ft.commit();
					title_top.setVisibility(View.GONE);
					choosecommunity.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 除Home页以外的界面全部出栈，调用此方法的时候一定要先确保Home页还在栈中时才可以使用
	 */
	public static void popAllFragmentsExceptTheBottomOne() {
		// Everything above the bottom entry is popped. With 3 entries, count is 2, so two pops
		// leave only home. With 0 entries, count is -1 and the loop does not run. Pops are queued
		// and run in order before any transaction committed after them.
		int count = fMgr.getBackStackEntryCount() - 1;
		for (int i = 0; i < count; i++) {
			fMgr.popBackStack();
		}
	}

	/**
	 * 只有首页点击返回键的时候才询问是否退出程序
	 */
	@Override
	public void onBackPressed() {
		// iHome可见时，询问是否退出程序
		if (fMgr.findFragmentByTag("iHome") != null
				&& fMgr.findFragmentByTag("iHome").isVisible()) {
			// Back on the visible home fragment only asks for confirmation; the activity finishes
			// only on the positive button.
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否退出程序")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					}).show();
		} else {
			// In every other state the default back handling pops the top entry, which brings home
			// back into view.
			title_top.setVisibility(View.GONE);
			choosecommunity.setVisibility(View.VISIBLE);
			super.onBackPressed();
		}

	}

	/**
	 * Does nothing when the network test fails. Otherwise the city list is fetched off the main
	 * thread into city_list, and an empty message hands control to handlerCity.
	 */
	private void getCityQuarters() {
		// 城市
		if (Network.HttpTest(MainActivity.this)) {
			new Thread(new Runnable() {

				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String url = "http://203.0.113.10/app/index.php/index/Userapi/getCity";
					String result = HttpInvoker.HttpGetMethod(url);
					city_list = AnalyticalJSON.getCity(result);
					Message message = handlerCity.obtainMessage();
					handlerCity.sendMessage(message);
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handlerCity = new Handler() {
		public void handleMessage(Message msg) {
			if (city_list == null) {
				Toast.makeText(MainActivity.this, "获取城市失败", Toast.LENGTH_SHORT).show();
			} else {
				getQuarters();
			}
		}
	};

	private void getQuarters() {
		// 小区
		if (Network.HttpTest(MainActivity.this)) {
			new Thread(new Runnable() {

				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					// city_id is taken from the same city as the request, so the stored pair
					// always matches.
					String url = "http://203.0.113.10/app/index.php/index/Userapi/getCommunity?city_id="
							+ city_list.get(index).get("id");
					city_id = city_list.get(index).get("id");
					String result = HttpInvoker.HttpGetMethod(url);
					quarters_list = AnalyticalJSON.getQuarters(result);

					Message message = handlerquarters.obtainMessage();
					handlerquarters.sendMessage(message);
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handlerquarters = new Handler() {
		public void handleMessage(Message msg) {
			if (quarters_list == null) {
				index = index + 1;
				// 所有城市都已尝试过时不再继续
				if (index < city_list.size()) {
					getQuarters();
				}
			} else {
				choosecommunity.setText(quarters_list.get(0).get(
						"community_name"));
				quarters_id = quarters_list.get(0).get("id");
				sp = MainActivity.this.getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("community_id", quarters_id);
				editor.putString("city_id", city_id);
				editor.commit();
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		}
	};

	/**
	 * Turns the cart button and all six tab buttons on or off together.
	 */
	public void setenabled(boolean b) {
		shop_car_image.setEnabled(b);
		iHome.setEnabled(b);
		convenience.setEnabled(b);
		financial.setEnabled(b);
		personal.setEnabled(b);
		feedback.setEnabled(b);
		ishop.setEnabled(b);
	}

	@Override
	protected void onResume() {
		Log.d("zhou", "onResume");


		// Runs on every return to the foreground, after onCreate, so a non-empty pair here
		// overrides the community that onCreate chose.
		if (!community_id_dl.equals("") && !community_name_dl.equals("")) {
			choosecommunity.setText(community_name_dl);
			quarters_id = community_id_dl;// 小区id
			choosecommunity.setEnabled(false);
		}
		super.onResume();
		// The analytics onResume and onPause calls are paired to track this screen's foreground
		// time.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
