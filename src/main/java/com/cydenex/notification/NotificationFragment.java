package com.cydenex.notification;

import android.support.v4.app.Fragment;

/**
 * The Notification tab's screen.
 */
public class NotificationFragment extends Fragment {
}
