/*
 * Shows status files in a RecyclerView with Glide thumbnails, a last-modified label and a cover
 * overlay on videos. A tap opens images in GalleryViewActivity by absolute path and hands every
 * other file to FileOpener.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.GalleryViewActivity
import com.pritalia.freeapp.whatsdeleted.util.MediaTypes
import com.pritalia.freeapp.whatsdeleted.util.TimeFormatter
import com.pritalia.freeapp.whatsdeleted.util.FileOpener
import java.io.File
import java.util.Date

/**
 * Lists status files with a thumbnail and a last-modified label. The files list is assigned from
 * statusFiles in init and read by index.
 */
class StatusAdapter(private val context: Context, statusFiles: List<File>) :
    RecyclerView.Adapter<StatusAdapter.StatusViewHolder>() {

    private val files: List<File>

    /**
     * super(itemView) sets itemView before these initializers run, so the lookups see the inflated
     * row.
     */
    class StatusViewHolder : RecyclerView.ViewHolder {

        var avatarView: AppCompatImageView = itemView.findViewById(R.id.profile_image)
        var nameView: TextView = itemView.findViewById(R.id.tvName)
        var videoCoverView: ImageView = itemView.findViewById(R.id.video_cover)

        constructor(itemView: View) : super(itemView)
    }

    /**
     * Inflates wa_status_item without attaching it and leaves RecyclerView to add the view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.wa_status_item, parent, false)
        return StatusViewHolder(view)
    }

    override fun getItemCount(): Int = files.size

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        val file = files[position]

        // The placeholder shows until Glide finishes loading the file into avatarView.
        Glide.with(context).load(file.absolutePath).apply(
            RequestOptions()
                .placeholder(R.drawable.ic_default_image)).into(holder.avatarView)
        // File.lastModified returns 0 when the file is missing or cannot be read, and that 0 is
        // what gets formatted.
        holder.nameView.text = TimeFormatter.formatDateTime(file.lastModified())
        // Both branches set the visibility because a recycled holder may still show a previous
        // row's cover.
        if (MediaTypes.isVideo(file)) {
            holder.videoCoverView.visibility = View.VISIBLE
        } else {
            holder.videoCoverView.visibility = View.GONE
        }
        // Each bind installs a new listener bound to the file at this position.
        holder.itemView.setOnClickListener { v ->
            if (MediaTypes.isImage(file)) {
                val intent = Intent(context, GalleryViewActivity::class.java)
                intent.putExtra("IMAGE_PATH", file.absolutePath)
                context.startActivity(intent);
            } else {
                FileOpener.open(file.absolutePath)
            }
        }
    }

    init {
        files = statusFiles
    }
}
