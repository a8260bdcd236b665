/*
 * Callback contract that asks an implementer to reload its recent list.
 */
package com.zalneren.chipapp.view.activities;

public interface RefreshRecentListener {

    void refreshRecentList();
}
