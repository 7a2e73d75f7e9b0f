/*
 * Hosts a full-screen CameraX capture screen that returns one compressed image file path to its
 * caller, either from a fresh photo or from a picked gallery image. Once camera and storage
 * permissions are granted, onResume obtains the camera provider and bindPreview rebinds the
 * preview and capture use cases, then re-attaches the click, zoom and gallery handlers. Every
 * image source ends in redimenAndRotateImage, which compresses the file off the main thread and
 * hands the path to finishGettingImage, and that sets RESULT_OK with an "arquivo" extra. The flash
 * mode and the isFrontal lens flag persist across rebinds. An orientation listener, enabled
 * between onStart and onStop, counter-rotates the icons and updates the capture target rotation.
 */
package com.jalvetec.spotcamera

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.ScaleGestureDetector
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.OvershootInterpolator

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.common.util.concurrent.ListenableFuture
import com.jalvetec.spotcamera.adapter.RecyclerGalleryCamera
import com.jalvetec.spotcamera.config.SpotCameraConfig.buttonColor
import com.jalvetec.spotcamera.config.SpotCameraConfig.isWithGallery
import com.jalvetec.spotcamera.config.SpotCameraConfig.tempFilePath
import com.jalvetec.spotcamera.gallery.SpotGallery
import com.jalvetec.spotcamera.utils.Alerta
import com.jalvetec.spotcamera.utils.ImagemUtil

import id.zelory.compressor.Compressor

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.layout_spot_camera.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.jetbrains.anko.activityUiThread
import org.jetbrains.anko.doAsync

/**
 * Also implements the gallery adapter's click interface, so a tap on a thumbnail in rvGallery
 * arrives in onSelectImage.
 */
open class SpotCamera : AppCompatActivity(), RecyclerGalleryCamera.ClickImageCamera {

    /**
     * Rebuilt on every bindPreview, so the capture handler and the orientation listener always use
     * the instance bound to the current lens and flash mode.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Created once on the first bind and reused across rebinds; capture callbacks run on this
     * single background thread, and onDestroy shuts it down.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Assigned in onResume; the flash and switch-camera handlers call get() on it, which does not
     * block because those handlers are only installed after the future has already delivered a
     * provider.
     */
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private var cameraSelector: CameraSelector? = null

    /**
     * The four animation flags are set together by rotateFab and cleared one by one as each icon's
     * animation ends, so a new rotation starts only after all four icons have settled.
     */
    private var isAnimatingTakePicture = false
    private var isAnimatingGallery = false
    private var isAnimatingFlash = false
    private var isAnimatingSwitchCamera = false

    //0 automatico
    //1 ligado
    //2 desligado
    private var flashMode = ImageCapture.FLASH_MODE_OFF
    /**
     * Read whenever the camera is rebound (resume, flash change) so the same lens stays selected.
     */
    private var isFrontal = false
    /**
     * Last rotation step (0..3) the orientation listener turned the icons to, used to detect a change.
     */
    private var ultimaRotacao = 0

    private val CAMERA_REQUEST_CODE = 100
    private val GALLERY_REQUEST_CODE = 100

    /**
     * setFullScreen runs before super.onCreate and setContentView because window features must be
     * requested before any content is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreen()
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_spot_camera)
        setUpColors()
        onCheckedPermission()
    }

    /**
     * Binding happens on the main executor once the provider future completes, choosing the lens
     * from isFrontal so that returning to the screen keeps the last camera.
     */
    override fun onResume() {
        super.onResume()
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(Runnable {

            val cameraProvider = cameraProviderFuture.get()
            bindPreview(
                cameraProvider,
                if (isFrontal) CameraSelector.LENS_FACING_FRONT
                else CameraSelector.LENS_FACING_BACK
            )
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Checks camera permission first and storage second, so each grant moves on to the next check;
     * denying from the dialog leads to onBackPressed, and when both permissions are held the
     * camera is bound through onResume.
     */
    private fun onCheckedPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {

            Alerta.show(
                this,
                getString(R.string.msg_atencao),
                resources.getString(R.string.msg_permissao_camera),
                resources.getString(R.string.btn_permitir),
                DialogInterface.OnClickListener { dialog, id -> ActivityCompat.requestPermissions(this@SpotCamera, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE) },
                resources.getString(R.string.btn_cancelar),
                DialogInterface.OnClickListener { dialog, id ->
                    onBackPressed()
                },
                false
            )
        } else if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            Alerta.show(
                this,
                getString(R.string.msg_atencao),
                resources.getString(R.string.msg_permissao_arquivos),
                resources.getString(R.string.btn_permitir),
                DialogInterface.OnClickListener { dialog, id -> ActivityCompat.requestPermissions(this@SpotCamera, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), GALLERY_REQUEST_CODE) },
                resources.getString(R.string.btn_cancelar),
                DialogInterface.OnClickListener { dialog, id ->
                    onBackPressed()
                },
                false
            )
        } else {
            // Both permissions are held here, so the provider is obtained and the camera is bound.
            onResume()
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException if buttonColor is not a parsable color
     * string, so an invalid configured value fails during onCreate.
     */
    private fun setUpColors() {
        fabTakePicture.backgroundTintList = ColorStateList.valueOf(Color.parseColor(buttonColor))
        fabTakePicture.imageTintList = ColorStateList.valueOf(Color.WHITE)

        ivFlash.setColorFilter(Color.parseColor(buttonColor))
        ivSwitchCamera.setColorFilter(Color.parseColor(buttonColor))

        progress_photo.progressTintList = ColorStateList.valueOf(Color.parseColor(buttonColor))
        progress_photo.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(buttonColor))

        ivGallery.setColorFilter(Color.parseColor(buttonColor))

    }

    /**
     * Called from onResume and from the flash and switch-camera handlers. unbindAll drops the
     * previous use cases first so the new preview and capture pair can bind to this lifecycle
     * without conflicting.
     */
    fun bindPreview(cameraProvider: ProcessCameraProvider, lensFacing: Int) {
        cameraProvider.unbindAll()
        val preview = Preview.Builder()
            .build()

        // A fresh ImageCapture is the only way the current flashMode takes effect, which is why
        // the flash handler rebinds.
        imageCapture = ImageCapture.Builder().setFlashMode(flashMode)
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).build()

        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()

        texture.scaleType = PreviewView.ScaleType.FIT_CENTER
        preview.setSurfaceProvider(texture.surfaceProvider)
        // Binding to this activity makes CameraX start and stop the camera with the activity
        // lifecycle.
        val camera =
            cameraProvider.bindToLifecycle(this@SpotCamera, cameraSelector, preview, imageCapture)

        if (!::cameraExecutor.isInitialized) cameraExecutor = Executors.newSingleThreadExecutor()

        // The flash toggle is shown and wired only when the bound lens reports a flash unit; for
        // example, switching to a front lens without flash hides it.
        if (camera.cameraInfo.hasFlashUnit()) {
            setUpFlash()
            ivFlash.visibility = View.VISIBLE
        } else ivFlash.visibility = View.GONE

        // The handlers are re-attached after every bind because the zoom gesture captures this
        // specific Camera and the capture handler captures this ImageCapture.
        setupZoom(camera)
        setUpTakePicture()
        setUpGallery()
        setUpReverseCamera()
    }

    /**
     * The switch button is hidden when the device reports no front camera. Otherwise each tap
     * rebinds with the opposite lens and then flips isFrontal to match.
     */
    private fun setUpReverseCamera() {
        if (!checkCameraFront(this)) ivSwitchCamera.visibility =
            View.GONE
        else ivSwitchCamera.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!isFrontal) {
                    bindPreview(
                        cameraProviderFuture.get(),
                        CameraSelector.LENS_FACING_FRONT
                    )
                    isFrontal = true
                } else {
                    bindPreview(
                        cameraProviderFuture.get(),
                        CameraSelector.LENS_FACING_BACK
                    )
                    isFrontal = false
                }
            }
        })
    }


    /**
     * Every capture writes to the same tempFilePath, overwriting the previous shot. The progress
     * bar, shown on tap, doubles as the busy flag that the flash toggle and back press check.
     */
    private fun setUpTakePicture() {
        val file = File(tempFilePath)
        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file).build()
        fabTakePicture.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                progress_photo.visibility = View.VISIBLE
                imageCapture!!.takePicture(
                    outputFileOptions,
                    cameraExecutor,
                    object : ImageCapture.OnImageSavedCallback {
                        // Runs on cameraExecutor, not the UI thread; compression then continues in
                        // a coroutine.
                        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                            redimenAndRotateImage(file)
                        }

                        // Also runs on cameraExecutor, so callbackerror moves the UI changes to
                        // the main thread.
                        override fun onError(exception: ImageCaptureException) {
                            callbackerror(exception.message ?: "Erro ao capturar a imagem", view)
                        }
                    })
            }
        })
    }

    /**
     * Shared end step for camera shots, gallery results and thumbnail taps: it compresses the file
     * in a GlobalScope coroutine and passes the compressed file's absolute path to callback.
     */
    fun redimenAndRotateImage(arquivo: File) {
        GlobalScope.launch {
            try {
                val compressedImage = Compressor.compress(
                    this@SpotCamera, arquivo
                )

                callback(compressedImage.absolutePath)
                this.cancel()

            } catch (t: Exception) {
                this.cancel()
                runOnUiThread {
                    progress_photo.visibility = View.GONE
                    onAlertaFoto()
                }
                Log.e("ERRO_FOTO", t.message.toString())
            }
        }
    }

    private fun onAlertaFoto(): AlertDialog? {
        return Alerta.show(
            ctx = this,
            title = resources.getString(R.string.msg_atencao),
            message = resources.getString(R.string.erro_foto),
            isCancelable = false
        )
    }

    /**
     * Hides the progress bar and shows the message on the UI thread via anko's
     * doAsync/activityUiThread, since it is reached from the capture callback thread. The view
     * argument is not read.
     */
    fun callbackerror(message: String, view: View?) {
        doAsync {
            activityUiThread {
                progress_photo.visibility =
                    View.GONE
                onAlerta(message)
            }
        }
    }

    private fun callback(arquivonew: String) {
        this.finishGettingImage(arquivonew)
    }

    /**
     * Pinch zoom multiplies the current ratio by the gesture's scale factor, e.g. a ratio of 2.0
     * with a factor of 1.1 requests 2.2. If no zoom state is available yet, the current ratio
     * falls back to 0.
     */
    private fun setupZoom(camera: Camera) {
        val listener: ScaleGestureDetector.SimpleOnScaleGestureListener =
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    val currentZoomRatio =
                        camera.cameraInfo.zoomState.value?.zoomRatio ?: 0F
                    val delta = detector.scaleFactor
                    camera.cameraControl.setZoomRatio(currentZoomRatio * delta)
                    return true
                }
            }
        val detector = ScaleGestureDetector(this, listener)
        texture.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // The touch is always consumed, so the preview view handles no other touch
                // behavior.
                detector.onTouchEvent(event!!)
                return true
            }
        })

    }

    /**
     * Each tap cycles OFF → ON → AUTO → OFF and updates the icon, then rebinds so a new
     * ImageCapture uses the mode. Taps are ignored while a capture is in progress, i.e. while the
     * progress bar is visible.
     */
    private fun setUpFlash() {
        ivFlash.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (progress_photo.visibility == View.GONE) {
                        when (flashMode) {
                            ImageCapture.FLASH_MODE_AUTO -> {
                                flashMode =
                                    ImageCapture.FLASH_MODE_OFF
                                ivFlash.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        this@SpotCamera,
                                        R.drawable.if_flash_off
                                    )
                                )
                            }
                            ImageCapture.FLASH_MODE_ON -> {
                                flashMode =
                                    ImageCapture.FLASH_MODE_AUTO
                                ivFlash.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        this@SpotCamera,
                                        R.drawable.if_flash_auto
                                    )
                                )
                            }
                            ImageCapture.FLASH_MODE_OFF -> {
                                flashMode =
                                    ImageCapture.FLASH_MODE_ON
                                ivFlash.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        this@SpotCamera,
                                        R.drawable.if_flash_on
                                    )
                                )
                            }
                        }
                        bindPreview(
                            cameraProviderFuture.get(),
                            if (isFrontal) CameraSelector.LENS_FACING_FRONT
                            else CameraSelector.LENS_FACING_BACK
                        )
                    }

                }
            }
        )
    }

    /**
     * Back is ignored while the progress bar is visible, so an in-flight capture or compression
     * cannot be abandoned. Otherwise the activity finishes with RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if (progress_photo.visibility == View.GONE) {
            setResult(RESULT_CANCELED)
            this.finish()
        }
    }

    private fun setFullScreen() {
        this@SpotCamera.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this@SpotCamera.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * Re-runs the whole permission check regardless of the result, so a refusal shows the same
     * dialog again, and a grant advances to the next permission or binds the camera.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onCheckedPermission()
    }

    /**
     * With the gallery enabled, the icon opens SpotGallery under request code 105, which
     * onActivityResult matches, and the recent-images strip is filled. Otherwise both gallery
     * views are hidden.
     */
    private fun setUpGallery() {
        if (isWithGallery) {
            ivGallery.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent: Intent = Intent(this@SpotCamera, SpotGallery::class.java)
                    startActivityForResult(
                        intent,
                        105
                    )
                }
            })
            setUpGalleryRecycler()
        } else {
            ivGallery.visibility = View.GONE
            rvGallery.visibility = View.GONE

        }
    }

    /**
     * Called on every bind, so the recent-image list is re-queried each time. The decoration count
     * check keeps repeated binds from stacking extra dividers.
     */
    private fun setUpGalleryRecycler() {
        rvGallery.setHasFixedSize(true)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL, false
        )
        rvGallery.layoutManager = layoutManager
        if (rvGallery.itemDecorationCount == 0) rvGallery.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL))
        rvGallery.adapter = RecyclerGalleryCamera(
            this@SpotCamera,
            getListGallery()
        )
    }

    /**
     * Expects SpotGallery to return a file path in the "arquivo" extra. A missing intent, extras
     * or string throws at the !! and is caught, so it shows the read-failure alert. A path that is
     * not an existing file shows the file-creation alert instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 105) {
            try {
                val path = data!!.extras!!.getString("arquivo")!!
                val arquivo = File(path)
                if (arquivo.isFile) redimenAndRotateImage(arquivo)
                else onAlerta("Não foi possível criar o arquivo de foto.")
            } catch (t: Exception) {
                onAlerta("Não foi possível ler o arquivo, tente novamente!")
            }
        }
    }


    /**
     * Returns file paths from the DATA column for at most 20 images, newest first by DATE_TAKEN;
     * the cursor position check stops after positions 0 to 19. A null cursor yields an empty list.
     * Only DATA is read from the projection.
     */
    private fun getListGallery(): ArrayList<String> {
        var result: MutableList<String> = ArrayList()
        var projection: Array<String> = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.MIME_TYPE
        )
        var cursor: Cursor? = null
        cursor = applicationContext.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            "${MediaStore.Images.Media.DATE_TAKEN} DESC"
        )
        cursor?.use {
            while (it.moveToNext()) {
                if (it.position >= 20) break
                val uri: String = it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA))
                result.add(uri)
            }
        }
        return result as ArrayList<String>
    }

    /**
     * An empty path shows an alert and keeps the screen open. Otherwise the path is returned to
     * the caller as the "arquivo" extra with RESULT_OK.
     */
    private fun finishGettingImage(arquivo: String) {
        if (arquivo.isEmpty()) onAlerta("Não foi possível criar o arquivo.")
        else {
            val intent: Intent = Intent()
            intent.putExtra("arquivo", arquivo)
            setResult(RESULT_OK, intent)
            finish()
        }
    }


    /**
     * Converts the tapped thumbnail path to a file URI and passes it through ImagemUtil. A null
     * result throws at !! and lands in the catch, so the user sees the read-failure alert.
     */
    override fun onSelectImage(image: String) {
        try {
            val path: String =
                ImagemUtil.retornaCaminhoFotoURINew(
                    Uri.fromFile(File(image)), 0, "TEMP_GALLERY", this
                )!!
            val arquivo = File(path)
            if (arquivo.isFile) redimenAndRotateImage(arquivo)
            else onAlerta("Não foi possível criar o arquivo de foto.")
        } catch (t: Exception) {
            onAlerta("Não foi possível ler o arquivo, tente novamente!")
        }
    }

    /**
     * Maps the device angle to a rotation step and counter-rotates the icons. For example, an
     * orientation of 90 falls in 45..134, giving step 3, so the icons turn to 270f and the capture
     * target rotation becomes 3.
     */
    private val orientationEventListener by lazy {
        object : OrientationEventListener(this) {
            @Override
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) return
                val orientacao: Float
                val orientacaoBasica = when (orientation) {
                    in 45..134 -> 3
                    in 135..224 -> 2
                    in 225..314 -> 1
                    else -> 0
                }
                when (orientacaoBasica) {
                    1 -> orientacao = 90f
                    2 -> orientacao = 180f
                    3 -> orientacao = 270f
                    else -> orientacao = 0f
                }
                // Sampled before rotateFab runs, so it reports whether the icons were idle when
                // this reading arrived.
                val livre = !isAnimatingTakePicture && !isAnimatingFlash && !isAnimatingGallery && !isAnimatingSwitchCamera
                // The synthetic view references can be null when the listener fires while the
                // layout is not attached, so rotation is skipped then.
                if (fabTakePicture != null && ivFlash != null && ivGallery != null) {
                    rotateFab(
                        orientacao,
                        orientacaoBasica != ultimaRotacao
                    )
                }
                // The step values 0..3 are used directly as the capture target rotation, so saved
                // photos follow the device orientation even while the icons are mid-animation.
                imageCapture?.targetRotation = orientacaoBasica

                // ultimaRotacao is not updated while an animation is running. A change that
                // arrives mid-animation therefore still differs on a later reading and is applied
                // once the icons are idle.
                if (livre) ultimaRotacao = orientacaoBasica
            }
        }
    }

    /**
     * The orientation listener only runs while the activity is visible, enabled here and disabled
     * in onStop.
     */
    override fun onStart() {
        super.onStart()
        setListener(false)
    }

    override fun onStop() {
        super.onStop()
        setListener(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::cameraExecutor.isInitialized) cameraExecutor.shutdown()
    }

    private fun setListener(isDisabled: Boolean) {
        if (isDisabled) orientationEventListener.disable()
        else orientationEventListener.enable()
    }

    /**
     * Open, so a subclass can change how the controls react to orientation. A rotation is applied
     * only when rotate is true and no icon is animating. Each icon then animates to the absolute
     * angle over 500 ms with an overshoot, and each end action clears that icon's flag.
     */
    open fun rotateFab(rotacao: Float, rotate: Boolean) {
        if (rotate) {
            if (!isAnimatingTakePicture && !isAnimatingFlash && !isAnimatingGallery && !isAnimatingSwitchCamera) {
                isAnimatingTakePicture = true
                isAnimatingFlash = true
                isAnimatingGallery = true
                isAnimatingSwitchCamera = true
                val ANIMATION_DURATION = 500L
                val interpolator: OvershootInterpolator =
                    OvershootInterpolator()
                ViewCompat.animate(fabTakePicture).rotation(
                    rotacao
                ).withLayer().setDuration(ANIMATION_DURATION).setInterpolator(interpolator)
                    .withEndAction(Runnable { isAnimatingTakePicture = false })
                    .start()
                ViewCompat.animate(ivFlash).rotation(rotacao).withLayer()
                    .setDuration(ANIMATION_DURATION).setInterpolator(interpolator)
                    .withEndAction(Runnable { isAnimatingFlash = false }).start()
                ViewCompat.animate(ivGallery).rotation(rotacao).withLayer()
                    .setDuration(ANIMATION_DURATION).setInterpolator(interpolator)
                    .withEndAction(Runnable { isAnimatingGallery = false }).start()
                ViewCompat.animate(ivSwitchCamera).rotation(
                    rotacao
                ).withLayer().setDuration(ANIMATION_DURATION).setInterpolator(interpolator)
                    .withEndAction(Runnable { isAnimatingSwitchCamera = false }).start()
            }
        }
    }

    /**
     * Used by setUpReverseCamera to decide whether the switch-camera button is shown at all.
     */
    fun checkCameraFront(context: Context): Boolean {
        return context.packageManager
            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
    }

    /**
     * Shared alert for capture, gallery and file errors, using the attention title and the given
     * message.
     */
    fun onAlerta(mensagem: String) {
        Alerta.show(
            ctx = this,
            title = resources.getString(R.string.msg_atencao),
            message = mensagem,
            isCancelable = false
        )
    }

}
