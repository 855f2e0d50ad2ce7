/*
 * Shows a payment and convenience-service screen: a grid of image and text buttons that each open
 * another screen, plus a banner carousel filled from the server. onCreate wires the buttons to
 * IManagerListener, shows the pager and progress bar, and calls getadj. getadj fetches and parses
 * the banner list on a worker thread, then messages handleradj on the main thread. handleradj
 * either hides the banner area or calls setadjadapter, which builds one page and one radio button
 * per entry, links them by index and starts autoScrollTask on handler. onDestroy removes that task
 * so the repeating scroll stops with the screen.
 */
package com.lin.home.ihome.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lin.adapter.AdjAdapter;
import com.lin.home.convenience.childpage.Activity_Gamecard;
import com.lin.home.convenience.childpage.Activity_Gift;
import com.lin.home.convenience.childpage.Activity_Housekeeping;
import com.lin.home.convenience.childpage.Activity_Logistics;
import com.lin.home.convenience.childpage.Activity_Lottery;
import com.lin.home.convenience.childpage.Activity_Register;
import com.lin.home.convenience.childpage.Activity_Reservation;
import com.lin.home.convenience.childpage.Activity_Telcharge;
import com.lin.home.convenience.childpage.Activity_Ticket;
import com.lin.home.convenience.childpage.Activity_Travel;
import com.lin.home.convenience.childpage.Activity_Utilities;
import com.lin.home.financial.childpage.Activity_Finish;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.Adjbean;
import com.lin.util.LoadImage;
import com.lin.view.AdjPopupWindow;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Activity_New_EasyPay extends Activity {
	private TextView textview;// 页面顶部“缴费通”三个字
	private ViewPager pager;
	private RadioGroup group;
	/**
	 * Banner entries, read by the keys image, type, url and good_id. The list is assigned on the
	 * worker thread in getadj and read on the main thread only after handleradj receives its
	 * message.
	 */
	private List<HashMap<String, String>> adj_list;
	private ProgressBar progressbar;
	private int h, w;
	private Dialog dialog;
	private View dialogView;
	private ImageButton telcharge, utilities, bus, reservation, gamecard,
			ticket, register, gift, housekeeping, logistics, travel, lottery,
			water, gas, electric, game, phone, phonebill;
	private ImageButton close;
	private ProgressDialog progressDialog;
	private Intent it;
	private Bitmap bitmap;
	/**
	 * Holds one inflated page per adj_list entry, in the same order, so page i, radio button id i
	 * and adj_list index i all refer to the same banner.
	 */
	private List<View> adj_data;
	private AdjAdapter pagerAdapter;
	private ImageView imageView;
	private ViewPager viewPager;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<View> dots; // xiao dian dian
	private int currentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;
	private Handler handlerzdgg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage_easypay);
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("缴费通");
		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						finish();
					}
				});
		findViewById(R.id.button_easypay_water).setClickable(true);
		findViewById(R.id.button_easypay_gas).setClickable(true);
		findViewById(R.id.button_easypay_electirc).setClickable(true);
		findViewById(R.id.button_easypay_game).setClickable(true);
		findViewById(R.id.button_easypay_phonebill).setClickable(true);

		// Each button found below gets the shared IManagerListener, which picks the target screen
		// from v.getId(); a view whose id has no case in that switch does nothing when tapped.
		telcharge = (ImageButton) findViewById(R.id.button_convenience_telcharge);
		utilities = (ImageButton) findViewById(R.id.button_convenience_utilities);
		bus = (ImageButton) findViewById(R.id.button_convenience_bus);
		reservation = (ImageButton) findViewById(R.id.button_convenience_reservation);
		gamecard = (ImageButton) findViewById(R.id.button_convenience_gamecard);
		ticket = (ImageButton) findViewById(R.id.button_convenience_ticket);
		register = (ImageButton) findViewById(R.id.button_convenience_register);
		gift = (ImageButton) findViewById(R.id.button_convenience_gift);
		housekeeping = (ImageButton) findViewById(R.id.button_convenience_housekeeping);
		logistics = (ImageButton) findViewById(R.id.button_convenience_logistics);
		travel = (ImageButton) findViewById(R.id.button_convenience_travel);
		lottery = (ImageButton) findViewById(R.id.button_convenience_lottery);
		water = (ImageButton) findViewById(R.id.button_easypay_waterimg);
		gas = (ImageButton) findViewById(R.id.button_easypay_gasimg);
		electric = (ImageButton) findViewById(R.id.button_easypay_electricimg);
		game = (ImageButton) findViewById(R.id.button_easypay_gameimg);
		phonebill = (ImageButton) findViewById(R.id.button_easypay_phonebillimg);

		telcharge.setOnClickListener(IManagerListener);
		utilities.setOnClickListener(IManagerListener);
		bus.setOnClickListener(IManagerListener);
		reservation.setOnClickListener(IManagerListener);
		gamecard.setOnClickListener(IManagerListener);
		ticket.setOnClickListener(IManagerListener);
		register.setOnClickListener(IManagerListener);
		gift.setOnClickListener(IManagerListener);
		housekeeping.setOnClickListener(IManagerListener);
		logistics.setOnClickListener(IManagerListener);
		travel.setOnClickListener(IManagerListener);
		lottery.setOnClickListener(IManagerListener);
		water.setOnClickListener(IManagerListener);
		electric.setOnClickListener(IManagerListener);
		gas.setOnClickListener(IManagerListener);
		game.setOnClickListener(IManagerListener);
		phonebill.setOnClickListener(IManagerListener);

		pager = (ViewPager) this.findViewById(R.id.pager_adj);
		group = (RadioGroup) this.findViewById(R.id.group_adj);
		progressbar = (ProgressBar) this.findViewById(R.id.progressbar_adj);
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		// Both are shown before the request. Later, handleradj hides both when the list is null,
		// or setadjadapter hides only the progress bar once the pages exist.
		pager.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		getadj();

		// The text labels share the listener, and each label id opens the same screen as its
		// matching image button.
		findViewById(R.id.button_easypay_watertext).setOnClickListener(
				IManagerListener);
		findViewById(R.id.button_easypay_gastext).setOnClickListener(
				IManagerListener);
		findViewById(R.id.button_easypay_electrictext).setOnClickListener(
				IManagerListener);
		findViewById(R.id.button_easypay_gametext).setOnClickListener(
				IManagerListener);
		findViewById(R.id.button_easypay_phonebilltext).setOnClickListener(
				IManagerListener);
	}

	// 用new Thread访问网络获取广告
	private void getadj() {
		// If Network.HttpTest returns false, nothing is fetched and no message is sent, so the
		// pager and progress bar keep the visibility onCreate gave them.
		if (Network.HttpTest(this)) {
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				public void run() {
					String URL = "http://203.0.113.10/yuejia/index.php/Index/Api/getadj/position/9";
					String response = HttpInvoker.HttpGetMethod(URL);
					// The parsed list replaces adj_list from this worker thread and is also handed
					// to an Adjbean through setAdj9. handleradj treats a null result as no
					// banners.
					adj_list = AnalyticalJSON.getadj(response);
					Adjbean adjbean = new Adjbean();
					adjbean.setAdj9(adj_list);

					// The empty message only signals completion, since handleradj reads adj_list
					// directly. For that reason the list must be assigned before sendMessage, as
					// it is here.
					Message message = handleradj.obtainMessage();
					handleradj.sendMessage(message);
				}
			}).start();
		}
	}

	/**
	 * Runs on the main thread from handleradj once adj_list is non-null. For each entry it
	 * inflates a page, starts the image download, attaches a click action and adds a RadioButton
	 * whose id is the index; with 3 entries the buttons get ids 0, 1 and 2, matching pages 0 to 2.
	 */
	private void setadjadapter() {
		adj_data = new ArrayList<View>();
		for (int i = 0; i < adj_list.size(); i++) {
			// This final copy of i lets the click listener, which runs later, read the entry for
			// its own page.
			final int index = i;
			View view = LayoutInflater.from(this).inflate(R.layout.pager_item,
					null);
			ImageView adj_image = (ImageView) view.findViewById(R.id.image);
			LoadImage.DownImageadj2 task = new LoadImage.DownImageadj2(adj_image, this, pager,
					i == 0);
			// The image is requested from the uploads folder URL with the entry's image value
			// appended. DownImageadj2 also gets the pager and a flag that is true only for the
			// first page.
			task.execute("http://203.0.113.10/yuejia/Uploads/" + adj_list.get(i).get("image"));
			adj_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("EasyPay", "type=="
							+ adj_list.get(index).get("type"));
					if (adj_list.get(index).get("type").equals("1")) {
						/*----------通过点击调取浏览器-------------------*/
						Uri content_url = Uri.parse("http://"
								+ adj_list.get(index).get("url"));
						Intent intent = new Intent(Intent.ACTION_VIEW,
								content_url);
						intent.setAction("android.intent.action.VIEW");
						intent.setData(content_url);

						startActivity(intent);
					} else if (adj_list.get(index).get("type")
							.equals("3")) {
						/*----------用户查看广告详情---进入团购-------------------*/
						Intent it = new Intent(Activity_New_EasyPay.this,
								Activity_New_GroupBuy_Details.class);
						// The value is read under good_id but passed to the details screen under
						// the extra name goods_id.
						it.putExtra("goods_id", adj_list.get(index)
								.get("good_id"));

						startActivity(it);
					} else if (adj_list.get(index).get("type")
							.equals("2")) {
						/*----------尚未设定-------------------*/

					}
				}
			});
			adj_data.add(view);

			// Using the page index as the button id lets checkedListener hand the checked id
			// straight to setCurrentItem, and lets pageListener hand the page index straight to
			// check.
			RadioButton button = new RadioButton(Activity_New_EasyPay.this);
			button.setId(i);
			group.addView(button);
		}
		pagerAdapter = new AdjAdapter(adj_data);
		pager.setAdapter(pagerAdapter);
		// Together these two listeners keep the pager and the radio group in step: a swipe checks
		// the matching button, and a tap on a button moves the pager.
		group.setOnCheckedChangeListener(checkedListener);
		pager.setOnPageChangeListener(pageListener);
		progressbar.setVisibility(View.GONE);
		// The carousel starts at once, unless the screen is already closing. autoScrollTask
		// re-posts itself every 5 seconds through handler.
		handlerzdgg = new Handler();
		if (!isFinishing())
			handler.post(autoScrollTask);
	}

	@Override
	protected void onDestroy() {
		// autoScrollTask is assigned where it is declared, so it is non-null here. Removing it
		// from handler ends the chain of delayed re-posts that setadjadapter started.
		if (autoScrollTask != null) {
			handler.removeCallbacks(autoScrollTask);
		}
		super.onDestroy();
	}

	// handleradapter
	@SuppressLint("HandlerLeak")
	Handler handleradj = new Handler() {
		public void handleMessage(Message msg) {
			// A null list hides the whole banner area rather than leaving an empty pager behind a
			// spinning progress bar.
			if (adj_list == null) {
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			} else {
				setadjadapter();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handlerdialog = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.obj != null) {
				Bitmap bit = (Bitmap) msg.obj;
				AdjPopupWindow menuWindow = new AdjPopupWindow(
						Activity_New_EasyPay.this, bit);
				menuWindow.showAtLocation(
						(View)Activity_New_EasyPay.this.findViewById(R.id.layout),
						Gravity.CENTER, 0, 0);
			}
		};
	};

	// listener
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// Checking the button with this index fires checkedListener when the checked button
		// changes, and that listener asks the pager for the page it already shows.
		public void onPageSelected(int index) {
			group.check(index);
		}
	};

	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int index) {
			pager.setCurrentItem(index);
		};
	};
	/**
	 * Holds the next page autoScrollTask will show. It wraps to 0 after the last page, so with 3
	 * pages the order is 0, 1, 2, 0 and so on.
	 */
	private int handlerzdgg_index = 0;

	Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			// When this check changes the selection, checkedListener already moves the pager, and
			// setCurrentItem then requests the same index again.
			group.check(handlerzdgg_index);
			pager.setCurrentItem(handlerzdgg_index);
			handlerzdgg_index++;
			// adj_data.size() is read on every run. With an empty list the index goes to 1 on the
			// first run, never equals 0, and keeps growing.
			if (handlerzdgg_index == adj_data.size()) {
				handlerzdgg_index = 0;
			}
			// Re-posting on the same handler that onDestroy clears keeps the carousel running. The
			// 5000 ms delay counts from the end of each run.
			handler.postDelayed(autoScrollTask, 5000);

		}
	};

	/**
	 * Each case builds a new Intent in the shared it field and starts it. The electric, water and
	 * gas image and text ids open Activity_Finish, the phone-bill ids open Activity_Operator, and
	 * the game ids open Activity_Gamecard, like the gamecard tile. The bus id is registered in
	 * onCreate but has no case here.
	 */
	public View.OnClickListener IManagerListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_convenience_telcharge:
				it = new Intent(Activity_New_EasyPay.this,
						Activity_Telcharge.class);
				startActivity(it);
				break;
			case R.id.button_convenience_utilities:
				it = new Intent(Activity_New_EasyPay.this,
						Activity_Utilities.class);
				startActivity(it);
				break;
			case R.id.button_convenience_reservation:
				it = new Intent(Activity_New_EasyPay.this,
						Activity_Reservation.class);
				startActivity(it);
				break;
			case R.id.button_convenience_gamecard:
				it = new Intent(Activity_New_EasyPay.this,
						Activity_Gamecard.class);
				startActivity(it);
				break;
			case R.id.button_convenience_ticket:
				it = new Intent(Activity_New_EasyPay.this, Activity_Ticket.class);
				startActivity(it);
				break;
			case R.id.button_convenience_register:
				it = new Intent(Activity_New_EasyPay.this,
						Activity_Register.class);
				startActivity(it);
				break;
			case R.id.button_convenience_gift:
				it = new Intent(Activity_New_EasyPay.this, Activity_Gift.class);
				startActivity(it);
				break;
			case R.id.button_convenience_housekeeping:
				it = new Intent(Activity_New_EasyPay.this,
						Activity_Housekeeping.class);
				startActivity(it);
				break;
			case R.id.button_convenience_logistics:
				it = new Intent(Activity_New_EasyPay.this,
						Activity_Logistics.class);
				startActivity(it);
				break;
			case R.id.button_convenience_travel:
				it = new Intent(Activity_New_EasyPay.this, Activity_Travel.class);
				startActivity(it);
				break;
			case R.id.button_convenience_lottery:
				it = new Intent(Activity_New_EasyPay.this, Activity_Lottery.class);
				startActivity(it);
				break;

			case R.id.button_easypay_electricimg:
				it = new Intent(Activity_New_EasyPay.this, Activity_Finish.class);
				startActivity(it);
				break;
			case R.id.button_easypay_electrictext:
				it = new Intent(Activity_New_EasyPay.this, Activity_Finish.class);
				startActivity(it);
				break;
			case R.id.button_easypay_waterimg:
				it = new Intent(Activity_New_EasyPay.this, Activity_Finish.class);
				startActivity(it);
				break;
			case R.id.button_easypay_watertext:
				it = new Intent(Activity_New_EasyPay.this, Activity_Finish.class);
				startActivity(it);
				break;
			case R.id.button_easypay_gasimg:
				it = new Intent(Activity_New_EasyPay.this, Activity_Finish.class);
				startActivity(it);
				break;
			case R.id.button_easypay_gastext:
				it = new Intent(Activity_New_EasyPay.this, Activity_Finish.class);
				startActivity(it);
				break;
			case R.id.button_easypay_phonebillimg:
				it = new Intent(Activity_New_EasyPay.this,
						Activity_Operator.class);
				startActivity(it);
				break;
			case R.id.button_easypay_phonebilltext:
				it = new Intent(Activity_New_EasyPay.this,
						Activity_Operator.class);
				startActivity(it);
				break;
			case R.id.button_easypay_gameimg:
				it = new Intent(Activity_New_EasyPay.this,
						Activity_Gamecard.class);
				startActivity(it);
				break;
			case R.id.button_easypay_gametext:
				it = new Intent(Activity_New_EasyPay.this,
						Activity_Gamecard.class);
				startActivity(it);
				break;
			}
		}
	};

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	private void loopImage() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每两秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
				TimeUnit.SECONDS);
	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % imageViews.size();
				handler.sendEmptyMessage(SWITCH_PICTURE);
			}
		}
	}

	private static final int SWITCH_PICTURE = 1; // 切换图片

	/**
	 * Runnables posted to this handler, such as autoScrollTask, run directly and never pass
	 * through handleMessage; only messages whose what is SWITCH_PICTURE move viewPager.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SWITCH_PICTURE:
				viewPager.setCurrentItem(currentItem);
				break;
			}
		};
	};

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int position) {
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

	}
}
