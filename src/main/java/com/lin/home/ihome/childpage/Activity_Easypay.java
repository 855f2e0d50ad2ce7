/*
 * Builds the convenience-services screen as a fragment. onCreateView inflates the layout and sets
 * up a three-page image carousel with matching indicator dots. onActivityCreated then wires the
 * service buttons to one shared click listener and sets the top title. A single-thread scheduler
 * advances the shared currentItem every two seconds and posts a message to the handler, which
 * moves the ViewPager. The page-change listener keeps currentItem and the highlighted dot in step
 * with both timed and manual page changes.
 */
package com.lin.home.ihome.childpage;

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
import android.widget.TextView;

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

public class Activity_Easypay extends Fragment{
	public View.OnClickListener IManagerListener;
	private ViewPager viewPager; 
	private List<View> dots; 
	private Intent it;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Index of the carousel page that is shown or about to be shown. ScrollTask writes it on the
	 * scheduler thread, onPageSelected writes it when the pager changes page, and the handler
	 * reads it.
	 */
	private int currentItem = 0;
	/**
	 * loopImage creates a new scheduler on each call and onDestroyView shuts it down, so each
	 * created view has one scheduler.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	
	private ImageButton telcharge,utilities,bus,reservation,
						gamecard,ticket,register,gift,
						housekeeping,logistics,travel,lottery;
	private static final int SWITCH_PICTURE = 1;
	
	/**
	 * The click listener is built once per fragment instance and dispatches on the clicked view's
	 * id. Each matched case puts a fresh explicit Intent in the it field and starts that activity
	 * from the host activity. An id with no case passes through the switch and does nothing.
	 */
	public Activity_Easypay(){
		IManagerListener=new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				switch(arg0.getId()){
				case R.id.button_convenience_telcharge:
					
					it=new Intent(getActivity(),Activity_Telcharge.class);
					startActivity(it);
					
					break;
				case R.id.button_convenience_utilities:

					it=new Intent(getActivity(),Activity_Utilities.class);
					startActivity(it);
					
					break;
				case R.id.button_convenience_reservation:
					
					it=new Intent(getActivity(),Activity_Reservation.class);
					startActivity(it);
					
					break;
				case R.id.button_convenience_gamecard:
					
					it=new Intent(getActivity(),Activity_Gamecard.class);
					startActivity(it);
					
					break;
				case R.id.button_convenience_ticket:
					
					it=new Intent(getActivity(),Activity_Ticket.class);
					startActivity(it);
					
					break;
				case R.id.button_convenience_register:
					
					it=new Intent(getActivity(),Activity_Register.class);
					startActivity(it);
					
					break;
				case R.id.button_convenience_gift:
					
					it=new Intent(getActivity(),Activity_Gift.class);
					startActivity(it);
					
					break;
				case R.id.button_convenience_housekeeping:
					
					it=new Intent(getActivity(),Activity_Housekeeping.class);
					startActivity(it);
					
					break;
				case R.id.button_convenience_logistics:
					
					it=new Intent(getActivity(), Activity_Logistics.class);
					startActivity(it);
					
					break;
				case R.id.button_convenience_travel:
					
					it=new Intent(getActivity(),Activity_Travel.class);
					startActivity(it);
					
					break;
				case R.id.button_convenience_lottery:
					
					it=new Intent(getActivity(),Activity_Lottery.class);
					startActivity(it);
					
					break;
				case R.id.chooseaddress:
					it=new Intent(getActivity(),Activity_Lottery.class);
					startActivity(it);

					break;
				}
			}
		};
	}
	 @Override 
	 public void onActivityCreated(Bundle savedInstanceState) {  
	        super.onActivityCreated(savedInstanceState);  
	        
	        // These lookups go through the host activity's view tree, so they find the buttons
	        // only once the fragment's layout from onCreateView is part of it. A missing id gives
	        // null and fails at setOnClickListener below.
	        telcharge=(ImageButton)getActivity().findViewById(R.id.button_convenience_telcharge);
			utilities=(ImageButton)getActivity().findViewById(R.id.button_convenience_utilities);
			bus=(ImageButton)getActivity().findViewById(R.id.button_convenience_bus);
			reservation=(ImageButton)getActivity().findViewById(R.id.button_convenience_reservation);
			gamecard=(ImageButton)getActivity().findViewById(R.id.button_convenience_gamecard);
			ticket=(ImageButton)getActivity().findViewById(R.id.button_convenience_ticket);
			register=(ImageButton)getActivity().findViewById(R.id.button_convenience_register);
			gift=(ImageButton)getActivity().findViewById(R.id.button_convenience_gift);
			housekeeping=(ImageButton)getActivity().findViewById(R.id.button_convenience_housekeeping);
			logistics=(ImageButton)getActivity().findViewById(R.id.button_convenience_logistics);
			travel=(ImageButton)getActivity().findViewById(R.id.button_convenience_travel);
			lottery=(ImageButton)getActivity().findViewById(R.id.button_convenience_lottery);
			
			// All twelve buttons share IManagerListener; the id switch in the constructor decides
			// which screen opens.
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
			
		 //居住地点的选择和显示
			TextView text=(TextView)getView().findViewById(R.id.tvTop);
			text.setText("第一小区");
			
	 }
	 @Override 
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  
	        // attachToRoot is false because the fragment framework adds the returned view to the
	        // container itself.
	        View view = inflater.inflate(R.layout.fragment_convenience, container,false);  
	        
	        //顶部的图片自动轮播
	        ImageView imageView = new ImageView(getActivity());  
	        imageView.setImageResource(R.drawable.icon_launch);  
	        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); 
	        ImageView imageView2 = new ImageView(getActivity());  
	        imageView2.setImageResource(R.drawable.icon_launch);  
	        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP); 
	        ImageView imageView3 = new ImageView(getActivity());  
	        imageView3.setImageResource(R.drawable.icon_launch);  
	        imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP); 
	        
	        // onCreateView can run again on the same fragment while this list field survives.
	        // Clearing it keeps exactly three entries, which matches getCount and the three dots.
	        imageViews.clear();
	        imageViews.add(imageView);  
	        imageViews.add(imageView2);  
	        imageViews.add(imageView3);  
	         
	        // Dot i marks page i, because onPageSelected indexes this list with page positions;
	        // its order must follow imageViews.
	        dots = new ArrayList<View>();  
	        dots.add(view.findViewById(R.id.v_dot0));  
	        dots.add(view.findViewById(R.id.v_dot1));  
	        dots.add(view.findViewById(R.id.v_dot2));  
	         
	        viewPager = (ViewPager)view.findViewById(R.id.vp);  
	        
	        viewPager.setAdapter(new MyAdapter());
	        viewPager.setOnPageChangeListener(new MyPageChangeListener());  
	       
	        // Timed scrolling starts only after the pager, adapter and listener exist, since every
	        // tick ends in a call on viewPager.
	        loopImage();	      	      
	        return view;  
	    } 
	 
	 @Override
	 public void onDestroyView() {
		 // the carousel's thread ends with the view it turns; onCreateView starts a new one
		 scheduledExecutorService.shutdown();
		 super.onDestroyView();
	 }

	 private void loopImage(){

			// The first advance comes after one second, then one every two seconds at a fixed
			// rate. Each tick only computes the next index and posts a message.
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,TimeUnit.SECONDS);
			
		}
	 private class MyAdapter extends PagerAdapter{  
		  
	        @Override  
	        public int getCount() {   
	            // Fixed at three, the number of views added in onCreateView; imageViews.get(arg1)
	            // has entries only for positions 0 to 2.
	            return 3;  
	        }  
	         
	        /**
	         * Adds the view for position arg1 to the pager and returns that same view as the page
	         * key, which lets isViewFromObject compare by identity.
	         */
	        @Override  
	        public Object instantiateItem(View arg0, int arg1) {  
	            ((ViewPager) arg0).addView(imageViews.get(arg1));  
	            return imageViews.get(arg1);  
	        }  
	         
	        @Override  
	        public void destroyItem(View arg0, int arg1, Object arg2) {  
	            ((ViewPager) arg0).removeView((View)arg2);  
	        }  
	 
	        @Override  
	        public boolean isViewFromObject(View arg0, Object arg1) {  
	            return arg0 == arg1;  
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
	 
	        @Override  
	        public void finishUpdate(View arg0) {  
	             
	        }   
	    }  
	     
	    /**
	     * Records the selected page in currentItem, so the next scroll tick continues from a page
	     * the user swiped to.
	     */
	    private class MyPageChangeListener implements ViewPager.OnPageChangeListener{  
	        private int oldPosition = 0;
	 
	        @Override  
	        public void onPageScrollStateChanged(int arg0) {  
	             
	        }  
	 
	        @Override  
	        public void onPageScrolled(int arg0, float arg1, int arg2) {  
	             
	        }  
	 
	        @Override  
	        public void onPageSelected(int position) {  
	            currentItem = position;  
	            // The old dot is reset before the new one is set, so when position equals
	            // oldPosition the dot still ends up focused.
	            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);  
	            dots.get(position).setBackgroundResource(R.drawable.dot_focused);  
	            oldPosition = position;  
	        }   
	    }  
	 
	     
	    private class ScrollTask implements Runnable {  
	     
	        public void run() {  
	            synchronized (viewPager) {  
	                // Wraps around the list: with three images, index 2 becomes (2+1)%3 = 0, which
	                // returns to the first page.
	                currentItem = (currentItem + 1)%imageViews.size();  
	                // The ViewPager is not touched on the scheduler thread; the message lets the
	                // handler set the page on the thread whose looper it was created with.
	                handler.sendEmptyMessage(SWITCH_PICTURE);      
	            }  
	        }  
	         
	    }  
	    /**
	     * Created while the fragment is constructed, so it delivers messages on that thread's
	     * looper.
	     */
	    private Handler handler = new Handler() {  
	     
	        @Override  
	        public void handleMessage(Message msg) {      
	            switch (msg.what) {  
	                case SWITCH_PICTURE:     
	                    // Moving to a different page fires onPageSelected, which updates the dots.
	                    viewPager.setCurrentItem(currentItem);      
	                    break;      
	            }      
	        }
	         
	    };
	   
}
