/*
 * Shows a reservation order's detail screen as one container whose content switches among five
 * fragments through bottom buttons. The local fragment is committed first as the bottom back-stack
 * entry. Every other button clears the entries above it, then in a single transaction hides local
 * and adds its own fragment as a new entry. Because popping an entry undoes both its add and its
 * hide, clearing the stack down to one entry brings local back into view. The top back button and
 * the back key both close the whole activity.
 */
package com.lin.home.convenience.childpage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lin.home.convenience.childpage.reservation.fragment.Fragment_Reservation_Detail;
import com.lin.home.convenience.childpage.reservation.fragment.Fragment_Reservation_Evaluate;
import com.lin.home.convenience.childpage.reservation.fragment.Fragment_Reservation_Local;
import com.lin.home.convenience.childpage.reservation.fragment.Fragment_Reservation_Notice;
import com.lin.home.convenience.childpage.reservation.fragment.Fragment_reservation_Interduce;
import com.solnolia.ihome.R;

/**
 * 订座订单详情页面
 *
 */
public class Activity_Reservation_Detial extends FragmentActivity {
    private FragmentManager fMgr;                //fragment管理器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_reservation_detial);
		fMgr = getSupportFragmentManager();             //fragment管理器
		((TextView)findViewById(R.id.tvTop_withbackbutton)).setText("订单详情");

        if (savedInstanceState == null) {   //重建时fragment已由系统恢复
            initFragment();
        }
		dealBottomButtonsClickEvent();

		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

    //初始化fragment
	private void initFragment() {
		// Committing local onto the back stack makes it the one entry that
		// popAllFragmentsExceptTheBottomOne leaves in place, so it has to be the first commit.
		FragmentTransaction ft = fMgr.beginTransaction();
		Fragment_Reservation_Local local= new Fragment_Reservation_Local();
        ft.add(R.id.fragment_reservation, local, "local");
        ft.addToBackStack("local");
		ft.commit();
	}

    //处理下方按钮点击事件
	private void dealBottomButtonsClickEvent() {
		findViewById(R.id.reservation_local).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Pops only when local is missing or hidden, so tapping it while local already
                // shows leaves the stack alone; the pop also reverses the hide done by whichever
                // tab was open.
                if ((fMgr.findFragmentByTag("local")==null)||!fMgr.findFragmentByTag("local").isVisible()){
                    popAllFragmentsExceptTheBottomOne();
                }
			}
		});
		findViewById(R.id.reservation_detail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first keeps the stack at local plus the tab being opened, so switching
				// tabs repeatedly does not pile fragments into the container.
				popAllFragmentsExceptTheBottomOne();
				FragmentTransaction ft = fMgr.beginTransaction();
                // Hiding and adding in one transaction lets a later pop undo both together; the
                // evaluate, introduce and notice handlers repeat this pattern with their own
                // fragment and tag.
                ft.hide(fMgr.findFragmentByTag("local"));
				Fragment_Reservation_Detail sf = new Fragment_Reservation_Detail();
				ft.add(R.id.fragment_reservation, sf, "ConvenienceFragment");
				ft.addToBackStack("ConvenienceFragment");
				ft.commit();
			}
		});
        findViewById(R.id.reservation_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popAllFragmentsExceptTheBottomOne();
                FragmentTransaction ft = fMgr.beginTransaction();
                ft.hide(fMgr.findFragmentByTag("local"));
                Fragment_Reservation_Evaluate sf = new Fragment_Reservation_Evaluate();
                ft.add(R.id.fragment_reservation, sf, "Evaluate");
                ft.addToBackStack("Evaluate");
                ft.commit();
            }
        });
        findViewById(R.id.reservation_interduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popAllFragmentsExceptTheBottomOne();
                FragmentTransaction ft = fMgr.beginTransaction();
                ft.hide(fMgr.findFragmentByTag("local"));
                Fragment_reservation_Interduce sf = new Fragment_reservation_Interduce();
                ft.add(R.id.fragment_reservation, sf, "Interduce");
                ft.addToBackStack("Interduce");
                ft.commit();
            }
        });
        findViewById(R.id.reservation_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popAllFragmentsExceptTheBottomOne();
                FragmentTransaction ft = fMgr.beginTransaction();
                ft.hide(fMgr.findFragmentByTag("local"));
                Fragment_Reservation_Notice sf = new Fragment_Reservation_Notice();
                ft.add(R.id.fragment_reservation, sf, "Notice");
                ft.addToBackStack("Notice");
                ft.commit();
            }
        });
	}

    //弹出Fragment提交栈中所有的fragment，保留最底部的一个
    public void popAllFragmentsExceptTheBottomOne(){
        // Example: with entries local and Evaluate, the count is 2, so count is 1 and one pop
        // removes Evaluate; with only local, or an empty stack, the loop does not run.
        int count=fMgr.getBackStackEntryCount()-1;
        for (int i=0;i<count;i++){
            fMgr.popBackStack();
        }
    }

	// 监听Back键点击
	@Override
	public void onBackPressed() {
		// Finishes instead of popping, so the back key never steps back through the fragment
		// entries.
		this.finish();
	}
}
