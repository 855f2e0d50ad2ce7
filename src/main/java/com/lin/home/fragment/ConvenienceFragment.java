/*
 * Builds the convenience tab: a grid of image buttons that open child screens, and a three-page
 * image carousel that advances by itself. onCreateView fills the shared image list and dots, sets
 * the pager's adapter and starts a single-thread timer. onActivityCreated then wires the buttons
 * to one shared click listener, and onDestroyView stops the timer. Each timer tick advances
 * currentItem on a background thread and messages the handler, which moves the pager on the main
 * thread. Page changes from the timer or from swipes recolor the dots and write the shown page
 * back to currentItem.
 */
package com.lin.home.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lin.home.convenience.childpage.Activity_Chat;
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
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ConvenienceFragment extends Fragment{

	private ViewPager viewPager;
	/**
	 * Reused by every click: each case builds a fresh Intent into it before starting the activity.
	 */
	private Intent it;
	private ImageButton telcharge,utilities,bus,reservation,gamecard,
	ticket,register,gift,housekeeping,logistics,travel,lottery;//存放ImageButton控件
	private List<View> dots; // 轮播图的指示点
	/**
	 * Replaced by each loopImage call and shut down in onDestroyView, so one timer runs per
	 * created view.
	 */
	private ScheduledExecutorService scheduledExecutorService;

//根据id,事件进入对应子页面
public View.OnClickListener IManagerListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {	
			// Dispatches on the clicked view's id; an id with no case here leaves the click
			// without effect.
			switch(v.getId()){
			case R.id.button_convenience_telcharge:
				it = new Intent(getActivity(),Activity_Telcharge.class);
				startActivity(it);
				break;
			case R.id.button_convenience_utilities:
				it = new Intent(getActivity(),Activity_Utilities.class);
				startActivity(it);
				break;	
			case R.id.button_convenience_reservation:
				it = new Intent(getActivity(),Activity_Reservation.class);
				startActivity(it);
				break;
			case R.id.button_convenience_gamecard:
				it = new Intent(getActivity(),Activity_Gamecard.class);
				startActivity(it);
				break;
			case R.id.button_convenience_ticket:
				it = new Intent(getActivity(),Activity_Ticket.class);
				startActivity(it);
				break;
			case R.id.button_convenience_register:
				it = new Intent(getActivity(),Activity_Register.class);
				startActivity(it);
				break;
			case R.id.button_convenience_gift:
				it = new Intent(getActivity(),Activity_Gift.class);
				startActivity(it);
				break;
			case R.id.button_convenience_housekeeping:
				it = new Intent(getActivity(),Activity_Housekeeping.class);
				startActivity(it);
				break;
			case R.id.button_convenience_logistics:
				it = new Intent(getActivity(),Activity_Logistics.class);
				startActivity(it);
				break;
			case R.id.button_convenience_travel:
				it = new Intent(getActivity(),Activity_Travel.class);
				startActivity(it);
				break;
			case R.id.button_convenience_lottery:
				it = new Intent(getActivity(),Activity_Lottery.class);
				startActivity(it);
				break;
			case R.id.msglistimg:
				it = new Intent(getActivity(),Activity_Chat.class);
				startActivity(it);
				break;
			case R.id.chooseaddress:
				it = new Intent(getActivity(),Activity_Lottery.class);
				startActivity(it);
				break;	
			}
							
		}
};

@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);	
	// These lookups go through the activity's view tree; an id it lacks gives null, and the
	// matching setOnClickListener call below would then throw a NullPointerException.
	telcharge = (ImageButton)getActivity().findViewById(R.id.button_convenience_telcharge);
	utilities = (ImageButton)getActivity().findViewById(R.id.button_convenience_utilities);
	bus = (ImageButton)getActivity().findViewById(R.id.button_convenience_bus);
	reservation = (ImageButton)getActivity().findViewById(R.id.button_convenience_reservation);
	gamecard = (ImageButton)getActivity().findViewById(R.id.button_convenience_gamecard);
	ticket = (ImageButton)getActivity().findViewById(R.id.button_convenience_ticket);
	register = (ImageButton)getActivity().findViewById(R.id.button_convenience_register);
	gift = (ImageButton)getActivity().findViewById(R.id.button_convenience_gift);
	housekeeping = (ImageButton)getActivity().findViewById(R.id.button_convenience_housekeeping);
	logistics = (ImageButton)getActivity().findViewById(R.id.button_convenience_logistics);
	travel = (ImageButton)getActivity().findViewById(R.id.button_convenience_travel);
	lottery = (ImageButton)getActivity().findViewById(R.id.button_convenience_lottery);
			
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
	getActivity().findViewById(R.id.msglistimg).setOnClickListener(IManagerListener);
}


@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	View myview = inflater.inflate(R.layout.fragment_convenience, container, false);
	/*给图片设置实现方式*/
    //模拟三张图片
    //ImageView和ImageButton都是view的子类，都能加到新建成的list然后给适配器使用
		ImageView view1 = new ImageView(getActivity());
    view1.setImageResource(R.drawable.icon_launch);
    view1.setScaleType(ImageView.ScaleType.CENTER_CROP);
  
    ImageView view2 = new ImageView(getActivity());
    view2.setImageResource(R.drawable.icon_launch);
    view2.setScaleType(ImageView.ScaleType.CENTER_CROP);
    
    ImageView view3 = new ImageView(getActivity());
    view3.setImageResource(R.drawable.icon_launch);
    view3.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // 给图片创建list
    imageViews.clear();
    imageViews.add(view1);
    imageViews.add(view2);
    imageViews.add(view3);
   
    /*超炫酷的循环图片*/
    dots = new ArrayList<View>();
    // Dot order must follow page order, since onPageSelected indexes this list by page position.
    dots.add(myview.findViewById(R.id.v_dot0));
    dots.add(myview.findViewById(R.id.v_dot1));
    dots.add(myview.findViewById(R.id.v_dot2));

    viewPager = (ViewPager)myview.findViewById(R.id.vp);
    viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
 // 设置一个监听器，当ViewPager中的页面改变时调用
    viewPager.setOnPageChangeListener(new MyPageChangeListener());
	
	
    // Started only after viewPager and imageViews are ready, since each tick locks on the pager
    // and reads the list size.
    loopImage();
    return myview;
}

@Override
public void onDestroyView() {
	// The timer started in onCreateView stops with its view; a new view starts a new one.
	scheduledExecutorService.shutdown();
	super.onDestroyView();
}



/**
 * Creates a new executor on each call and overwrites the field, so the previous one must already
 * be shut down.
 */
private void loopImage() {
	
	//启动一个定时器，图片自动向前翻
	   // 持有一个ScheduledExecutorService对象
	    scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	    // 1秒后开始，每隔2秒钟切换一张图片
	    scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
	        TimeUnit.SECONDS);
}

/*自编写定时任务调度类*/
private class ScrollTask implements Runnable {
    /**
     * Runs on the executor thread, which must not touch views, so it only computes the next index
     * and leaves the page change to the handler.
     */
    public void run() {
        synchronized (viewPager) {
            // Wraps with the list size: with 3 images, 0 goes to 1, 1 to 2, and 2 back to 0.
            currentItem = (currentItem + 1) % imageViews.size();
            //在子线程中通过Handler更新UI
            handler.sendEmptyMessage(SWITCH_PICTURE);
        }
    }
   
}


private class MyAdapter extends  PagerAdapter {

	@Override
	public int getCount() {
	    // Fixed at 3 to match the three images and three dots built in onCreateView; all three
	    // counts must change together.
	    return 3;
	}

	/**
	 * Adds the stored view for this position to the pager and returns it as the page's key, which
	 * isViewFromObject compares by identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
	    ((ViewPager)container).addView(imageViews.get(position));
	    return imageViews.get(position);
	}

	/**
	 * Removing the view frees the same instance to be added again when the page returns, since a
	 * view that still has a parent cannot be added again.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
	    ((ViewPager)container).removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
	    return view == object;
	}
	    // 下面这四个方法不需要实现，保留为空
	@Override
	public void finishUpdate(View container) {
	   
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	   
	}

	@Override
	public Parcelable saveState() {
	    return null;
	}

	@Override
	public void startUpdate(View container) {
	   
	}

}



/**
 * Receives both swipes and the timer's setCurrentItem calls, so it keeps the dots and currentItem
 * in step with the shown page.
 */
private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

	// 记住切换前页面的位置，这样切换之后原先的位置恢复成没有被选中状态
	private int oldPosition = 0;

	@Override
	public void onPageSelected(int position) {
	    // Lets the timer continue from a swiped-to page: after a swipe to page 2, the next tick
	    // shows page 0.
	    currentItem = position;// 记住新的位置
	    dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);// 把上一个点恢复为被没有选中的状态
	    dots.get(position).setBackgroundResource(R.drawable.dot_focused);// 把新点设置为选中状态
	    oldPosition = position;
	}

	/*
	 * 该方法在第一个参数指定的页面被滚动得到结果后被调用，一般用来实现页面滚动的动画。它里面的参数解释如下：
		arg0：当前页卡页码。（页码指的是第几页，索引指的是第几页减一） 
		arg1：当前页卡偏移的百分比，取值为[0f,1f)。 
		arg2：当前页卡偏移的像素位置，取值为[0, arg0页卡的宽度)。
	*/
	@Override
	public void onPageScrolled(int position, float positionOffset,
	        int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}

/**
 * Created with the fragment, not with its view, so it survives onDestroyView and is reset in
 * onCreateView.
 */
private List<ImageView> imageViews = new ArrayList<ImageView>();
private static final int SWITCH_PICTURE = 1;
/**
 * Written by the timer thread in ScrollTask and by the main thread in onPageSelected.
 */
private int currentItem = 0;	

//使用Handler实现定时循环
@SuppressLint("HandlerLeak")
private Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case SWITCH_PICTURE:
          /*其中参数item:滚动到第几个页面中*/
          viewPager.setCurrentItem(currentItem);
          break;
      }
    }        
};


}
