/*
 * Shows the static info screen. It inflates the info layout through the base class, sets the info
 * page title, clears the toolbar navigation icon and checks the fourth bottom-navigation item. It
 * returns false from isInternetBaseFragment because it sends no requests.
 */
package com.vl.vibesmusic.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;

public class InfoFragment extends VLFragment {

    private MainActivity activity;

    @Override
    public boolean isInternetBaseFragment()
    {
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public void fragmentMain(View view) {
        activity.setPagetitle(R.string.info_title);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(R.layout.fragment_info, inflater, container, savedInstanceState);
        activity.getToolbar().setNavigationIcon(null);
        activity.getMainNavigation().getMenu().getItem(3).setChecked(true);
        return view;
    }


}
