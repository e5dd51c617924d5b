/*
 * Binds ContactsFragment's five audience radio buttons, their radio group, the contact list and
 * the add-contact icon, and routes add-contact clicks to clickAddContact. Every lookup is
 * required, so a layout lacking any of these ids fails at bind time.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.freeapp.warecovery.R;

public final class ContactsFragment_ViewBinding implements Unbinder {
  public ContactsFragment_ViewBinding(final ContactsFragment target, View source) {
    target.mRbEveryone = Utils.findRequiredViewAsType(source, R.id.rb_everyone, "field 'mRbEveryone'", RadioButton.class);
    target.mRbContactButton = Utils.findRequiredViewAsType(source, R.id.rb_my_contact, "field 'mRbContactButton'", RadioButton.class);
    target.mRbExceptContacts = Utils.findRequiredViewAsType(source, R.id.rb_except_contacts, "field 'mRbExceptContacts'", RadioButton.class);
    target.mRbExceptMyPhoneContacts = Utils.findRequiredViewAsType(source, R.id.rb_except_my_phone_contact, "field 'mRbExceptMyPhoneContacts'", RadioButton.class);
    target.mRbCustomGroup = Utils.findRequiredViewAsType(source, R.id.rb_custom, "field 'mRbCustomGroup'", RadioButton.class);
    target.mRgRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_group, "field 'mRgRadioGroup'", RadioGroup.class);
    target.mContactListView = Utils.findRequiredViewAsType(source, R.id.contact_list_view, "field 'mContactListView'", RecyclerView.class);
    View view;
    // add_contact is both a field and a click target. It is found once, cast to ImageView for
    // mAddContact, and then given the listener, so the stored field and the clickable view are the
    // same object.
    view = Utils.findRequiredView(source, R.id.add_contact, "field 'mAddContact' and method 'clickAddContact'");
    target.mAddContact = Utils.castView(view, R.id.add_contact, "field 'mAddContact'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddContact();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
