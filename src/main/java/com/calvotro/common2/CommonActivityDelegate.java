/*
 * Activity callbacks that an activity can forward to a delegate object: the creation stages,
 * content view, title, menu, configuration changes, stop and destroy, plus an
 * isInterceptNativeMethods flag.
 */
package com.calvotro.common2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public interface CommonActivityDelegate {

  /**
   * No-op implementation. Every void method does nothing, getMenuInflater returns null and
   * isInterceptNativeMethods returns false, so a caller that takes the inflater from Stub must
   * handle null.
   */
  CommonActivityDelegate Stub = new CommonActivityDelegate() {
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void setContentView(int layoutResId) {

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

    }

    @Override
    public void setContentView(View view) {

    }

    @Override
    public void onPostResume() {

    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public MenuInflater getMenuInflater() {
      return null;
    }

    public void onDestroy() {

    }

    @Override
    public void invalidateOptionsMenu() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean isInterceptNativeMethods() {
      return false;
    }

    @Override
    public void onPreCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStop() {

    }

  };

  boolean isInterceptNativeMethods();
  void onPostCreate(Bundle savedInstanceState);
  void onPostResume();
  MenuInflater getMenuInflater();
  void onCreate(Bundle savedInstanceState);
  void setContentView(int layoutResId);
  void setContentView(View view, ViewGroup.LayoutParams params);
  void setContentView(View view);
  void onDestroy();
  void setTitle(CharSequence title);
  void invalidateOptionsMenu();
  void onConfigurationChanged(Configuration newConfig);
  void onStop();
  void onPreCreate(Bundle savedInstanceState);
}
