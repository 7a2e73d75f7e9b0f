/*
 * Shows each string in items as an image loaded by Glide and reports a tapped image's string back
 * to the hosting activity. The activity must implement ClickImageCamera, because the click handler
 * casts it. The adapter keeps no selection state of its own.
 */
package com.jalvetec.spotcamera.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalvetec.spotcamera.R

import java.util.ArrayList

class RecyclerGalleryCamera(
    val activity: AppCompatActivity,
    val items: ArrayList<String>
): RecyclerView.Adapter<RecyclerGalleryCamera.ViewModel>() {

    /**
     * The callback the hosting activity implements; onSelectImage receives the item string exactly
     * as stored in items.
     */
    interface ClickImageCamera{
        fun onSelectImage(image: String)
    }

    class ViewModel(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewModel {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_gallery2, parent, false)
        return ViewModel(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewModel, position: Int) {
        val item = items[position]
        holder.itemView.apply {
            // Glide.with(this) ties the load to the item view, and into() replaces any earlier
            // request on a recycled ImageView.
            Glide.with(this)
                .load(item)
                .into(findViewById<ImageView>(R.id.ivImageCamera))
            // The listener captures this position's item, so each bind gives a recycled view a
            // fresh listener that reports the string it now shows.
            findViewById<ImageView>(R.id.ivImageCamera).setOnClickListener {
                (activity as ClickImageCamera).onSelectImage(item)
            }
        }
    }
}
