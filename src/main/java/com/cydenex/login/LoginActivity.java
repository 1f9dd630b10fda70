package com.cydenex.login;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen Sign Out leads to.
 */
public class LoginActivity extends AppCompatActivity {
}
