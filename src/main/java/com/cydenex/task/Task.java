package com.cydenex.task;

import android.support.v4.app.Fragment;

/**
 * The Home tab's screen.
 */
public class Task extends Fragment {
}
