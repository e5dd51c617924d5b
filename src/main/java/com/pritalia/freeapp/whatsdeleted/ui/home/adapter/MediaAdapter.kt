/*
 * Binds Media records to timeline rows that show the sender, the deletion time and a preview
 * chosen by file type. onBindViewHolder sorts each file into image, video, audio or other: images
 * and videos get a Glide thumbnail, audio gets a waveform icon and a VoicePlayerView, and other
 * files get a type icon. The row's click listener opens images in GalleryViewActivity and sends
 * other non-audio files to FileOpener.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.GalleryViewActivity
import com.pritalia.freeapp.whatsdeleted.db.Media
import com.pritalia.freeapp.whatsdeleted.util.MediaTypes
import com.pritalia.freeapp.whatsdeleted.util.TimeFormatter
import com.pritalia.freeapp.whatsdeleted.util.FileOpener
import com.github.vipulasri.timelineview.TimelineView
import me.jagar.chatvoiceplayerlibrary.VoicePlayerView
import java.io.File

class MediaAdapter(private val context: Context, private val mediaList: List<Media>) :
    RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

    private fun readPositionTag(view: View) {
        val tag = view.getTag(R.id.tag_item)
        val position = tag as Int
    }

    /**
     * Property initializers run after the secondary constructor's super(itemView) call, so
     * itemView is already set when they look up the views.
     */
    class MediaViewHolder : RecyclerView.ViewHolder {

        var senderView: TextView = itemView.findViewById(R.id.sender)
        var dateView: TextView = itemView.findViewById(R.id.text_timeline_date)
        var imageView: ImageView = itemView.findViewById(R.id.image)
        var imageContainer: FrameLayout = itemView.findViewById(R.id.image_container)
        var videoCoverView: ImageView = itemView.findViewById(R.id.video_cover)
        var voicePlayerView: VoicePlayerView = itemView.findViewById(R.id.voicePlayerView)

        constructor(itemView: View, viewType: Int) : super(itemView)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_media, parent, false)
        val mediaViewHolder = MediaViewHolder(view, viewType)

        mediaViewHolder.itemView.setOnClickListener { readPositionTag(it) }
        return mediaViewHolder
    }

    override fun getItemCount(): Int = mediaList.size

    /**
     * TimelineView derives the type from the position and the item count, so RecyclerView recycles
     * holders only among rows of the same type.
     */
    override fun getItemViewType(position: Int): Int =
        TimelineView.getTimeLineViewType(position, itemCount)

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val media = mediaList[position]
        holder.itemView.setTag(R.id.tag_item, position)
        val mimeType = MediaTypes.getMimeType(media.filePath)
        val file = File(media.filePath)
        // Holders are recycled, so clickability and the visibility of the cover and the player are
        // reset before the type branches set them again.
        holder.itemView.isClickable = true
        holder.videoCoverView.visibility = View.GONE
        holder.voicePlayerView.visibility = View.GONE
        // Image and video are tested on the File, audio on the MIME type from the path; the first
        // match wins, so a file that passes isImage never reaches the later tests.
        if (MediaTypes.isImage(file)) {
            Glide.with(context).load(media.filePath).apply(
                RequestOptions()
                    .placeholder(R.drawable.ic_default_image)).into(holder.imageView)
        } else if (MediaTypes.isVideo(file)) {
            holder.videoCoverView.visibility = View.VISIBLE
            Glide.with(context).load(media.filePath).apply(
                RequestOptions()
                    .placeholder(R.drawable.profile)).into(holder.imageView)
        } else if (MediaTypes.isAudio(mimeType)) {
            // Audio rows play in place through voicePlayerView instead of opening on a tap.
            holder.itemView.isClickable = false
            holder.imageView.setImageResource(R.drawable.ic_wave)
            holder.voicePlayerView.visibility = View.VISIBLE
            holder.voicePlayerView.setAudio(media.filePath)
        } else {
            // Other files show an icon that MediaTypes picks for the file.
            holder.imageView.setImageResource(MediaTypes.getIconRes(file))
            holder.imageView.visibility = View.VISIBLE
            holder.imageContainer.visibility = View.VISIBLE
        }
        holder.senderView.text = media.sender
        // The date is written only when deleteTime is present, and cleared otherwise. It is
        // converted with toLong before formatting.
        holder.dateView.text = ""
        media.deleteTime?.apply {
            Log.d("media", "status.deleteTime:$this" + "_" + TimeFormatter.formatTime(this.toLong()))
            holder.dateView.text = TimeFormatter.formatTime(this.toLong())
        }
        // The listener captures this row's file and MIME type and replaces any listener set
        // earlier on the same holder; videos and other files go to FileOpener.
        holder.itemView.setOnClickListener { v ->
            if (MediaTypes.isAudio(mimeType)) return@setOnClickListener
            if (MediaTypes.isImage(file)) {
                val intent =  Intent(context, GalleryViewActivity::class.java);
                intent.putExtra("IMAGE_PATH", media.filePath);
                context.startActivity(intent);
            } else {
                FileOpener.open(media.filePath)
            }

        }
    }
}
