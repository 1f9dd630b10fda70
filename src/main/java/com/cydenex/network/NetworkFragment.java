package com.cydenex.network;

import android.support.v4.app.Fragment;

/**
 * The Group tab's screen.
 */
public class NetworkFragment extends Fragment {
}
