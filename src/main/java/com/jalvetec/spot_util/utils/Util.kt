/*
 * Util is a stateless singleton of Android helpers for form screens, photo files and dialogs. Its
 * validators check EditText and Spinner input; a failure marks the widget with a string resource
 * message and returns false, so callers can chain checks and stop at the first false. Photo
 * helpers build paths under getExternalFilesDir(null)/SpotUtilConfig.caminho_db/<subfolder>. The
 * camera launchers get a path from a CriarFileTemporario* helper, wrap it in a FileProvider URI
 * with authority SpotUtilConfig.appID + ".provider", start ACTION_IMAGE_CAPTURE and return the
 * path, so the caller can read the photo when the result arrives. Other helpers turn content URIs
 * into file paths, copy picked images, check device time settings and show images, snackbars,
 * toasts and loading progress.
 */
package com.jalvetec.spot_util.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ContentUris
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.text.format.DateFormat
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.ortiz.touchview.TouchImageView
import com.jalvetec.spot_util.R
import com.jalvetec.spot_util.utils.config.SpotUtilConfig
import com.jalvetec.spot_util.utils.model.BandeiraUfCidade
import com.jalvetec.spot_util.utils.model.CodeData
import com.jalvetec.spot_util.utils.model.Departamento
import com.jalvetec.spot_util.utils.model.Justificativa
import com.jalvetec.spot_util.utils.model.Produto
import com.jalvetec.spot_util.utils.model.RedeLoja
import com.jalvetec.spot_util.utils.model.TipoFoto
import com.jalvetec.spot_util.utils.model.TipoPontoExtra

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no properties, so methods can be called in any order. What ties them together is the
 * directory layout under the app's external files dir, which the path, camera and display helpers
 * all rebuild the same way.
 */
object Util {

        /**
         * Only emptiness is checked. Any non-empty text passes, including a single space. On empty
         * text the required-field message goes into the EditText's error slot, which shows the
         * error icon and popup.
         */
        fun validaEditText(edt: EditText, context: Context): Boolean {
            if (edt.text.toString().length <= 0) {
                edt.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                return false
            }
            return true
        }

        /**
         * With valida_zero false the text is never parsed, so any non-empty text passes. With
         * valida_zero true the text must parse as Int: "0" and "000" both give 0 and fail with the
         * greater-than-zero message, while "1.5" makes toInt throw NumberFormatException, which is
         * not caught here.
         */
        fun validaEditTextInteiro(edt: EditText, context: Context, valida_zero: Boolean): Boolean {
            if (edt.text.toString().isEmpty()) {
                edt.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                return false
            } else if (valida_zero && edt.text.toString().toInt() == 0) {
                edt.error = context.resources.getString(R.string.msg_valor_maior_zero)
                return false
            }
            return true
        }

        fun validaEditTextDouble(edt: EditText, context: Context, valida_zero: Boolean): Boolean {
            if (edt.text.toString().isEmpty()) {
                edt.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                return false
            } else if (valida_zero && edt.text.toString().toDouble() == 0.00) {
                edt.error = context.resources.getString(R.string.msg_valor_maior_zero)
                return false
            }
            return true
        }

        /**
         * Checks length in characters, not content. For example, tamanho 8 with "1234" fails, and
         * the minimo_caracteres message has its "_CARAC" token replaced by "8". Text of exactly
         * tamanho characters passes.
         */
        fun validaEditTextTamanho(edt: EditText, context: Context, tamanho: Int): Boolean {
            if (edt.text.toString().length <= 0) {
                edt.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                return false
            } else {
                if (edt.text.toString().length < tamanho) {
                    edt.error = context.resources.getString(R.string.minimo_caracteres).replace("_CARAC", tamanho.toString())
                    return false
                }
            }
            return true
        }

        /**
         * The EditText's direct parent must be a LinearLayout, or the cast throws
         * ClassCastException. The required-field check runs only while that parent is VISIBLE. A
         * hidden price row with blank text falls through to the empty check below and passes. A
         * zero price is reported with an Alerta dialog, not through edt.error.
         */
        fun validaEditTextPreco(edt: EditText, context: Context): Boolean {
            val linear =  edt.parent as LinearLayout
            if(linear.visibility == View.VISIBLE && edt.text.toString().isEmpty()){
                edt.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                edt.isFocusable = true
                edt.isFocusableInTouchMode = true
                edt.requestFocus()
                return false
            }
            val valor = edt.text.toString().replace("R$", "")
            val valor_2 = valor.replace("$", "")
            val valor_3 = valor_2.replace(".","")
            val valor_4 = valor_3.replace(",",".")
            // Nothing left after stripping, for example blank text in a hidden row or text that
            // was only "R$", counts as valid rather than zero.
            if (valor_4.isEmpty()) return true
            if(valor_4.toDouble() == 0.00 || valor_4.toDouble() == 0.0){
                val title = context.resources.getString(R.string.msg_atencao)
                val text = context.resources.getString(R.string.msg_preco_maior_zero)
                // The dialog title and text come from string resources. The field keeps focus, so
                // the user lands back on the price once the dialog closes.
                Alerta.show(context, title, text, true)
                edt.requestFocus()
                return false
            }
            return true
        }

        /**
         * Identical to the two-argument overload, except that the zero-price alert is raised only
         * when zero is true. With zero false, "R$ 0,00" passes.
         */
        fun validaEditTextPreco(edt: EditText, context: Context, zero: Boolean): Boolean {
            val linear =  edt.parent as LinearLayout
            if(linear.visibility == View.VISIBLE && edt.text.toString().isEmpty()){
                edt.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                edt.isFocusable = true
                edt.isFocusableInTouchMode = true
                edt.requestFocus()
                return false
            }
            val valor = edt.text.toString().replace("R$", "")
            val valor_2 = valor.replace("$", "")
            val valor_3 = valor_2.replace(".","")
            val valor_4 = valor_3.replace(",",".")
            if (valor_4.isEmpty()) return true
            if(zero) {
                if (valor_4.toDouble() == 0.00 || valor_4.toDouble() == 0.0) {
                    val title = context.resources.getString(R.string.msg_atencao)
                    val text = context.resources.getString(R.string.msg_preco_maior_zero)
                    Alerta.show(context, title, text, true)
                    edt.requestFocus()
                    return false
                }
            }
            return true
        }

        /**
         * tamanho is declared nullable but is dereferenced with !!, so a null value throws once
         * the text is non-empty. It uses the campo_obrigatorio resource, unlike the
         * msg_campo_obrigatorio used by the other validators.
         */
        fun validaEditTextData(edt: EditText, context: Context, tamanho: Int?): Boolean{
            if (edt.text.toString().isEmpty()) {
                edt.error = context.resources.getString(R.string.campo_obrigatorio)
                return false
            } else if (edt.text.toString().length < tamanho!!) {
                // The min_caracteres_data template has "_CARACTERES" replaced by the minimum
                // length, for example "10" for a full dd/MM/yyyy date.
                edt.error = context.resources.getString(R.string.min_caracteres_data).replace("_CARACTERES", tamanho.toString())
                return false
            }else if(edt.text.toString().length >= tamanho){
                // Only reached when the length is at least tamanho. isLenient = false makes
                // impossible parts throw ParseException instead of rolling over. Day 31 in month
                // 02, or month 13, is rejected, where lenient parsing would move into the
                // following month or year.
                try {
                val format = SimpleDateFormat("dd/MM/yyyy")
                format.isLenient = false
                format.parse(edt.text.toString())
                } catch (e: ParseException) {
                    edt.error = context.resources.getString(R.string.valid_caracteres_data)
                    return false
                }
            }
            return true
        }

        /**
         * Returns a percentage from 0 to 100 as a Float. Worked example: level 45 with scale 50
         * gives 45 / 50 * 100 = 90.0.
         */
        fun getBatteryLevel(context: Context): Float {
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast
            // registers nothing. It just returns the last battery intent, which the !! on the next
            // line requires to be non-null.
            val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val level = batteryIntent!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // If either extra is missing, getIntExtra returns the -1 default and the method
            // reports a fixed 50.0 instead of dividing by a sentinel.
            return if (level == -1 || scale == -1) {
                50.0f
            } else level.toFloat() / scale.toFloat() * 100.0f
        }

        /**
         * An existing file yields its last-modified time, formatted with FormataData.SQL. A null,
         * empty or non-file path yields the current time as FormataData.SQL.
         */
        fun retornaDataFoto(dateFoto: String?): String {
            return if (dateFoto != null && dateFoto.isNotEmpty()) {
                val photoFile = File(dateFoto)
                if (photoFile.isFile) {
                    val lastModDate = photoFile.lastModified()
                    val date = Date(lastModDate)
                    // In this pattern, kk counts hours from 1 to 24, so a file modified at a
                    // quarter past midnight is written as "24:15". The string is then parsed with
                    // FormataData.SQL_2 and reformatted as FormataData.SQL.
                    val sdate = SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
                    val datefoto = sdate.format(date)
                    FormataData.get(FormataData.getCalendar(datefoto, FormataData.SQL_2), FormataData.SQL)
                }else{
                    FormataData.retornaDataFormat(FormataData.SQL)
                }
            }else{
                FormataData.retornaDataFormat(FormataData.SQL)
            }
        }

        /**
         * Returns the text after the last "/". For example, "/x/y/foto.jpg" gives "foto.jpg". A
         * path with no slash comes back whole, and a path ending in "/" gives an empty string.
         */
        fun retonarNomeFoto(caminhoFoto: String): String {
            val cam = caminhoFoto.split("/")
            return cam[cam.size - 1]
        }

        fun retornaMimeType(file: File, context: Context): String? {
            val authority: String = SpotUtilConfig.appID + ".provider"
            val uri: Uri = if (Build.VERSION.SDK_INT >= 24) {
                FileProvider.getUriForFile(context, authority, file)
            } else {
                Uri.fromFile(file)
            }
            val  fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
        }

        /**
         * The selected item must be a Departamento, or the cast throws. Only a codDepartamento
         * equal to 0 fails; a null code passes. The spinner's child at index 0 is the view showing
         * the current selection. When that view is a LinearLayout, its first TextView gets the
         * error icon, red text and the required-field message. The method returns false even when
         * that view has another shape and nothing is marked.
         */
        fun validaSpinnerDepartamento(spn: Spinner, context: Context): Boolean {
            val c = spn.selectedItem as Departamento
            if(c.codDepartamento != null && c.codDepartamento == 0) {
                // This marks only the displayed row view. The adapter's item is left unchanged.
                val childAt = spn.getChildAt(0)
                if (childAt is LinearLayout) {
                    val selectedTextView: TextView = childAt.getChildAt(0) as TextView
                    selectedTextView.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    selectedTextView.setTextColor(Color.RED)
                    selectedTextView.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                return false
            }
            return true

        }

        /**
         * Same check and marking as validaSpinnerDepartamento, applied to codJustificativa of a
         * Justificativa selection.
         */
        fun validaSpinnerJustificativa(spn: Spinner, context: Context): Boolean {
            val c = spn.selectedItem as Justificativa
            if(c.codJustificativa != null && c.codJustificativa == 0) {
                val childAt = spn.getChildAt(0)
                if (childAt is LinearLayout) {
                    val selectedTextView: TextView = childAt.getChildAt(0) as TextView
                    selectedTextView.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    selectedTextView.setTextColor(Color.RED)
                    selectedTextView.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                return false
            }
            return true
        }

        /**
         * Same pattern, keyed on codMarca of a Produto selection. The category and SKU validators
         * below also cast to Produto but test codCategoria and codSku, so one Produto type backs
         * three different spinners.
         */
        fun validaSpinnerMarca(spn: Spinner, context: Context): Boolean {
            val c = spn.selectedItem as Produto
            if(c.codMarca != null && c.codMarca == 0) {
                val childAt = spn.getChildAt(0)
                if (childAt is LinearLayout) {
                    val selectedTextView: TextView = childAt.getChildAt(0) as TextView
                    selectedTextView.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    selectedTextView.setTextColor(Color.RED)
                    selectedTextView.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                return false
            }
            return true
        }

        /**
         * Same pattern on Produto.codCategoria. Zero fails, null passes.
         */
        fun validaSpinnerCategoria(spn: Spinner, context: Context): Boolean {
            val c = spn.selectedItem as Produto
            if(c.codCategoria != null && c.codCategoria == 0) {
                val childAt = spn.getChildAt(0)
                if (childAt is LinearLayout) {
                    val selectedTextView: TextView = childAt.getChildAt(0) as TextView
                    selectedTextView.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    selectedTextView.setTextColor(Color.RED)
                    selectedTextView.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                return false
            }
            return true
        }

        /**
         * Same pattern on Produto.codSku. Zero fails, null passes.
         */
        fun validaSpinnerSku(spn: Spinner, context: Context): Boolean {
            val c = spn.selectedItem as Produto
            if(c.codSku != null && c.codSku == 0) {
                val childAt = spn.getChildAt(0)
                if (childAt is LinearLayout) {
                    val selectedTextView: TextView = childAt.getChildAt(0) as TextView
                    selectedTextView.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    selectedTextView.setTextColor(Color.RED)
                    selectedTextView.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                return false
            }
            return true
        }

        /**
         * Same pattern on codTipoExecucao of a TipoFoto selection.
         */
        fun validaSpinnerTipoFoto(spn: Spinner, context: Context): Boolean {
            val c = spn.selectedItem as TipoFoto
            if(c.codTipoExecucao != null && c.codTipoExecucao == 0) {
                val childAt = spn.getChildAt(0)
                if (childAt is LinearLayout) {
                    val selectedTextView: TextView = childAt.getChildAt(0) as TextView
                    selectedTextView.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    selectedTextView.setTextColor(Color.RED)
                    selectedTextView.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                return false
            }
            return true
        }

        /**
         * Same pattern on codigo of a CodeData selection.
         */
        fun validaSpinnerCodeData(spn: Spinner, context: Context): Boolean {
            val c = spn.selectedItem as CodeData
            if(c.codigo != null && c.codigo == 0) {
                val childAt = spn.getChildAt(0)
                if (childAt is LinearLayout) {
                    val selectedTextView: TextView = childAt.getChildAt(0) as TextView
                    selectedTextView.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    selectedTextView.setTextColor(Color.RED)
                    selectedTextView.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                return false
            }
            return true
        }

        /**
         * Same pattern on codBandeira. The UF and city validators below also cast to
         * BandeiraUfCidade but test codUf and codCidade.
         */
        fun validaSpinnerBandeira(spn: Spinner, context: Context): Boolean {
            val c = spn.selectedItem as BandeiraUfCidade
            if(c.codBandeira != null && c.codBandeira == 0) {
                val childAt = spn.getChildAt(0)
                if (childAt is LinearLayout) {
                    val selectedTextView: TextView = childAt.getChildAt(0) as TextView
                    selectedTextView.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    selectedTextView.setTextColor(Color.RED)
                    selectedTextView.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                return false
            }
            return true
        }

        fun validaSpinnerTipoPontoExtra(spn: Spinner, context: Context): Boolean {
            val c = spn.selectedItem as TipoPontoExtra
            if(c.codTipoPontoExtra != null && c.codTipoPontoExtra == 0) {
                val childAt = spn.getChildAt(0)
                if (childAt is LinearLayout) {
                    val selectedTextView: TextView = childAt.getChildAt(0) as TextView
                    selectedTextView.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    selectedTextView.setTextColor(Color.RED)
                    selectedTextView.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                return false
            }
            return true
        }

        /**
         * Same pattern on BandeiraUfCidade.codUf.
         */
        fun validaSpinnerUf(spn: Spinner, context: Context): Boolean {
            val c = spn.selectedItem as BandeiraUfCidade
            if(c.codUf != null && c.codUf == 0) {
                val childAt = spn.getChildAt(0)
                if (childAt is LinearLayout) {
                    val selectedTextView: TextView = childAt.getChildAt(0) as TextView
                    selectedTextView.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    selectedTextView.setTextColor(Color.RED)
                    selectedTextView.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                return false
            }
            return true
        }

        /**
         * Same pattern on BandeiraUfCidade.codCidade.
         */
        fun validaSpinnerCidade(spn: Spinner, context: Context): Boolean {
            val c = spn.selectedItem as BandeiraUfCidade
            if(c.codCidade != null && c.codCidade == 0) {
                val childAt = spn.getChildAt(0)
                if (childAt is LinearLayout) {
                    val selectedTextView: TextView = childAt.getChildAt(0) as TextView
                    selectedTextView.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    selectedTextView.setTextColor(Color.RED)
                    selectedTextView.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                return false
            }
            return true
        }

        /**
         * Same pattern, but on codTipoAtendimento of a Departamento selection rather than
         * codDepartamento.
         */
        fun validaSpinnerTipoAtendimento(spn: Spinner, context: Context): Boolean {
            val c = spn.selectedItem as Departamento
            if(c.codTipoAtendimento != null && c.codTipoAtendimento == 0) {
                val childAt = spn.getChildAt(0)
                if (childAt is LinearLayout) {
                    val selectedTextView: TextView = childAt.getChildAt(0) as TextView
                    selectedTextView.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                    selectedTextView.setTextColor(Color.RED)
                    selectedTextView.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                }
                return false
            }
            return true
        }

        /**
         * The cast to RedeLoja runs before the visibility test, so the spinner needs a RedeLoja
         * selection even while hidden. A hidden spinner always passes. A visible one with codRede
         * 0 is marked like the other spinners and also takes focus, so the form scrolls to it.
         */
        fun validaSpinnerRede(spn: Spinner, context: Context): Boolean {
            val c = spn.selectedItem as RedeLoja
            if(spn.visibility == View.VISIBLE){
                if (c.codRede != null && c.codRede == 0) {
                    val childAt = spn.getChildAt(0)
                    if (childAt is LinearLayout) {
                        val selectedTextView: TextView =
                            childAt.getChildAt(0) as TextView
                        selectedTextView.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                        selectedTextView.setTextColor(Color.RED)
                        selectedTextView.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                        selectedTextView.isFocusable = true
                        selectedTextView.isFocusableInTouchMode = true
                        selectedTextView.requestFocus()
                    }
                    return false
                }
            }
            return true
        }

        /**
         * Same as validaSpinnerRede but tests codLoja: hidden always passes, visible with codLoja
         * 0 is marked and focused.
         */
        fun validaSpinnerRedeLoja(spn: Spinner, context: Context): Boolean {
            val c = spn.selectedItem as RedeLoja
            if(spn.visibility == View.VISIBLE){
                if (c.codLoja != null && c.codLoja == 0) {
                    val childAt = spn.getChildAt(0)
                    if (childAt is LinearLayout) {
                        val selectedTextView: TextView =
                            childAt.getChildAt(0) as TextView
                        selectedTextView.error = context.resources.getString(R.string.msg_campo_obrigatorio)
                        selectedTextView.setTextColor(Color.RED)
                        selectedTextView.text = context.resources.getString(R.string.msg_campo_obrigatorio)
                        selectedTextView.isFocusable = true
                        selectedTextView.isFocusableInTouchMode = true
                        selectedTextView.requestFocus()
                    }
                    return false
                }
            }
            return true
        }

        /**
         * Passes only when both automatic date and automatic time zone are switched on. An
         * unreadable setting defaults to 0 and therefore fails.
         */
        fun dataHoraAutomaticas(context: Context): Boolean {
            var DateAuto = 0
            var TimeZoneAuto = 0

            // On API 17 and later these flags are read from Settings.Global; earlier versions read
            // them from Settings.System.
            if (Build.VERSION.SDK_INT >= 17) {
                DateAuto =
                    android.provider.Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME, 0)
                TimeZoneAuto =
                    android.provider.Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME_ZONE, 0)
            } else {
                DateAuto =
                    android.provider.Settings.System.getInt(context.contentResolver, Settings.System.AUTO_TIME_ZONE, 0)
                TimeZoneAuto =
                    android.provider.Settings.System.getInt(context.contentResolver, Settings.System.AUTO_TIME, 0)
            }
            if (DateAuto == 0 || TimeZoneAuto == 0) {
                val title = context.resources.getString(R.string.msg_atencao)
                val text = context.resources.getString(R.string.data_hora_aumtomaticas)
                val bnt_text = context.resources.getString(R.string.btn_configurar)
                // The alert's button opens the system date settings. If no activity handles that
                // intent, the exception is logged through LogTrace.logCatch instead of crashing.
                Alerta.show(
                    context, title, text, bnt_text,
                    DialogInterface.OnClickListener { _, _ ->
                        try {
                            context.startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                        } catch (e: Exception) {
                            LogTrace.logCatch(context, context.javaClass, e, true)
                        }
                    }, false
                )
                // Returns at once without waiting for the dialog, so the caller sees false and
                // must run the check again after the user returns from settings.
                return false
            }
            return true
        }

        /**
         * Passes when the device uses the 24-hour clock. Otherwise it shows the same kind of
         * alert, whose button opens the date settings, and returns false immediately.
         */
        fun format24Hours(context: Context): Boolean {
            if (!DateFormat.is24HourFormat(context)) {
                val title = context.resources.getString(R.string.msg_atencao)
                val text = context.resources.getString(R.string.data_formato_hora)
                val bnt_text = context.resources.getString(R.string.btn_configurar)
                Alerta.show(
                    context, title, text, bnt_text,
                    DialogInterface.OnClickListener { _, _ ->
                        try {
                            context.startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                        } catch (e: Exception) {
                            LogTrace.logCatch(context, context.javaClass, e, true)
                        }
                    }, false
                )
                return false
            }
            return true
        }

        /**
         * Makes sure caminho_db/<codPessoa> exists and, when the profile image foto is not there
         * yet, asks CarregaImagemDaUrl.retornaImagem_2 to fetch it into that file. Worked example:
         * codPessoa 12 and foto "p.jpg" target .../caminho_db/12/p.jpg. A null codPessoa names the
         * folder "null".
         */
        fun validaImagemPerfil(context: Context, foto: String, codPessoa: Int?): Boolean {

            var caminho = ""
            var nomeImagem = ""

            // getExternalFilesDir(null) returns null when shared storage is unavailable, and the
            // !! turns that into an exception.
            val caminhoCompleto = context.getExternalFilesDir(null)!!.absolutePath +  File.separator + SpotUtilConfig.caminho_db

            val file = File(caminhoCompleto)
            if (!file.isDirectory){
                file.mkdirs()
            }

            val path = File(file.absolutePath + File.separator + codPessoa)
            if (!path.isDirectory){
                path.mkdirs()
            }
            caminho = path.absolutePath

            val perfil = File(caminho, foto)
            nomeImagem = perfil.absolutePath

            val imageFile = File(nomeImagem)
            if(!imageFile.isFile) {
                // The download URL is SpotUtilConfig.url_perfil with "_CODPESSOA" replaced by the
                // person code and "_IMAGEM" replaced by the file name.
                val urlCompleta =
                    SpotUtilConfig.url_perfil.replace("_CODPESSOA", codPessoa.toString())
                        .replace("_IMAGEM", foto)
                CarregaImagemDaUrl.retornaImagem_2(
                    context,
                    urlCompleta,
                    imageFile
                )
            }
            // Always returns true, whether the file already existed, was fetched or failed to
            // arrive. Callers cannot use the result to tell if the image is present.
            return true
        }

        /**
         * Builds a map from strings of the form key<type>value. Each param is cast to String, so a
         * null or non-String param throws. type is used as a regex, so characters such as "." or
         * "|" must be escaped.
         */
        fun retornaHashJson(type: String, vararg params: Any?): HashMap<String, String> {
            val hm = HashMap<String, String>()
            if (params.isNotEmpty()) {
                for (value in params) {
                    // Worked example: type "=" and "a=1" give ["a","1"]. "a=1=2" gives
                    // ["a","1","2"] and only "1" is stored. "a=" loses its trailing empty part and
                    // is skipped by the size check.
                    val parts = (value as String).split(type.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (parts.size >= 2) {
                        val key = parts[0]
                        val value_2 = parts[1]
                        // A repeated key overwrites the earlier value, so the last param for that
                        // key wins.
                        hm[key] = value_2
                    }
                }
            }
            return hm
        }

        /**
         * Rebuilds the same caminho_db/<codPessoa>/<foto> path as validaImagemPerfil but creates
         * no folders. The image is shown only if the file exists; otherwise the CircleImageView
         * keeps whatever it showed before. SupportImagem.ajustOrientation is given 300 by 300.
         */
        fun mostraImagemUsuario(context: Context, campoFoto: CircleImageView, foto: String, codPessoa: Int?){
            var caminho = ""
            var nomeFoto = ""

            val caminhoCompleto = context.getExternalFilesDir(null)!!.absolutePath +  File.separator + SpotUtilConfig.caminho_db
            val file = File(caminhoCompleto)
            caminho = file.absolutePath

            val path = File(caminho, codPessoa.toString())
            caminho = path.absolutePath

            val perfil = File(caminho, foto)
            nomeFoto= perfil.absolutePath

            val photoFile = File(nomeFoto)
            if (photoFile.isFile) {
               campoFoto.setImageBitmap(SupportImagem.ajustOrientation(photoFile, 300, 300))
            }
        }

        /**
         * A null path or a missing file leaves the view untouched. The bitmap is built with 640 by
         * 480 passed to SupportImagem.ajustOrientation. It is set only on CircleImageView or
         * ImageView; for other views it is built and dropped.
         */
        fun mostraImagem(campoFoto: View, caminhoFoto: String?){
            if(caminhoFoto != null) {
                val photoFile = File(caminhoFoto)
                if (photoFile.isFile) {
                    val foto = SupportImagem.ajustOrientation(photoFile, 640, 480)
                    if (campoFoto is CircleImageView){
                        campoFoto.setImageBitmap(foto)
                    } else if (campoFoto is ImageView) {
                        campoFoto.setImageBitmap(foto)
                    }
                    // The path is kept in the view's tag, so later code can read back which file
                    // the view shows. The tag is set even for view types that got no bitmap.
                    campoFoto.tag = caminhoFoto
                }
            }
        }

        /**
         * Shows a message snackbar with a custom background and an optional icon to the right of
         * the text.
         */
        fun mensagemSnack (v: View, mensagem: String, idColor: Int?, icone: Int?){
            val snackbar = Snackbar.make(v, mensagem, Snackbar.LENGTH_SHORT)
            val view = snackbar.view
            // idColor is passed to setBackgroundResource, so it must be a non-null resource id;
            // null throws at the !!.
            view.setBackgroundResource(idColor!!)
            val txtv = view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
            // A null icone becomes 0, which means no drawable. The icon sits in the right-hand
            // compound slot.
            txtv.setCompoundDrawablesWithIntrinsicBounds(0, 0, icone ?: 0, 0)
            txtv.gravity = Gravity.CENTER
            txtv.maxLines = 4
            // A duration of 10000 ms replaces the LENGTH_SHORT passed to make. Together with the
            // OK action and up to 4 centred lines, this suits longer messages.
            snackbar.duration = 10000
            snackbar.setActionTextColor(v.context.resources.getColor(R.color.branco))
            snackbar.setAction("OK") {
                snackbar.dismiss()
            }
            snackbar.show()
        }

        /**
         * The photo path is CriarFileTemporarioStringFoto's caminho_db/<codPessoa>/... name. If
         * that folder cannot be created, the helper returns null and the !! below throws, because
         * this variant has no try block. tipo is the request code and must be non-null.
         */
        fun retornaCameraCelStringFoto(activity: Activity, codPessoa: Int?, tipo: Int?): String? {
            // caminho até a foto que foi realizada
            val cFile = CriarFileTemporarioStringFoto(codPessoa, activity)

            // instanciando um arquivo passando o caminho até ela
            val file = File(cFile!!)

            // obtendo um endereço URI para acesso externo ao arquivo
            val context: Context = activity
            val authority: String = SpotUtilConfig.appID + ".provider"
            val uri: Uri? = FileProvider.getUriForFile(context, authority, file)
            if(uri != null){
                // EXTRA_OUTPUT tells the camera app to write the full-size photo to the provider
                // URI, so the picture lands at cFile rather than in the result intent.
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                activity.startActivityForResult(intent, tipo!!)
            }else{
                val title = activity.resources.getString(R.string.msg_atencao)
                val msg = activity.resources.getString(R.string.msg_erro_foto)
                Alerta.show(context, title, msg, true)
            }
            // The path is returned as soon as the camera is launched, before any photo exists. The
            // caller keeps it and checks the file when onActivityResult arrives with request code
            // tipo.
            return cFile

        }

        /**
         * The Activity variant with its own error handling. The path comes from
         * CriarFileTemporarioString under caminho_db/<nomeDiretorio>.
         */
        fun retornaCameraCelString(
            activity: Activity,
            context: Context,
            nomeDiretorio: String,
            tipo: Int?
        ): String? {

            var cFile: String? = null
            try {
                // caminho até a foto que foi realizada
                cFile = CriarFileTemporarioString(nomeDiretorio, context)

                // instanciando um arquivo passando o caminho até ela
                val file = File(cFile!!)

                // obtendo um endereço URI para acesso externo ao arquivo
                val authority: String = SpotUtilConfig.appID + ".provider"
                val uri: Uri? = FileProvider.getUriForFile(context, authority, file)
                if(uri != null){
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    activity.startActivityForResult(intent, tipo!!)
                } else {
                    Alerta.show(context, "Atenção.", "Erro ao capturar a foto", false)
                }
            } catch (e: Exception){
                // Any exception is logged and swallowed. cFile stays null if path creation failed,
                // but it still holds the path if the failure came later, so the returned path may
                // name a file the camera never wrote.
                LogTrace.logCatch(context, activity.javaClass, e, true)
            }
            return cFile
        }

        /**
         * Same flow as retornaCameraCelString, but the intent is started from the Fragment, so the
         * result is delivered to the fragment's onActivityResult.
         */
        fun retornaCameraCelStringFragment(fragment: Fragment, context: Context, nomeDiretorio: String, tipo: Int?): String? {

            var cFile: String? = null
            try {
                // caminho até a foto que foi realizada
                cFile = CriarFileTemporarioString(nomeDiretorio, context)

                // instanciando um arquivo passando o caminho até ela
                val file = File(cFile!!)

                // obtendo um endereço URI para acesso externo ao arquivo
                val uri: Uri? = if (Build.VERSION.SDK_INT >= 23) {
                    val authority: String = SpotUtilConfig.appID + ".provider"
                    FileProvider.getUriForFile(context, authority, file)
                } else {
                    Uri.fromFile(file)
                }

                if(uri != null){
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    // tipo must be non-null; a null request code throws and is caught and logged
                    // below.
                    fragment.startActivityForResult(intent, tipo!!)
                } else {
                    Alerta.show(context, "Atenção.", "Erro ao capturar a foto", false)
                }

            } catch (e: Exception){
                LogTrace.logCatch(context, context.javaClass, e, true)
            }

            return cFile
        }

        /**
         * Returns only a path; no file is created. Worked example: nomeDiretorio "loja" gives
         * .../caminho_db/loja/loja_yyyyMMdd_HHmmss.jpg with the current local time. Two calls in
         * the same second yield the same name.
         */
        fun CriarFileTemporarioString(nomeDiretorio: String, context: Context): String?{

            val caminho:String = context.getExternalFilesDir(null)!!.absolutePath + File.separator + SpotUtilConfig.caminho_db

            // Primeiro obtemos o diretório onde as fotos são guardadas
            val file = File(caminho)
            // The mkdirs result for the base folder is ignored. Failure shows up at the subfolder
            // step, which returns null.
            if (!file.isDirectory)
                file.mkdirs()

            val path = File(file.absolutePath + File.separator + nomeDiretorio)
            // Se o diretório não existe, tentamos criá-lo
            if (!path.exists() && !path.mkdirs())
                // A null here reaches the callers' cFile!!. In retornaCameraCelString and
                // retornaCameraCelStringFragment that exception is caught and logged.
                return null

            // Agora temos a referência do diretório, agora precisamos fazer um filename:
            //     - Ele deve nos ajudar a diferenciar uma foto da outra
            //     - Será formado com "nomeDiretorio_" e a "data atual"
            //     - Ao final adicionaremos a extensão
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val filename = path.path + File.separator +  nomeDiretorio +
                    "_" + timeStamp + ".jpg"

            // Agora formamos um arquivo passando o caminho completo
            return File(filename).absolutePath
        }

        fun CriarFileTemporarioStringFoto(codPessoa: Int?, activity: Activity): String?{

            val caminho:String = activity.getExternalFilesDir(null)!!.absolutePath + File.separator + SpotUtilConfig.caminho_db
            val file = File(caminho)
            // mkdirs also creates the missing caminho_db parent, so no separate base-folder step
            // is needed. A null codPessoa makes a folder named "null".
            val path = File(file.absolutePath, codPessoa.toString())
            if (!path.exists() && !path.mkdirs())
                return null

            val dataSalva  = FormataData.retornaDataFormat(FormataData.DataFoto)
            // The string returned by FormataData.retornaDataFormat(FormataData.DataFoto) is used
            // as the SimpleDateFormat pattern, so its letters are read as pattern symbols when
            // formatting the current time.
            val timeStamp = SimpleDateFormat(dataSalva, Locale.getDefault()).format(Date())
            // The resulting name is <codPessoa>_<timestamp>_.jpg, with an underscore before the
            // extension.
            val filename = path.path + File.separator +  codPessoa +
                    "_" + timeStamp + "_"+ ".jpg"

            // Agora formamos um arquivo passando o caminho completo
            return File(filename).absolutePath
        }

        /**
         * context must be an Activity, because its layoutInflater is taken through a cast. Shows
         * the bitmap full-screen in a zoomable TouchImageView inside an AlertDialog.
         */
        fun showImageGallery(context: Context, imagemBitmap: Bitmap, vB: View?){
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1f)
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            val inflater: LayoutInflater = (context as Activity).layoutInflater
            val dialogView = inflater.inflate(R.layout.layout_dialog_show_image, null)
            val image = dialogView.findViewById<View>(R.id.timageproduto) as TouchImageView
            val imgFechar = dialogView.findViewById<View>(R.id.fechar) as ImageView
            image.setImageBitmap(imagemBitmap)
            builder.setView(dialogView)
            val dialog: AlertDialog = builder.create()
            dialog.show()
            // Only the close icon runs this handler. It makes vB clickable again and dismisses the
            // dialog. Closing the dialog with back or an outside tap leaves vB's clickable state
            // as the caller set it.
            imgFechar.setOnClickListener {
                vB?.isClickable = true
                if(dialog?.isShowing == true){
                    dialog.dismiss()
                }
            }
        }

        /**
         * Same dialog as the Bitmap overload, but the image is loaded from url by
         * CarregaImagemDaUrl.carregaImagen. Re-enabling vB works the same way.
         */
        fun showImageGallery(context: Context, url: String, vB: View?){
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1f)
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            val inflater: LayoutInflater = (context as Activity).layoutInflater
            val dialogView = inflater.inflate(R.layout.layout_dialog_show_image, null)
            val image = dialogView.findViewById<View>(R.id.timageproduto) as TouchImageView
            val imgFechar = dialogView.findViewById<View>(R.id.fechar) as ImageView
            CarregaImagemDaUrl.carregaImagen(context, image, url)
            builder.setView(dialogView)
            val dialog: AlertDialog = builder.create()
            dialog.show()
            imgFechar.setOnClickListener {
                vB?.isClickable = true
                if(dialog?.isShowing == true){
                    dialog.dismiss()
                }
            }
        }

    fun showImageGallery_2(context: Context, url: String, vB: View?, tipo: Int){
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1f)
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        val inflater: LayoutInflater = (context as Activity).layoutInflater
        val dialogView = inflater.inflate(R.layout.layout_dialog_show_image, null)
        val image = dialogView.findViewById<View>(R.id.timageproduto) as TouchImageView
        val imgFechar = dialogView.findViewById<View>(R.id.fechar) as ImageView
        // tipo 1 treats url as a remote address. Any other value treats it as a local file path
        // and goes through mostraImagem. A missing file then leaves the dialog image empty, and
        // the path is stored in the view's tag.
        if(tipo == 1) {
            CarregaImagemDaUrl.carregaImagen(context, image, url)
        }else{
            mostraImagem(image, url)
        }
        builder.setView(dialogView)
        val dialog: AlertDialog = builder.create()
        dialog.show()
        imgFechar.setOnClickListener {
            vB?.isClickable = true
            if(dialog?.isShowing == true){
                dialog.dismiss()
            }
        }
    }

        fun abrirGaleria(mFrag: Fragment, retorno: Int?){
            try {
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                val imageIntent = Intent.createChooser(intent, "Select the photo")
                // The result goes to the fragment's onActivityResult under request code retorno. A
                // null retorno throws at the !! and ends up in the catch below.
                mFrag.startActivityForResult(imageIntent, retorno!!)
            }catch (e : Exception) {
                // Any failure, such as no app to handle the intent, is only logged at verbose
                // level. The user sees nothing.
                Log.v("TAG","Não é possível selecionar a foto.")
            }
        }

    /**
     * Activity counterpart of the fragment overload. The picked image is delivered to the
     * activity's onActivityResult under request code retorno.
     */
    fun abrirGaleria(activity: Activity, retorno: Int?){
        try {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            val imageIntent = Intent.createChooser(intent, "Select the photo")
            activity.startActivityForResult(imageIntent, retorno!!)
        }catch (e : Exception) {
            Log.v("TAG","Não é possível selecionar a foto.")
        }
    }

        /**
         * Joins the elements with separador between them and none at the ends. Worked example:
         * ["a","b","c"] with ", " gives "a, b, c". An empty array gives "". One element comes back
         * unchanged.
         */
        fun implodeString(array: Array<String>, separador: String): String {

            if (array.isEmpty()) {
                return ""
            } else if (array.size < 2) {
                return array[0]
            } else {
                val sb = StringBuffer()
                array.indices.forEach {
                    if (it != 0) sb.append(separador)
                    sb.append(array[it])
                }
                return sb.toString()
            }

        }

        /**
         * List version of implodeString with the same results: empty gives "", one item is
         * returned as is, and otherwise items are separated by separador.
         */
        fun implodeString_2(array: List<String>, separador: String): String {

            if (array.isEmpty()) {
                return ""
            } else if (array.size < 2) {
                return array[0]
            } else {
                val sb = StringBuffer()
                array.indices.forEach {
                    if (it != 0) sb.append(separador)
                    sb.append(array[it])
                }
                return sb.toString()
            }
        }

        /**
         * context must be an Activity. The update goes through runOnUiThread, so this is safe to
         * call from a background thread. Updates issued from one thread are applied in call order,
         * so a max set before a value stays before it.
         */
        fun manipulaLoading (context: Context, valor: Int, mensagem: String, opcao: Int){
            (context as Activity).runOnUiThread(Runnable {
                kotlin.run {
                    // opcao picks which Loading update runs: 1 uses only mensagem, 2 and 3 use
                    // only valor. Any other opcao does nothing.
                    when(opcao){
                        // trim with it <= ' ' strips spaces and control characters such as
                        // newlines and tabs from both ends.
                        1 -> Loading.setText(mensagem.trim { it <= ' ' })
                        2 -> Loading.setProgressValue(valor)
                        3 -> Loading.setProgressMax(valor)
                    }
                }
            })
        }
        fun mostraImagemDrawable(campoFoto: ImageView, mDraw: Drawable){
            // CENTER_CROP scales the drawable to fill the view and crops the overflow instead of
            // letterboxing.
            campoFoto.scaleType = ImageView.ScaleType.CENTER_CROP
            campoFoto.setImageDrawable(mDraw)
        }

        /**
         * Tries to turn a picked image URI into a filesystem path. The branches are tested in
         * order: document URIs from API 19 on, then plain content URIs, then file URIs. Any other
         * scheme returns null. A URI with no scheme throws at uri.scheme!!.
         */
        fun retornaPathImage(uri: Uri, context: Context): String?{
            var imagePath: String? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                // External-storage document ids look like "<volume>:<relative path>". Only the
                // "primary" volume is mapped; ids from other volumes leave imagePath null.
                if (isExternalStorageDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val type = split[0]
                    if ("primary".equals(type, ignoreCase = true)) {
                        // A document id like "primary:DCIM/a.jpg" becomes
                        // getExternalStorageDirectory() + "/DCIM/a.jpg". The path is built under
                        // the primary volume root.
                        imagePath = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                } else if (isDownloadsDocument(uri)) {
                    val id = DocumentsContract.getDocumentId(uri)
                    // A "raw:" id carries the file path itself. Other ids are looked up only when
                    // they parse as a Long; otherwise imagePath stays null.
                    if (id.startsWith("raw:")) {
                        imagePath = id.substring(4)
                    } else if (id.toLongOrNull() != null) {
                        // A numeric downloads id is appended to the public_downloads content URI,
                        // and its _data column is read.
                        val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id))
                        imagePath = getDataColumn(context, contentUri, null, null)
                    }
                } else if (isMediaDocument(uri)) {
                    // Media document ids look like "<type>:<row id>". For example, "image:42"
                    // selects the images table with _id = 42, and the file path is read from its
                    // _data column.
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val type = split[0]
                    var contentUri: Uri? = null
                    if ("image" == type) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    } else if ("video" == type) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    } else if ("audio" == type) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    val selection = "_id=?"
                    val selectionArgs = arrayOf(
                        split[1]
                    )
                    imagePath = getDataColumn(context, contentUri, selection, selectionArgs)
                }
            } else if ("content".equals(uri.scheme!!, ignoreCase = true)) {
                // For the photos authority, the last path segment of the URI is returned as the
                // result, without any query. Other content URIs are looked up through the _data
                // column.
                imagePath = if (isGooglePhotosUri(uri)) {
                    uri.lastPathSegment
                } else {
                    getDataColumn(context, uri, null, null)
                }
            } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
                // For file URIs the path is already local, so it is returned as is.
                imagePath = uri.path
            }
            return imagePath
        }

        /**
         * Reads the single _data column from the first row matching selection. It returns null
         * when the query gives no cursor or no rows. uri must be non-null. getColumnIndexOrThrow
         * throws IllegalArgumentException if the provider has no _data column.
         */
        fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
            var cursor: Cursor? = null
            val column = "_data"
            val projection = arrayOf(
                column
            )
            try {
                cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val column_index = cursor.getColumnIndexOrThrow(column)
                    return cursor.getString(column_index)
                }
            } finally {
                // The finally block closes the cursor on every exit, including the early return
                // with a value and any exception from the query.
                cursor?.close()
            }
            return null
        }

        /**
         * Each of these four helpers compares the URI's authority with one fixed provider
         * authority. A URI without an authority gives false.
         */
        fun isExternalStorageDocument(uri: Uri): Boolean {
            return "com.android.externalstorage.documents" == uri.authority
        }

        fun isDownloadsDocument(uri: Uri): Boolean {
            return "com.android.providers.downloads.documents" == uri.authority
        }

        fun isMediaDocument(uri: Uri): Boolean {
            return "com.android.providers.media.documents" == uri.authority
        }

        fun isGooglePhotosUri(uri: Uri): Boolean {
            return "com.google.android.apps.photos.content" == uri.authority
        }

        /**
         * Builds a RecyclerView listener that hides a floating action button while the list
         * scrolls down and shows it again when it scrolls up. When ativa_desativa is false the
         * listener does nothing.
         */
        fun mScrolled(view: FloatingActionButton, context: Context, ativa_desativa: Boolean): RecyclerView.OnScrollListener {
            val mScroll = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    try {
                        if (ativa_desativa) {
                            // A positive dy means the content moved up as the user scrolled down.
                            // The visibility tests keep hide and show from firing on every frame.
                            // A dy of 0, as in a layout pass, changes nothing.
                            if (dy > 0 && view.visibility == View.VISIBLE) {
                                view.hide()
                            } else if (dy < 0 && view.visibility != View.VISIBLE) {
                                view.show()
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions inside onScrolled are logged with a false flag rather than
                        // passed on to the RecyclerView.
                        LogTrace.logCatch(context, this.javaClass, e, false)
                    }
                }
            }
            return mScroll
        }

        fun validaDuasDatas_2(dataInicio: String, dataFim: String): Boolean {
            val d1 = SimpleDateFormat("dd/MM/yyyy").parse(dataInicio)
            val d2: Date = SimpleDateFormat("dd/MM/yyyy").parse(dataFim)
            // True when the end date is the same day as the start or later; only an end strictly
            // before the start fails. Both strings use lenient dd/MM/yyyy parsing, so an
            // out-of-range day rolls into the next month. Unparseable text throws ParseException.
            return !d2.before(d1)
        }

        fun validaDataDias(data_1: String, dias: Int): Boolean {
            // Today's date comes from FormataData in the FormataData.DiaMesAno format and is
            // parsed with dd/MM/yyyy, so both values are midnight dates.
            val data_2 = FormataData.retornaDataFormat(FormataData.DiaMesAno)
            val d1 = SimpleDateFormat("dd/MM/yyyy").parse(data_1)
            val d2 = SimpleDateFormat("dd/MM/yyyy").parse(data_2)
            val diff = d1!!.time - d2!!.time
            // Integer division truncates to whole days. Worked example: data_1 ten days after
            // today gives 10, which fails when dias is 7. A past date gives a negative count and
            // always passes.
            val days = diff / 1000 / 60 / 60 / 24
            return days <= dias
        }

        /**
         * Returns true when the list of running processes visible to this app contains one fixed
         * process name. A null or empty list gives false.
         */
        fun checkAppIsRunning(context: Context): Boolean {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processes = am.runningAppProcesses
            var flag = false
            if (processes != null && processes.isNotEmpty()) {
                for (process in processes) {
                    when (process.processName) {
                        "br.com.jalvetec.havaianas" -> flag = true
                    }
                }
            }
            return flag
        }

        /**
         * Shows text in the custom layout_toast view, whose R.id.texto TextView receives the
         * message, pinned to the top of the screen for the long duration.
         */
        fun ToastMessage(texto: String, context: Context) {
            val toast = Toast(context)
            val view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null)
            val tv = view.findViewById<View>(R.id.texto) as TextView
            tv.text = texto
            toast.setGravity(Gravity.TOP, 0, 0)
            toast.duration = Toast.LENGTH_LONG
            toast.view = view
            toast.show()
        }

    /**
     * Copies the image behind uriAtual into caminho_db/caminho_fotos/<codRoteiro>/ and returns the
     * new file's absolute path. uriAtual and nomefoto must be non-null. Stream errors are not
     * caught here and reach the caller.
     */
    fun retornaCaminhoFotoURINew(uriAtual: Uri?, codRoteiro: Int, nomefoto: String?, context: Context): String{
        val docsBD = File(context.getExternalFilesDir(null)!!.absolutePath + File.separator + SpotUtilConfig.caminho_db)
        if (!docsBD.isDirectory)
            docsBD.mkdirs()
        val path: File = File(docsBD.absolutePath + File.separator + SpotUtilConfig.caminho_fotos)
        if (!path.isDirectory)
            path.mkdirs()
        val pathRoteiro: File = File(path.absolutePath + File.separator + codRoteiro)
        if (!pathRoteiro.isDirectory)
            pathRoteiro.mkdirs()
        // Worked example: nomefoto "gondola" and codRoteiro 5 give
        // .../caminho_fotos/5/gondola_5_yyyyMMdd_HHmmss.jpg.
        val foto =  File(CriarFileTemporarioStringRoteiro(pathRoteiro.absolutePath, nomefoto!!,codRoteiro))
        var imagem: String
        var inputStream: InputStream? = null
        var  returnStream: OutputStream? = null
        try {
            // openInputStream can return null for some providers; the !! on the first read turns
            // that into an exception.
            inputStream = context.contentResolver.openInputStream(uriAtual!!)
            returnStream = FileOutputStream(foto)
            val buffer = ByteArray(1024)
            var bytesRead: Int = inputStream!!.read(buffer)
            // read returns -1 at end of stream, which ends the loop. Data is moved in 1024-byte
            // chunks. An empty source still leaves an empty file, because FileOutputStream creates
            // it when opened.
            while (bytesRead > 0) {
                returnStream.write(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer)
            }
            imagem =  if(foto.isFile){
                foto.absolutePath
            }else{
                ""
            }
        }finally{
            // Both streams are closed whether the copy finished or threw, so the output file is
            // not left open.
            inputStream?.close()
            returnStream?.close()
        }
        // The check runs after the streams are closed. A path that is not a regular file is
        // reported as an Exception with a user-facing message instead of a bad path.
        if(!File(imagem).isFile){
            throw  Exception("A foto não foi atualizada, por favor tente novamente")
        }
        return imagem
    }

    /**
     * Only builds a path: <diretorio>/<nomefoto>_<codRoteiro>_<yyyyMMdd_HHmmss>.jpg. A second copy
     * in the same second gets the same name, and FileOutputStream then overwrites the earlier
     * file.
     */
    fun CriarFileTemporarioStringRoteiro( diretorio: String, nomefoto: String, codRoteiro: Int, ): String{

        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val filename = File(diretorio + File.separator + nomefoto + "_" + codRoteiro + "_" + timeStamp + ".jpg").absolutePath
        return filename
    }

}
