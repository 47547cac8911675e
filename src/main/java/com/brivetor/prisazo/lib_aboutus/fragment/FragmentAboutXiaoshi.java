/*
 * Inflates one of two layouts for the first about page, chosen by the host application's package
 * name, without attaching it to the container.
 */
package com.brivetor.prisazo.lib_aboutus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.prisazo.lib_aboutus.R;

public class FragmentAboutXiaoshi extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity() is set while onCreateView runs, because the fragment is attached before
        // its view is created.
        String packageName = getActivity().getApplication().getPackageName();
        if (packageName.equals("com.brivetor.lxyy") || packageName.equalsIgnoreCase("com.brivetor.lxyy_jiangxica")) {
            rootView = inflater.inflate(R.layout.fragment_lxyy_au, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_xiaoshi, container, false);
        }
        return rootView;
    }
}
