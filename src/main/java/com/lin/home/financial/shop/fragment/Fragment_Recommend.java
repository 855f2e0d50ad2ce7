/*
 * Shows the shop's recommend page from a layout and, once the host activity exists, wires its save
 * button to the shop save screen and its buy button to the shop detail screen.
 */
package com.lin.home.financial.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lin.home.financial.childpage.Activity_Shop_Detail;
import com.lin.home.financial.childpage.Activity_Shop_Save;
import com.solnolia.ihome.R;

public class Fragment_Recommend extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_financial_shop_recommend,container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The button is found through the activity's view tree; onCreateView has already inflated
		// it by the time this callback runs.
		getActivity().findViewById(R.id.button_financial_save).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(getActivity(),Activity_Shop_Save.class);
					startActivity(it);
				}
			});
		
		// Each button gets its own listener, so the two clicks open different screens.
		getActivity().findViewById(R.id.button_financial_buy).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(),Activity_Shop_Detail.class);
				startActivity(it);
			}
		});
	}
}
