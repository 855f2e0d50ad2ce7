/*
 * Inflates the shop tab and, once the host activity exists, wires the six category buttons to one
 * shared listener. That listener opens Activity_Goods with no extras, so every category lands on
 * the same goods screen. A separate button opens Activity_AddCircle.
 */
package com.lin.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lin.home.ishop.childpage.Activity_AddCircle;
import com.lin.home.ishop.childpage.Activity_Goods;
import com.solnolia.ihome.R;

/**
 * The iShop tab: each category button opens the goods screen, the add button opens the add-circle
 * screen.
 */
public class IShopFragment extends Fragment {

	/**
	 * Ids of the category buttons; adding an id here is enough to send that button to the goods
	 * screen.
	 */
	private static final int[] CATEGORIES = { R.id.button_ishop_kitchen,
			R.id.button_ishop_grain, R.id.button_ishop_drink,
			R.id.button_ishop_seasoning, R.id.button_ishop_snacks,
			R.id.button_ishop_house };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ishop, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Listeners are attached here rather than in onCreateView because getView() returns the
		// inflated layout only after onCreateView has returned.
		super.onActivityCreated(savedInstanceState);
		View.OnClickListener goods = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), Activity_Goods.class);
				startActivity(it);
			}
		};
		for (int id : CATEGORIES) {
			getView().findViewById(id).setOnClickListener(goods);
		}

		getView().findViewById(R.id.addcirclebutton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), Activity_AddCircle.class);
				startActivity(it);
			}
		});
	}
}
