package com.cydenex.redeem;

import android.support.v4.app.Fragment;

/**
 * The History tab's screen.
 */
public class RedeemHistoryFragment extends Fragment {
}
