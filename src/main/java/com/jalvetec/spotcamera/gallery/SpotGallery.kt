/*
 * An activity that lets the user pick a JPEG or PNG from device storage in two levels: first a
 * grid of folder names, then the images of one folder. Both levels share one list, allFolder,
 * which the adapter holds, and each query clears and refills that same list before the adapter is
 * told to redraw. nivel records the level and decides both which query runs and what back does.
 * Picking an image sends the path from ImagemUtil to a background compression, then returns the
 * compressed path as the "arquivo" extra with RESULT_OK.
 */
package com.jalvetec.spotcamera.gallery

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetec.spotcamera.R
import com.jalvetec.spotcamera.adapter.RecyclerListGallery
import com.jalvetec.spotcamera.config.SpotCameraConfig
import com.jalvetec.spotcamera.model.FotoGaleria
import com.jalvetec.spotcamera.utils.Alerta
import com.jalvetec.spotcamera.utils.ImagemUtil
import com.jalvetec.spotcamera.utils.RecycleItemDecoration
import id.zelory.compressor.Compressor
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SpotGallery : AppCompatActivity(), RecyclerListGallery.ClickImage {
    /**
     * The single list behind the adapter, holding folder names (folder = true) at level 0 or image
     * file paths (folder = false) at level 1.
     */
    var allFolder: ArrayList<FotoGaleria>? = ArrayList()
    var listImageByFolder: HashMap<String, ArrayList<String>>? = HashMap()
    /**
     * 0 means the folder grid and 1 means one folder's images; getListGallery and onBackPressed
     * both branch on it.
     */
    var nivel = 0
    var mRecycle: RecyclerListGallery? = null
    /* Ajustando o request code da galeria */
    private val GALLERY_REQUEST_CODE = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_spot_gallery)
        // The grid is built when read permission is held or once it is granted; otherwise a dialog
        // asks for it, and cancelling leaves through onBackPressed, which finishes at nivel 0.
        onCheckedPermission()
        setUpToolbar()
    }

    private fun onCheckedPermission() {
        if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
        ) {
            val title = getString(R.string.msg_atencao)
            val message = resources.getString(R.string.msg_permissao_arquivos)
            val confirm = resources.getString(R.string.btn_permitir)
            val function = DialogInterface.OnClickListener { _, _ ->
                ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        GALLERY_REQUEST_CODE
                )
            }
            val secondary = resources.getString(R.string.btn_cancelar)
            val secondaryFunction = DialogInterface.OnClickListener { _, _ -> onBackPressed() }
            Alerta.show(
                    this,
                    title,
                    message,
                    confirm,
                    function,
                    secondary,
                    secondaryFunction,
                    false
            )
        } else setUpGalleryList()
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a grant of the first requested permission builds the grid; a denial or another
        // request code does nothing here.
        if (requestCode == GALLERY_REQUEST_CODE && grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) setUpGalleryList()
    }

    private fun setUpToolbar() {
        findViewById<Toolbar>(R.id.toolbarNameGallerySpot).setTitle(R.string.gallery)
        setSupportActionBar(findViewById(R.id.toolbarNameGallerySpot))
        // Color.parseColor throws IllegalArgumentException if buttonColor is not a colour string
        // it accepts, such as "#RRGGBB".
        findViewById<Toolbar>(R.id.toolbarNameGallerySpot).setBackgroundColor(Color.parseColor(SpotCameraConfig.buttonColor))
        findViewById<ConstraintLayout>(R.id.clGallery).setBackgroundColor(Color.parseColor(SpotCameraConfig.buttonColor))
        // setSupportActionBar on the line above is what makes supportActionBar non-null here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.parseColor(SpotCameraConfig.buttonColor)
    }

    private fun setUpGalleryList() {
        val mGridLayoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        // nivel is still 0 on first setup, so this runs the folder query, and the list returned is
        // allFolder itself, which the adapter then keeps.
        allFolder = getListGallery("")
        mRecycle = RecyclerListGallery(this, allFolder!!)
        findViewById<RecyclerView>(R.id.recycleGallery).layoutManager = mGridLayoutManager
        findViewById<RecyclerView>(R.id.recycleGallery).addItemDecoration(RecycleItemDecoration(0))
        findViewById<RecyclerView>(R.id.recycleGallery).adapter = mRecycle
    }

    /**
     * Both branches mutate allFolder and return it, so callers may ignore the result and just
     * notify the adapter; folderSelected is unused at level 0.
     */
    private fun getListGallery(folderSelected: String): ArrayList<FotoGaleria> = when (nivel) {
        0 -> getImageFolderList()
        else -> getImages(folderSelected)
    }

    private fun getImages(folderSelected: String): ArrayList<FotoGaleria> {
        // Cleared in place rather than replaced, so the adapter keeps seeing the same list object.
        allFolder!!.clear()
        var cursor: Cursor? = null
        val projection = arrayOf(
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME.trim(),
                MediaStore.Images.ImageColumns.DATE_TAKEN.trim(),
                MediaStore.Images.ImageColumns.MIME_TYPE.trim()
        )
        val contentResolver = this.applicationContext.contentResolver
        val selectionArgs = arrayOfNulls<String>(1)
        // Matches only images whose bucket display name equals the selected folder name.
        selectionArgs[0] = folderSelected
        val orderBy = MediaStore.Images.ImageColumns.DATE_TAKEN.trim()
        // The bucket name is bound as a query argument, and rows come back newest first by
        // DATE_TAKEN.
        cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ? ",
                selectionArgs,
                "$orderBy DESC"
        )
        cursor?.use {
            while (it.moveToNext()) {
                val mime = it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE))

                // A substring test on the MIME type, so image/jpeg and image/png rows are kept
                // while, for example, image/gif or image/webp rows are skipped.
                if (mime.contains("jpeg") || mime.contains("jpg") || mime.contains("png")) {
                    val foto = FotoGaleria()
                    val pathOfImage = it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA))
                    foto.dataFile = pathOfImage
                    foto.folder = false
                    allFolder!!.add(foto)
                }
            }
        }
        return allFolder!!
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The cancelled result is set first; at level 1 onBackPressed only returns to the
            // folder grid, and a later successful pick replaces this result with RESULT_OK.
            setResult(Activity.RESULT_CANCELED, Intent())
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // At any level other than 1 the activity finishes; at level 1 it switches back to the
        // folder grid in place.
        if (nivel != 1) {
            finish()
        } else {
            findViewById<Toolbar>(R.id.toolbarNameGallerySpot).setTitle(R.string.gallery)
            nivel = 0
            // Refills allFolder with folder names; the return value is not needed because the
            // adapter already holds that list.
            getListGallery("")
            mRecycle!!.notifyDataSetChanged()
        }
    }

    override fun onSelectImage(image: String) {
        // ImagemUtil must return a non-null path, since the !! below throws otherwise.
        val fileTemp =
                ImagemUtil.retornaCaminhoFotoURINew(Uri.fromFile(File(image)), 0, "TEMP_GALLERY", this)
        redimenAndRotateImage(File(fileTemp!!))
    }

    override fun onSelectFolder(folder: String) {
        // nivel is set before getListGallery so that the per-folder query runs; folder is the
        // bucket display name of a level-0 item.
        nivel = 1
        getListGallery(folder)
        mRecycle!!.notifyDataSetChanged()
        findViewById<Toolbar>(R.id.toolbarNameGallerySpot).title = folder
    }

    private fun redimenAndRotateImage(arquivo: File) {
        // Compression runs off the main thread, and its results are posted back with runOnUiThread
        // because callback sets the result and finishes, and onAlerta shows a dialog.
        GlobalScope.launch {
            try {
                val arquivofuncionario = Compressor.compress(this@SpotGallery, arquivo)
                val imageTemppath = arquivofuncionario.absolutePath
                runOnUiThread { callback(imageTemppath) }
                // Cancelling only marks this coroutine's job as done; the callback already posted
                // to the UI thread still runs.
                cancel()
            } catch (e: Exception) {
                // On failure an alert is shown and the message is logged, and the activity stays
                // open with no result set.
                cancel()
                runOnUiThread { onAlerta("Não foi possível selecionar o arquivo.") }
                Log.e("ERRO_FOTO", e.message.toString())
            }
        }
    }

    private fun callback(arquivonew: String?) {
        // A null or empty path shows an alert and leaves the activity open without setting a
        // result.
        if (arquivonew.isNullOrEmpty()) {
            onAlerta("Não foi possível selecionar o arquivo.")
            return
        }

        val i = Intent()
        i.putExtra("arquivo", arquivonew)

        setResult(Activity.RESULT_OK, i)

        // Forcing nivel to 0 makes onBackPressed finish instead of returning to the folder grid,
        // so the RESULT_OK intent is delivered.
        nivel = 0
        onBackPressed()
    }

    private fun getImageFolderList(): ArrayList<FotoGaleria> {
        allFolder!!.clear()

        try {
            val projection = arrayOf(
                    MediaStore.Images.ImageColumns.DATA.trim(),
                    MediaStore.Images.Media._ID.trim(),
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME.trim(),
                    MediaStore.Images.ImageColumns.DATE_TAKEN.trim()
            )
            // Every image row is read, sorted by bucket name, giving one row per image rather than
            // per folder.
            val cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME.trim()
            )

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val columnindex =
                            cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME.trim())
                    val pathOfImage = cursor.getString(columnindex)

                    // Inside a do-while, continue jumps to the moveToNext condition, so the cursor
                    // still advances past rows with a null bucket name.
                    if (pathOfImage == null) continue
                    // Each folder name is added only the first time it is seen, so 30 images in
                    // "Camera" and 5 in "Download" produce two entries.
                    if (allFolder!!.none { it.dataFile == pathOfImage }) {
                        val foto = FotoGaleria()
                        foto.dataFile = pathOfImage
                        foto.folder = true
                        allFolder!!.add(foto)
                    }
                } while (cursor.moveToNext())
            }
            cursor?.close()
        } catch (e: Exception) {
            // A query error is shown with its message, and the method returns whatever folders
            // were gathered before it.
            val msg = String.format(
                    "%s\n\nMotivo: %s",
                    "Não foi possível selecionar o arquivo",
                    e.message.toString()
            )
            onAlerta(msg)
        }
        return allFolder!!
    }

    /**
     * Shows mensagem under the attention title through Alerta; it is used by the query,
     * compression and callback failure paths.
     */
    private fun onAlerta(mensagem: String) {
        val atencao = resources.getString(R.string.msg_atencao)
        Alerta.show(this, atencao, mensagem, false)
    }
}
