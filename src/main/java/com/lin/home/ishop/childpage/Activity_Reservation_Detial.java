/*
 * Reservation detail screen with tabbed fragments in the fragment_reservation container. On first
 * creation a Fragment_Reservation_Local tagged "local" is added as the bottom back-stack entry.
 * Each of the four other bottom buttons first pops every entry above the bottom one, then hides
 * "local" and adds its own fragment as a new back-stack entry, so at most two entries exist. The
 * local button only pops back to the bottom. The back key closes the whole activity instead of
 * popping fragments.
 */
package com.lin.home.ishop.childpage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lin.home.convenience.childpage.reservation.fragment.Fragment_Reservation_Detail;
import com.lin.home.convenience.childpage.reservation.fragment.Fragment_Reservation_Evaluate;
import com.lin.home.convenience.childpage.reservation.fragment.Fragment_Reservation_Local;
import com.lin.home.convenience.childpage.reservation.fragment.Fragment_Reservation_Notice;
import com.lin.home.convenience.childpage.reservation.fragment.Fragment_reservation_Interduce;
import com.solnolia.ihome.R;

public class Activity_Reservation_Detial extends FragmentActivity{
	/**
	 * Support fragment manager, fetched in onCreate before any click listener can run; all tab
	 * switches and pops go through it.
	 */
	private FragmentManager fMgr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_reservation_detial);
		fMgr = getSupportFragmentManager();

		TextView tvTopText = (TextView) findViewById(R.id.tvTop_withbackbutton);
		tvTopText.setText("订单详情");

		// 初始化界面，将 local 页设置为栈底的默认页；重建时由系统恢复
		if (savedInstanceState == null) {
			// Only on a fresh start; a restored instance already has "local" back, and adding it
			// again would stack a second copy.
			initFragment();
		}

		// 点击底部按钮事件
		dealBottomButtonsClickEvent();
	}


	/**
	 * Putting this first transaction on the back stack makes "local" entry one.
	 * popAllFragmentsExceptTheBottomOne subtracts one to keep it, and reversing later hide() calls
	 * makes it visible again.
	 */
	private void initFragment() {
		FragmentTransaction ft = fMgr.beginTransaction();
		Fragment_Reservation_Local local=new Fragment_Reservation_Local();
		ft.add(R.id.fragment_reservation, local, "local");
		ft.addToBackStack("local");
		ft.commit();
	}

	/**
	 * 点击底部按钮事件 动态添加Fragment类
	 */
	private void dealBottomButtonsClickEvent() {

		findViewById(R.id.reservation_local).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops only when "local" is absent or hidden, meaning another tab is showing. If
				// it is already visible there is nothing to undo.
				if (fMgr.findFragmentByTag("local") == null
						|| !fMgr.findFragmentByTag("local").isVisible()) {

					popAllFragmentsExceptTheBottomOne();
				}
			}
		});
		
		findViewById(R.id.reservation_detail).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						// The queued pop runs before the commit below, which also reverses any
						// earlier hide(). Then this transaction hides "local" again and adds the
						// detail fragment, leaving the stack as [local, ConvenienceFragment].
						popAllFragmentsExceptTheBottomOne();

						FragmentTransaction ft = fMgr
								.beginTransaction();
						ft.hide(fMgr.findFragmentByTag("local"));

						Fragment_Reservation_Detail sf = new Fragment_Reservation_Detail();
						ft.add(R.id.fragment_reservation, sf,
								"ConvenienceFragment");
						ft.addToBackStack("ConvenienceFragment");
						ft.commit();
					}
				});

		findViewById(R.id.reservation_evaluate).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						popAllFragmentsExceptTheBottomOne();

						FragmentTransaction ft = fMgr
								.beginTransaction();
						ft.hide(fMgr.findFragmentByTag("local"));

						Fragment_Reservation_Evaluate sf = new Fragment_Reservation_Evaluate();
						ft.add(R.id.fragment_reservation, sf,
								"Evaluate");
						ft.addToBackStack("Evaluate");
						ft.commit();
					}
				});

		findViewById(R.id.reservation_interduce).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						popAllFragmentsExceptTheBottomOne();

						FragmentTransaction ft = fMgr
								.beginTransaction();
						ft.hide(fMgr.findFragmentByTag("local"));
						Fragment_reservation_Interduce sf = new Fragment_reservation_Interduce();
						ft.add(R.id.fragment_reservation, sf,
								"Interduce");
						ft.addToBackStack("Interduce");
						ft.commit();
					}
				});

		findViewById(R.id.reservation_notice).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						popAllFragmentsExceptTheBottomOne();

						FragmentTransaction ft = fMgr
								.beginTransaction();
						ft.hide(fMgr.findFragmentByTag("local"));

						Fragment_Reservation_Notice sf = new Fragment_Reservation_Notice();
						ft.add(R.id.fragment_reservation, sf,
								"Notice");
						ft.addToBackStack("Notice");
						ft.commit();
					}
				});
	}

	/**
	 * 除了第一帧内容，其余帧内容清除出栈
	 */
	public void popAllFragmentsExceptTheBottomOne() {
		// popBackStack() is asynchronous, so the entry count does not drop inside the loop; the
		// count is read once. Example: stack [local, Evaluate] gives 2 - 1 = 1 pop; with only
		// [local] it gives 0 and nothing is popped.
		int count = fMgr.getBackStackEntryCount() - 1;
		for (int i = 0; i < count; i++) {
			fMgr.popBackStack();
		}
	}

	/**
	 * 点击返回键事件
	 */
	@Override
	public void onBackPressed() {
		// Finishes directly rather than calling super, so pushed fragment entries are never popped
		// by the back key; pressing back from any tab leaves the screen.
		finish();
	}
}
