/*
 * Displays the static camera_layout screen. The fragment has no behavior beyond inflating that
 * layout, which is not attached to the container.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pritalia.freeapp.warecovery.R

class CameraFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.camera_layout, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
