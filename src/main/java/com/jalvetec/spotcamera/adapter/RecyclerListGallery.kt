/*
 * Lists FotoGaleria entries as folder rows or image rows and forwards taps to the hosting activity
 * through ClickImage. Folder rows show a folder icon and a title taken from the last segment of
 * the path. Image rows hide the title and load dataFile with Glide. Each bind sets the visibility,
 * image and listener again, because a recycled holder keeps whatever an earlier row set.
 */
package com.jalvetec.spotcamera.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalvetec.spotcamera.R
import com.jalvetec.spotcamera.model.FotoGaleria

import java.util.ArrayList

class RecyclerListGallery(
    val activity: AppCompatActivity,
    val items: ArrayList<FotoGaleria>
): RecyclerView.Adapter<RecyclerListGallery.ViewModel>() {

    /**
     * Both click handlers cast the activity to this interface, so the activity passed in must
     * implement it; each method receives the row's dataFile.
     */
    interface ClickImage{
        fun onSelectFolder(folder: String)
        fun onSelectImage(image: String)
    }
    class ViewModel(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewModel {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_gallery, parent, false)
        return ViewModel(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewModel, position: Int) {
        val item = items[position]
        if (item.isFolder) {
            holder.itemView.apply {
                // Set back to visible because an image row bound earlier to this holder may have
                // set the title to GONE.
                findViewById<TextView>(R.id.tvTitulo).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivImage).setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_folder)
                )
                findViewById<ImageView>(R.id.ivImage).setOnClickListener {
                    (activity as ClickImage).onSelectFolder(item.dataFile!!)
                }
                // A folder row needs a non-null dataFile; the !! throws otherwise.
                findViewById<TextView>(R.id.tvTitulo).text = retornaFolder(item.dataFile!!)
            }
        }
        else {
            holder.itemView.apply {
                findViewById<TextView>(R.id.tvTitulo).visibility = View.GONE
                Glide.with(this)
                    .load(item.dataFile)
                    .into(findViewById<ImageView>(R.id.ivImage))

                findViewById<ImageView>(R.id.ivImage).setOnClickListener {
                    (activity as ClickImage).onSelectImage(item.dataFile!!)
                }
            }
        }

    }

    /**
     * Keeps the text after the last slash: "/storage/DCIM/Camera" gives "Camera", a path ending in
     * "/" gives "", and a path with no slash comes back whole.
     */
    fun retornaFolder(caminhoFoto: String): String{
        val folder = caminhoFoto.split("/")
        return folder[folder.size -1]
    }

}
