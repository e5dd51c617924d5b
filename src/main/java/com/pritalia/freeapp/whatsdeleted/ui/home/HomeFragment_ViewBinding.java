/*
 * Binds the viewpager view into HomeFragment's mViewPager when constructed, throwing if it is
 * missing or not a ViewPager.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritalia.freeapp.warecovery.R;

public final class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
  }
}
