/*
 * Local stand-in for the Kotlin Android Extensions synthetic view accessors
 * (kotlinx.android.synthetic.main.layout_spot_camera), whose compiler plugin no longer exists.
 * Each property looks its view up by id in the activity's content view, as the plugin did.
 */
package kotlinx.android.synthetic.main.layout_spot_camera

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.camera.view.PreviewView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jalvetec.spotcamera.R

val Activity.texture: PreviewView
    get() = findViewById<PreviewView>(R.id.texture)

val Activity.fabTakePicture: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.fabTakePicture)

val Activity.ivFlash: ImageView
    get() = findViewById<ImageView>(R.id.ivFlash)

val Activity.ivSwitchCamera: ImageView
    get() = findViewById<ImageView>(R.id.ivSwitchCamera)

val Activity.ivGallery: ImageView
    get() = findViewById<ImageView>(R.id.ivGallery)

val Activity.progress_photo: ProgressBar
    get() = findViewById<ProgressBar>(R.id.progress_photo)

val Activity.rvGallery: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rvGallery)
