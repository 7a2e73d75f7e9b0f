/*
 * Gson fills the annotated fields, while isSelected, vinculo, status and nivel have no JSON
 * mapping and are set by other code. Those values drive three display helpers. get_title and
 * get_sub_title each pick one string by nivel. get_texto builds an HTML snippet colored by status
 * and, as a side effect, tints, hides or shows the views it is given and may start loading
 * urlProduto into an image.
 */
package com.jalvetec.spot_util.utils.model

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.google.gson.annotations.SerializedName
import com.jalvetec.spot_util.R
import com.jalvetec.spot_util.utils.CarregaImagemDaUrl

import java.io.Serializable
import java.util.Locale

class Produto : Serializable {

    @SerializedName("urlProduto")
    var urlProduto: String? = null
    var isSelected: Boolean = false
    var vinculo: Vinculo_Produto? = null
    /**
     * Only get_texto reads this. 0 and 1 select the chamado_vermelho and chamado_amarelo text
     * colors, and 2 selects the verde background.
     */
    var status: Int? = null
    /**
     * Expected to be 0 to 3 for every helper; null or any other value falls into their else
     * branches.
     */
    var nivel: Int? = null
    @SerializedName("codCategoria")
    var codCategoria: Int? = null
    @SerializedName("desCategoria")
    var desCategoria: String? = null
    @SerializedName("codSubCategoria")
    var codSubCategoria: Int? = null
    @SerializedName("desSubCategoria")
    var desSubCategoria: String? = null
    @SerializedName("codMarca")
    var codMarca: Int? = null
    @SerializedName("desMarca")
    var desMarca: String? = null
    @SerializedName("codSku")
    var codSku: Int? = null
    @SerializedName("desSku")
    var desSku: String? = null
    @SerializedName("flConcorrente")
    var flConcorrente: Int? = null
    @SerializedName("precoSugerido")
    var precoSugerido: String? = null
    @SerializedName("codSubBu")
    var codSubBu: Int? = null
    @SerializedName("ordemShareCategoria")
    var ordemShareCategoria: Int? = null


    /**
     * Nivel 0 returns the coleta_produto resource upper-cased in the default locale. Nivels 1 to 3
     * format the matching description through %s, so a null desMarca at nivel 3 yields the text
     * "null", not an empty string.
     */
    fun get_title(context : Context) : String {
        when (nivel) {
            0 -> { return String.format("%s", context.resources.getString(R.string.coleta_produto).uppercase(
                Locale.getDefault()))
            }
            1 -> { return String.format("%s", desCategoria) }
            2 -> { return String.format("%s", desSubCategoria) }
            3 -> { return String.format("%s", desMarca) }
            else -> {return ""}
        }
    }

    /**
     * Maps nivel to a fixed resource label: 0 gives produto_categoria, 1 produto_subcategoria, 2
     * produto_marca and 3 produto_sku.
     */
    fun get_sub_title(context : Context) : String {
        when (nivel) {
            0 -> { return String.format("%s", context.resources.getString(R.string.produto_categoria)) }
            1 -> { return String.format("%s", context.resources.getString(R.string.produto_subcategoria))  }
            2 -> { return String.format("%s", context.resources.getString(R.string.produto_marca))  }
            3 -> { return String.format("%s", context.resources.getString(R.string.produto_sku))  }
            else -> {return ""}
        }
    }

    // view[0]: background tinted by status, view[1]: product image, view[2]: image container
    fun get_texto(context: Context, vararg view: View) : String {

        val c_text = StringBuilder()
        val s : String

        // Has a default: any status other than 0 or 1, including null, takes chamado_verde.
        val cor = when (status) {
            0 -> { context.resources.getString(R.string.chamado_vermelho) }
            1 -> { context.resources.getString(R.string.chamado_amarelo) }
            else -> { context.resources.getString(R.string.chamado_verde) }
        }

        // Unlike cor, this has no default, so status null or above 2 leaves view[0] untouched. It
        // runs before the nivel check, so it applies even when no text is produced.
        when (status) {
            0 -> { view[0].setBackgroundColor(context.resources.getColor(R.color.vermelho)) }
            1 -> { view[0].setBackgroundColor(context.resources.getColor(R.color.amarelo)) }
            2 -> { view[0].setBackgroundColor(context.resources.getColor(R.color.verde)) }
        }

        // Nivel 0 shows desCategoria here, unlike get_title, which shows a resource. Nivels 0 to 2
        // index view[2], so callers must pass at least three views or an
        // ArrayIndexOutOfBoundsException is thrown.
        when (nivel) {
            0 -> {
                // Cor is concatenated into the pattern and only the description goes through %s.
                // Example: status 0 with desCategoria "X" gives X in bold, colored by
                // chamado_vermelho.
                s = String.format("<b><font color='" + cor + "'>%s</font><b/>", desCategoria)
                c_text.append(s)
                view[2].visibility = View.GONE
            }
            1-> {
                s = String.format("<b><font color='" + cor + "'>%s</font><b/>", desSubCategoria)
                c_text.append(s)
                view[2].visibility = View.GONE }
            2 -> {
                s = String.format("<b><font color='" + cor + "'>%s</font><b/>", desMarca)
                c_text.append(s)
                view[2].visibility = View.GONE
            }
            3 -> {
                s = String.format("<b><font color='" + cor + "'>%s</font><b/>", desSku)
                c_text.append(s)
                // Only a value of exactly 1 appends the extra small red line; null or any other
                // value adds nothing.
                if (flConcorrente == 1)  { c_text.append("<br/><font color='red'><small>Concorrente</small></font>") }
                // Loading starts only when the URL is longer than five characters, so "a.jpg" is
                // skipped. View[1] must be an ImageView or the cast throws. Nivel 3 can show
                // view[2] but never hides it.
                if (!urlProduto.isNullOrEmpty() && urlProduto!!.length > 5) {
                    CarregaImagemDaUrl.carregaImagen_url(
                        context,
                        view[1] as ImageView,
                        urlProduto!!
                    )
                    view[2].visibility = View.VISIBLE
                }
            }
        }
        // Empty when nivel is null or outside 0 to 3.
        return c_text.toString()
    }

}
