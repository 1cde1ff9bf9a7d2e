/*
 * Shows the signed-in user's id from SohaSDK and a button that logs out and closes the host
 * activity; pressing back also closes it. Creating the fragment sets DashBoardState.isOpen to
 * true.
 */
package com.tormerex.sdk.dashboard.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormerex.sdk.R;
import com.tormerex.sdk.SohaSDK;
import com.tormerex.sdk.base.BaseFragment;

/**
 * The signed-in user's dashboard: the user id and a logout button.
 */
public class DashBoardFragment extends BaseFragment {
    public static final String TAG = "DashBoardFragment";

    public static DashBoardFragment newInstance() {
        return new DashBoardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DashBoardState.isOpen = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The user id is filled in once when the view is created; with no one signed in, getUserId
        // gives an empty string.
        View view = inflater.inflate(R.layout.soha_fragment_dashboard, container, false);
        ((TextView) view.findViewById(R.id.tvUserId)).setText(SohaSDK.getInstance().getUserId());
        view.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs first, so the logout callback fires before the activity finishes.
                SohaSDK.getInstance().logout(getActivity());
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void handleBackPress() {
        getActivity().finish();
    }
}
