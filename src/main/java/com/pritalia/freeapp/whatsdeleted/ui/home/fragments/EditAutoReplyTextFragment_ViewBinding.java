/*
 * Binds EditAutoReplyTextFragment's reply text field and wires seven buttons, one clear button and
 * six tag buttons, to separate handler methods. None of the buttons are kept as fields, so the
 * fragment reaches them only through these callbacks.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.freeapp.warecovery.R;

public final class EditAutoReplyTextFragment_ViewBinding implements Unbinder {
  public EditAutoReplyTextFragment_ViewBinding(final EditAutoReplyTextFragment target, View source) {
    target.mReplyTextEt = Utils.findRequiredViewAsType(source, R.id.repy_text_et, "field 'mReplyTextEt'", EditText.class);
    // A single local variable is reused for every button; each setOnClickListener must follow its
    // own lookup, or a handler would attach to the wrong view.
    View view;
    view = Utils.findRequiredView(source, R.id.clear_text, "method 'clickClearText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClearText();
      }
    });
    // Each tag button gets its own debounced listener that calls a handler of matching name. A
    // missing tag id throws here, leaving any later buttons without listeners.
    view = Utils.findRequiredView(source, R.id.tag_name, "method 'clickTagName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTagName();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_first_name, "method 'clickTagFirstName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTagFirstName();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_last_name, "method 'clickTagLastName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTagLastName();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_date, "method 'clickTagDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTagDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_time, "method 'clickTagTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTagTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_message, "method 'clickTagMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTagMessage();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
