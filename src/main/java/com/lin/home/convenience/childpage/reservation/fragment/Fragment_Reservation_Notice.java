/*
 * Inflates a static layout for the reservation detail activity's notice button, passing
 * attachToRoot false so the fragment manager, not the inflater, attaches the view.
 */
package com.lin.home.convenience.childpage.reservation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solnolia.ihome.R;

public class Fragment_Reservation_Notice extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reservation_detial_notice, container, false);
    }

    /**
     * Only forwards to the superclass, so no view setup happens once the activity exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
