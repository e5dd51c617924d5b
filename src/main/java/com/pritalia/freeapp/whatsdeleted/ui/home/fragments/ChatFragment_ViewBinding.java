/*
 * Binds the chat_list RecyclerView into ChatFragment's mRecyclerView when constructed; a missing
 * or mistyped view throws.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritalia.freeapp.warecovery.R;

public final class ChatFragment_ViewBinding implements Unbinder {
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
