/*
 * Binds the data_list RecyclerView into AutoReplyFragment's mRecyclerView when constructed; the
 * lookup throws if that view is missing or has another type.
 */
package com.pritalia.freeapp.whatsdeleted.ui.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritalia.freeapp.warecovery.R;

public final class AutoReplyFragment_ViewBinding implements Unbinder {
  public AutoReplyFragment_ViewBinding(AutoReplyFragment target, View source) {
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
