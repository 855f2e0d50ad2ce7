/*
 * Menu screen for the financial section: the view is inflated first, and once the activity exists
 * five buttons are wired, each opening a different activity with an empty intent. Buttons are
 * found through the activity's view tree, which holds the fragment's view by onActivityCreated.
 */
package com.lin.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lin.home.financial.childpage.Activity_Add;
import com.lin.home.financial.childpage.Activity_Boss;
import com.lin.home.financial.childpage.Activity_Credit;
import com.lin.home.financial.childpage.Activity_Pay;
import com.lin.home.financial.childpage.Activity_Shop;
import com.solnolia.ihome.R;

public class FinancialFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_financial_new, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If an id were missing from the layout, findViewById would return null and this call
		// would throw a NullPointerException.
		getActivity().findViewById(R.id.button_financial_boss).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new intent without extras is built on each click, so repeated taps start the
				// activity again.
				Intent it=new Intent(getActivity(), Activity_Boss.class);
				startActivity(it);
			}
		});
		
		getActivity().findViewById(R.id.button_financial_shop).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(getActivity(), Activity_Shop.class);
				startActivity(it);
			}
		});
		
		getActivity().findViewById(R.id.button_financial_credit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(getActivity(), Activity_Credit.class);
				startActivity(it);
			}
		});
		
		getActivity().findViewById(R.id.button_financial_expense).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(getActivity(), Activity_Pay.class);
				startActivity(it);
			}
		});
		
		getActivity().findViewById(R.id.financial_addimg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(getActivity(), Activity_Add.class);
				startActivity(it);
			}
		});
	}

}
