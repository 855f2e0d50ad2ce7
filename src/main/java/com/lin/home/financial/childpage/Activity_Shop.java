/*
 * Hosts two pages in the fragment_reservation container: a Fragment_Recommend tagged "local" that
 * forms the bottom back-stack entry, and a Fragment_Mypackage pushed above it. onCreate adds the
 * bottom page only on first creation, then wires the top buttons. The mypackage button pops back
 * to the bottom entry, hides it and pushes a new page; the recommend button pops back to it, which
 * also undoes the hide. The system back key finishes the whole activity instead of popping
 * fragments.
 */
package com.lin.home.financial.childpage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lin.home.financial.shop.fragment.Fragment_Mypackage;
import com.lin.home.financial.shop.fragment.Fragment_Recommend;
import com.solnolia.ihome.R;

public class Activity_Shop extends FragmentActivity {
	/**
	 * Set in onCreate before initFragment and the click handlers use it, so that order must stay.
	 */
	private FragmentManager fMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_financial_shop);

		fMgr = getSupportFragmentManager();

		((TextView) findViewById(R.id.tvTop_withbackbutton)).setText("套餐推荐");

		// On recreation the fragments and back stack come back from the saved state
		if (savedInstanceState == null) {
			initFragment();
		}
		dealBottomButtonsClickEvent();
		
		
		findViewById(R.id.top_back_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Activity_Shop.this.finish();
			}
		});

	}

	/**
	 * The recommend page is put on the back stack too, making it the entry
	 * popAllFragmentsExceptTheBottomOne keeps.
	 */
	private void initFragment() {
		FragmentTransaction ft = fMgr.beginTransaction();
		Fragment_Recommend local = new Fragment_Recommend();
		ft.add(R.id.fragment_reservation, local, "local");
		ft.addToBackStack("local");
		ft.commit();
	}

	private void dealBottomButtonsClickEvent() {

		// Popping the mypackage entry reverses both its add and the hide of "local", so the
		// recommend page becomes visible again.
		findViewById(R.id.topbutton_recommend).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Return to the recommend page unless it is already shown
				if (fMgr.findFragmentByTag("local") == null
						|| !fMgr.findFragmentByTag("local").isVisible()) {
					popAllFragmentsExceptTheBottomOne();
				}
			}
		});

		findViewById(R.id.topbutton_mypackage).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Pops are queued, and the transaction below is committed after them, so at most
				// one mypackage page sits above the bottom entry even after repeated taps.
				popAllFragmentsExceptTheBottomOne();
				FragmentTransaction ft = fMgr.beginTransaction();
				// Looks the page up by the tag set in initFragment; the pop above never removes
				// that bottom entry.
				ft.hide(fMgr.findFragmentByTag("local"));
				Fragment_Mypackage sf = new Fragment_Mypackage();
				ft.add(R.id.fragment_reservation, sf,
						"ConvenienceFragment");
				ft.addToBackStack("ConvenienceFragment");
				ft.commit();
			}
		});
	}

	public void popAllFragmentsExceptTheBottomOne() {
		// The count is read once before popping: with 3 entries it pops 2 and leaves the bottom
		// one; with 1 or 0 entries the loop does nothing.
		for (int i = 0, count = fMgr.getBackStackEntryCount() - 1; i < count; ++i) {
			fMgr.popBackStack();
		}
	}

	/**
	 * Back leaves the shop at once instead of popping a mypackage page off the fragment back
	 * stack.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
