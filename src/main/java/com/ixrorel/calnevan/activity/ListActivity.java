/*
 * Empty class in the activity package; it declares no members.
 */
package com.ixrorel.calnevan.activity;

public class ListActivity {
}
