/*
 * Declares a single no-argument callback interface that implementers can be notified through.
 */
package com.ixrorel.calnevan.interfaces;

public interface FragmentSwitchListener {
    public void fragmentTab();
}
