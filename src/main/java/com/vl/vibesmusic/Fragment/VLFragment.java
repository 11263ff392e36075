package com.vl.vibesmusic.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.Utility.NetWalker;

/**
 * Base of every screen: inflates the screen's layout, hands it to fragmentMain, and tells the user
 * when a screen that needs the internet is opened offline.
 */
public abstract class VLFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    /**
     * fragmentMain runs before the view is returned, so the fields it sets can be used right
     * after this call. An offline screen is still built.
     */
    public View onCreateView(int layout, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        if (isInternetBaseFragment()) {
            NetWalker netWalker = new NetWalker((MainActivity) getActivity());
            if (!netWalker.checkConnection()) {
                Toast.makeText(getActivity(), netWalker.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        }
        fragmentMain(view);
        return view;
    }

    public abstract void fragmentMain(View view);

    public abstract boolean isInternetBaseFragment();

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity to receive what its screens hand on.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
