/*
 * Abstract support fragment whose subclasses must implement ActionListener.handleBackPress.
 */
package com.tormerex.sdk.base;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment implements ActionListener {


}
