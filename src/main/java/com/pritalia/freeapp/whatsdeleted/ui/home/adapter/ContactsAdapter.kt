/*
 * Feeds a RecyclerView one row per Contact, inflating item_contact and filling its name and number
 * text views from the list by position. onCreateViewHolder looks up the views once per holder, and
 * onBindViewHolder rewrites both texts on every bind.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritalia.freeapp.warecovery.R
import contacts.provider.model.entity.Contact

class ContactsAdapter(private val context: Context, private val contacts: List<Contact>) : RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>(){
    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = contacts[position]

        // Logs the photo URI on each bind; the row itself never loads or shows the photo.
        Log.d("wa", "photoUri:" + contact.photoUri)
        holder.nameView.text = contact.name
        // Only the first phone number is shown. With an empty list, numberView is cleared.
        if (contact.phoneNumbers.size > 0) {
            holder.numberView.text = contact.phoneNumbers.get(0).number
        } else {
            holder.numberView.text = ""
        }
    }

    /**
     * Keeps the two TextViews found in the constructor so that binds skip findViewById.
     */
    class ContactViewHolder : RecyclerView.ViewHolder {
        var nameView: TextView
        var numberView: TextView
        constructor(itemView: View) : super(itemView) {
            nameView = itemView.findViewById<TextView>(R.id.tvName)
            numberView = itemView.findViewById<TextView>(R.id.tvNumber)
        }

    }
    /**
     * attachToRoot is false because RecyclerView adds the view itself; parent still supplies the
     * layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false)
        return ContactViewHolder(view)
    }
    override fun getItemCount(): Int {
        return contacts.size
    }
}
