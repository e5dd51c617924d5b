/*
 * Binds AutoReplyHomeFragment's switch, state icon, message list and two text views from the given
 * view tree, and routes edit button clicks to clickEditButton. Each required lookup throws if its
 * id is missing or the view has the wrong type.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.freeapp.warecovery.R;
import com.kyleduo.switchbutton.SwitchButton;

public final class AutoReplyHomeFragment_ViewBinding implements Unbinder {
  /**
   * target is final because the anonymous click listener below captures it.
   */
  public AutoReplyHomeFragment_ViewBinding(final AutoReplyHomeFragment target, View source) {
    target.mAutoReplyButton = Utils.findRequiredViewAsType(source, R.id.auto_reply_button, "field 'mAutoReplyButton'", SwitchButton.class);
    target.mStateColorIv = Utils.findRequiredViewAsType(source, R.id.state_color_iv, "field 'mStateColorIv'", ImageView.class);
    target.mMsgView = Utils.findRequiredViewAsType(source, R.id.msg_list_view, "field 'mMsgView'", RecyclerView.class);
    target.mReplyContentTv = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'mReplyContentTv'", TextView.class);
    target.mAutoReplyStateTv = Utils.findRequiredViewAsType(source, R.id.auto_reply_state, "field 'mAutoReplyStateTv'", TextView.class);
    View view;
    // The edit button is looked up only to attach a handler and is not stored in a field.
    // DebouncingOnClickListener suppresses rapid repeat taps before calling clickEditButton.
    view = Utils.findRequiredView(source, R.id.edit_button, "method 'clickEditButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEditButton();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
