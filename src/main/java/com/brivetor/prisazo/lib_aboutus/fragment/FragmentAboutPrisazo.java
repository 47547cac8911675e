package com.brivetor.prisazo.lib_aboutus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.prisazo.lib_aboutus.R;

/**
 * Static page. It only inflates fragment_prisazo, unattached, because the fragment transaction adds
 * it to the container.
 */
public class FragmentAboutPrisazo extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_prisazo, container, false);
        return rootView;
    }
}
