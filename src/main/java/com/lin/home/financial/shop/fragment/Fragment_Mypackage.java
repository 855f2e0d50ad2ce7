/*
 * Shows the shop's my-package page from a layout and, once the host activity exists, makes its
 * go-now button open the shop detail screen.
 */
package com.lin.home.financial.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lin.home.financial.childpage.Activity_Shop_Detail;
import com.solnolia.ihome.R;

public class Fragment_Mypackage extends Fragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_financial_shop_mypackage,container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated follows onCreateView, so the inflated button can be found here; the
		// lookup goes through the activity's view tree rather than the fragment's own view.
		getActivity().findViewById(R.id.button_financial_gonow).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(getActivity(),Activity_Shop_Detail.class);
					startActivity(it);
				}
			});
	}
}
