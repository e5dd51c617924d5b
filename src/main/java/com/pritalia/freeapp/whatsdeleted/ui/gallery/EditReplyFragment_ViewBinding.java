/*
 * Fills EditReplyFragment's conversation layout, name field and content field from the given view
 * tree when constructed, so the fragment can use them right after binding.
 */
package com.pritalia.freeapp.whatsdeleted.ui.gallery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritalia.freeapp.warecovery.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class EditReplyFragment_ViewBinding implements Unbinder {
  public EditReplyFragment_ViewBinding(EditReplyFragment target, View source) {
    // Lookups run in order, and the first missing or mistyped id throws, which leaves the later
    // fields unset.
    target.mConversationLayout = Utils.findRequiredViewAsType(source, R.id.converation_layout, "field 'mConversationLayout'", TextInputLayout.class);
    target.mConversationName = Utils.findRequiredViewAsType(source, R.id.conversation_name, "field 'mConversationName'", TextInputEditText.class);
    target.mConversationContentET = Utils.findRequiredViewAsType(source, R.id.conversation_content, "field 'mConversationContentET'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
  }
}
