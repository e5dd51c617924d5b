/*
 * Holds one private LiveData string, set to a fixed home message when constructed.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    private val message: MutableLiveData<String> = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
}
