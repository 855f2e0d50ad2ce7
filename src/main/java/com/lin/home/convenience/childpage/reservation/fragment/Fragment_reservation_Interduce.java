/*
 * Inflates a static layout for the reservation detail activity's introduce button, passing
 * attachToRoot false so the fragment manager attaches the returned view to the container.
 */
package com.lin.home.convenience.childpage.reservation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solnolia.ihome.R;

public class Fragment_reservation_Interduce extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reservation_detial_interduce, container, false);
    }

    /**
     * Only forwards to the superclass, so nothing is bound after the activity is created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
