/*
 * Empty FragmentActivity subclass that adds no state or behaviour of its own.
 */
package com.ixrorel.calnevan;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
