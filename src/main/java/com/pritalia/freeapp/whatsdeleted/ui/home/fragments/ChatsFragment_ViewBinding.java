/*
 * Binds ChatsFragment's chat list, empty-state container and permission button, and routes button
 * clicks to clickOpenListenerService.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.fragments;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.freeapp.warecovery.R;

public final class ChatsFragment_ViewBinding implements Unbinder {
  public ChatsFragment_ViewBinding(final ChatsFragment target, View source) {
    target.rvChats = Utils.findRequiredViewAsType(source, R.id.rvChats, "field 'rvChats'", RecyclerView.class);
    // The empty container is stored as a plain View, so any view type with this id is accepted.
    target.mEmptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'mEmptyContainer'");
    View view;
    // The button is found once, cast to Button for the field, and the same view then receives the
    // debounced click listener.
    view = Utils.findRequiredView(source, R.id.open_permission, "field 'mOpenPermissionBtn' and method 'clickOpenListenerService'");
    target.mOpenPermissionBtn = Utils.castView(view, R.id.open_permission, "field 'mOpenPermissionBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOpenListenerService();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
