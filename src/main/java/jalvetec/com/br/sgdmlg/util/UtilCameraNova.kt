/*
 * Opens the SpotCamera capture screen or the SpotGallery picker for an Activity or a Fragment, and
 * copies an image at a content Uri into the app's per-route photo folder. Each launcher reads the
 * TAMANHO_FOTO setting from the local SQLite configuration, with "1600x900" as the fallback. It
 * then writes that size, a fixed button colour, the temp file path and withGallery=false into the
 * static SpotCameraConfig, and starts the screen with tipo or retorno as both the "tipo" extra and
 * the request code. SpotCameraConfig is shared, so the launcher called last sets what the next
 * opened screen reads. Results arrive in the caller's onActivityResult.
 */
package jalvetec.com.br.sgdmlg.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.jalvetec.spot_util.utils.Util
import com.jalvetec.spot_util.utils.config.SpotUtilConfig
import com.jalvetec.spotcamera.SpotCamera
import com.jalvetec.spotcamera.config.SpotCameraConfig
import com.jalvetec.spotcamera.gallery.SpotGallery
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import jalvetec.com.br.sgdmlg.R
import jalvetec.com.br.sgdmlg.dao.ConfiguracaoDAOHelper
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper

object UtilCameraNova {

    /**
     * Creates a temporary photo path. Only when FileProvider yields a Uri does it configure and
     * open the camera; otherwise it shows an alert. The path is returned either way, and
     * exceptions are not caught here, so they reach the caller.
     */
    @Throws(Exception::class)
    fun retornaCameraCelStringFoto(activity: Activity, codPessoa: Int?, tipo: Int?): String {
        // Gera o caminho do arquivo temporário da foto
        val stringFoto = Util.CriarFileTemporarioStringFoto(codPessoa, activity)

        // Gera a URI do arquivo pelo FileProvider
        val f = File(stringFoto)
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority, and that exception propagates to the caller.
        val photo = FileProvider.getUriForFile(activity, "jalvetec.com.br.sgdmlg.provider", f)

        if (photo != null) {
            val db = SqliteDataBaseHelper.openDB(activity)
            val daoConfiguracao = ConfiguracaoDAOHelper(db)

            // A missing row gives "1600x900", while a row with a null description throws through
            // the !!. Here the value is passed as stored; abrirGaleria lowercases it, so
            // "1600X900" would reach the two screens differently.
            val descricaoConfiguracao = daoConfiguracao.select("TAMANHO_FOTO")?.let { it.descricaoConfiguracao!! } ?: "1600x900"

            SpotCameraConfig.buttonColor = "#820638"
            SpotCameraConfig.photoSize = descricaoConfiguracao
            // Every launcher in this object points at the same temp_file.jpeg under the external
            // files directory.
            SpotCameraConfig.tempFilePath = activity.getExternalFilesDir(null).toString() + "/temp_file.jpeg"
            SpotCameraConfig.withGallery = false

            val spotCamera = Intent(activity, SpotCamera::class.java)
                .putExtra("tipo", tipo)

            // A null tipo throws here, after SpotCameraConfig has already been overwritten.
            activity.startActivityForResult(spotCamera, tipo!!)
        } else {
            Alerta.show(activity, activity.resources.getString(R.string.msg_atencao), activity.resources.getString(R.string.msg_erro_foto))
        }
        return stringFoto!!
    }

    /**
     * Opens the camera without preparing a file. Any failure, such as a database error or a null
     * tipo, is logged through LogTrace and swallowed, so the caller cannot tell whether the camera
     * opened.
     */
    fun retornaCameraCelString(activity: Activity, tipo: Int?) {
        try {
            val db = SqliteDataBaseHelper.openDB(activity)
            val daoConfiguracao = ConfiguracaoDAOHelper(db)

            val descricaoConfiguracao = daoConfiguracao.select("TAMANHO_FOTO")?.let { it.descricaoConfiguracao!! } ?: "1600x900"

            SpotCameraConfig.buttonColor = "#820638"
            SpotCameraConfig.photoSize = descricaoConfiguracao

            SpotCameraConfig.tempFilePath = activity.getExternalFilesDir(null).toString() + "/temp_file.jpeg"
            SpotCameraConfig.withGallery = false

            val spotCamera = Intent(activity, SpotCamera::class.java)
                .putExtra("tipo", tipo)

            activity.startActivityForResult(spotCamera, tipo!!)

        } catch (e: Exception) {
            LogTrace.logCatch(activity, activity.javaClass, e, true)
        }
    }

    /**
     * The result is delivered to the fragment's onActivityResult. A detached fragment with a null
     * context throws at the first !!, and the catch then falls back to Log.e because LogTrace
     * needs a context.
     */
    fun retornaCameraCelStringFragment(fragment: Fragment, tipo: Int?) {
        try {
            val db = SqliteDataBaseHelper.openDB(fragment.context!!)
            val daoConfiguracao = ConfiguracaoDAOHelper(db)

            val descricaoConfiguracao = daoConfiguracao.select("TAMANHO_FOTO")?.let { it.descricaoConfiguracao!! } ?: "1600x900"

            SpotCameraConfig.buttonColor = "#820638"
            SpotCameraConfig.photoSize = descricaoConfiguracao
            SpotCameraConfig.tempFilePath = fragment.context!!.getExternalFilesDir(null).toString() + "/temp_file.jpeg"
            SpotCameraConfig.withGallery = false

            val spotCamera = Intent(fragment.context, SpotCamera::class.java)
                .putExtra("tipo", tipo)

            fragment.startActivityForResult(spotCamera, tipo!!)

        } catch (e: Exception) {
            fragment.context?.let { LogTrace.logCatch(it, fragment.javaClass, e, true) }
                ?: Log.e("UtilCameraNova", "Não é possível abrir a câmera.", e)
        }
    }


    /**
     * Copies the content at uriAtual into <external
     * files>/<caminho_db>/<caminho_fotos>/<codRoteiro>/ and returns the copy's absolute path. For
     * example, codRoteiro 42 writes inside a folder named 42, using the file name built by
     * Util.CriarFileTemporarioStringRoteiro.
     */
    @Throws(Exception::class)
    fun retornaCaminhoFotoURINew(uriAtual: Uri?, codRoteiro: Int, nomefoto: String?, context: Context): String? {
        val fileDir = context.getExternalFilesDir(null)!! // Path of "files" dir:

        val pathDB = File(fileDir.absolutePath + File.separator + SpotUtilConfig.caminho_db) // Create caminho_db dir
        // The result of mkdirs is ignored; if the folder is still missing, the FileOutputStream
        // below throws FileNotFoundException.
        if (!pathDB.isDirectory) {
            pathDB.mkdirs()
        }

        val pathFoto = File(pathDB.absolutePath + File.separator + SpotUtilConfig.caminho_fotos) // Create caminho_fotos dir
        if (!pathFoto.isDirectory) {
            pathFoto.mkdirs()
        }

        val pathFotoRoteiro = File(pathFoto.absolutePath + File.separator + codRoteiro) // Create "codRoteiro" dir
        if (!pathFotoRoteiro.isDirectory) {
            pathFotoRoteiro.mkdirs()
        }

        val NomeFoto = Util.CriarFileTemporarioStringRoteiro(pathFotoRoteiro.absolutePath, nomefoto!!, codRoteiro)
        val foto = File(NomeFoto)

        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        var retorno = ""

        try {
            // A null uriAtual throws here. openInputStream can return null, and the !! on the
            // first read then throws.
            inputStream = context.contentResolver.openInputStream(uriAtual!!)

            outputStream = FileOutputStream(foto)

            val buffer = ByteArray(1024)
            var bytesRead: Int = inputStream!!.read(buffer)
            // read returns -1 at end of stream, which ends the loop after the last chunk has been
            // written.
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer)
            }

            if (foto.isFile) {
                retorno = foto.absolutePath
            }
        } finally {
            // The finally block closes both streams whether the copy succeeds or throws.
            inputStream?.close()
            outputStream?.close()
        }

        // retorno stays "" unless the copy produced a file. File("") is never a file, so the
        // caller gets this exception instead of an empty path.
        if (!File(retorno).isFile) throw Exception("A foto não foi atualizada, por favor tente novamente")

        return retorno
    }

    /**
     * Opens SpotGallery from a fragment with the size lowercased. Failures, including a detached
     * fragment or a null retorno, are only logged at verbose level, without the exception.
     */
    fun abrirGaleria(mFrag: Fragment, retorno: Int?) {
        try {
            val db = SqliteDataBaseHelper.openDB(mFrag.activity!!)
            val daoConfiguracao = ConfiguracaoDAOHelper(db)

            val descricaoConfiguracao = daoConfiguracao.select("TAMANHO_FOTO")?.let { it.descricaoConfiguracao!!.lowercase(Locale.getDefault()) } ?: "1600x900"

            SpotCameraConfig.buttonColor = "#820638"
            SpotCameraConfig.photoSize = descricaoConfiguracao
            SpotCameraConfig.tempFilePath = mFrag.activity!!.getExternalFilesDir(null).toString() + "/temp_file.jpeg"
            SpotCameraConfig.withGallery = false

            val galleryIntent = Intent(mFrag.activity!!, SpotGallery::class.java)
                .putExtra("tipo",  retorno)

            mFrag.startActivityForResult(galleryIntent, retorno!!)

        } catch (e: Exception) {
            Log.v("TAG", "Não é possível selecionar a foto.")
        }
    }

    /**
     * Activity overload of the gallery launcher, with the same configuration. The result returns
     * to the activity's onActivityResult under request code retorno.
     */
    fun abrirGaleria(activity: Activity, retorno: Int?) {
        try {
            val db = SqliteDataBaseHelper.openDB(activity)
            val daoConfiguracao = ConfiguracaoDAOHelper(db)

            val descricaoConfiguracao = daoConfiguracao.select("TAMANHO_FOTO")?.let { it.descricaoConfiguracao!!.lowercase(Locale.getDefault()) } ?: "1600x900"

            SpotCameraConfig.buttonColor = "#820638"
            SpotCameraConfig.photoSize = descricaoConfiguracao
            SpotCameraConfig.tempFilePath = activity.getExternalFilesDir(null).toString() + "/temp_file.jpeg"
            SpotCameraConfig.withGallery = false

            val galleryIntent = Intent(activity, SpotGallery::class.java)
                .putExtra("tipo",  retorno)

            activity.startActivityForResult(galleryIntent, retorno!!)

        } catch (e: Exception) {
            Log.v("TAG", "Não é possível selecionar a foto.")
        }
    }

}
