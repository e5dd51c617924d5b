/*
 * Finds the tab layout and the auto-reply switch under the given root view and assigns them to the
 * activity's fields; each lookup throws if its id is absent, and unbind clears neither field.
 */
package com.pritalia.freeapp.whatsdeleted;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritalia.freeapp.warecovery.R;
import com.google.android.material.tabs.TabLayout;
import com.kyleduo.switchbutton.SwitchButton;

public final class MainActivity_ViewBinding implements Unbinder {
  public MainActivity_ViewBinding(MainActivity target, View source) {
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
    target.mAutoReplySwitch = Utils.findRequiredViewAsType(source, R.id.auto_replay_switch, "field 'mAutoReplySwitch'", SwitchButton.class);
  }

  @Override
  public void unbind() {
  }
}
