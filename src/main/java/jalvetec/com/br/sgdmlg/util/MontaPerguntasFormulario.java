/*
 * Builds the on-screen view for one form question. The constructor creates and styles one set of
 * widgets: a vertical layout, the question label, a text field, a list and an image. Each criar
 * method then sets the label to the first question's text in upper case, sets up one input widget,
 * adds the label and that widget to the layout, and returns it. The widgets are instance fields
 * and every criar call adds them again, so an instance serves a single criar call, since Android
 * rejects adding a view that already has a parent. Saved answers from FormularioColetaResposta
 * prefill the text field or the image.
 */
package jalvetec.com.br.sgdmlg.util;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.io.File;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.formulario.ActivityColetaFormulario;
import jalvetec.com.br.sgdmlg.recycle.RecycleFormularioSelecao;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.FormularioPerguntas;

public class MontaPerguntasFormulario {

    private Context context;
    private LinearLayout linearLayout;
    private TextView txtPerguntas;
    private EditText editText;
    private RecyclerView rvView;
    private ImageView imageView;
    private LinearLayout.LayoutParams parans;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Every widget is created from the given context here and kept for the life of this instance,
     * so the criar methods only configure and attach them.
     */
    public MontaPerguntasFormulario(Context context){
        linearLayout = new LinearLayout(context);
        txtPerguntas = new TextView(context);
        editText = new EditText(context);
        rvView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context);
        imageView = new ImageView(context);
        this.context = context;

        // The layout fills its parent in both directions; setMargins takes pixels, giving 10 px at
        // the sides, 40 px on top and 200 px below.
        parans = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parans.setMargins(10, 40, 10, 200);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(parans);

        txtPerguntas.setTextSize(18);
        txtPerguntas.setPadding(0, 0, 0, 10);

        rvView.setMinimumWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        rvView.setMinimumHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        rvView.setScrollbarFadingEnabled(true);
        rvView.setScrollBarFadeDuration(0);
        // Declaring a fixed size lets the RecyclerView skip measuring itself again when the
        // adapter's contents change.
        rvView.setHasFixedSize(true);
        rvView.setLayoutManager(mLayoutManager);

        imageView.setMinimumWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setMinimumHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Only element 0 of the question list decides the label and the input kind. The subtype is
     * upper-cased and must match an EnumTipoText constant, so "cpf" selects CPF, while an unknown
     * value makes valueOf throw IllegalArgumentException, which leaves through the declared
     * Exception.
     */
    public LinearLayout criarPerguntaTexto(Formulario formulario) throws Exception {
        txtPerguntas.setText(formulario.getmLFormularioPerguntas().get(0).getDesPergunta().toString().toUpperCase());

        switch (EnumTipo.EnumTipoText.valueOf(formulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase())) {

            case NORMAL: {
                // Plain text input without suggestions, 300 px tall; the formatting watcher is
                // given the subtype string and the whole form.
                editText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS | EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                editText.setHeight(300);
                editText.addTextChangedListener(new TextWatcherFormaterFormulario(context, editText, formulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase(), formulario));
                editText.setTextSize(20);
                // A length cap applies only when the limit is non-null and above zero, so null or
                // 0 leaves the field unlimited.
                if(formulario.getmLFormularioPerguntas().get(0).getQtdLimiteCaracteres() != null && formulario.getmLFormularioPerguntas().get(0).getQtdLimiteCaracteres() > 0) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(formulario.getmLFormularioPerguntas().get(0).getQtdLimiteCaracteres())});
                }
            }
            break;

            case NUMERIC: {
                editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                editText.addTextChangedListener(new TextWatcherFormaterFormulario(context, editText, formulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase(), formulario));
                if (formulario.getmLFormularioPerguntas().get(0).getQtdLimiteCaracteres() != null && formulario.getmLFormularioPerguntas().get(0).getQtdLimiteCaracteres() > 0) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(formulario.getmLFormularioPerguntas().get(0).getQtdLimiteCaracteres())});
                }
            }
            break;

            // CPF and CNPJ only set a hint and a numeric keypad here; the watcher formats the text
            // according to the subtype string it is given.
            case CPF:
                editText.setHint("Insira o CPF");
                editText.addTextChangedListener(new TextWatcherFormaterFormulario(context, editText, formulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase(), formulario));
                editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                editText.setTextSize(20);
            break;

            case CNPJ:
                editText.setHint("Insira o CNPJ");
                editText.addTextChangedListener(new TextWatcherFormaterFormulario(context, editText, formulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase(), formulario));
                editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                editText.setTextSize(20);
            break;

            // The three price subtypes share one setup, and the 12-character cap counts every
            // character in the field, including any the watcher inserts.
            case PRECO: case PRECOBANDA: case PRECOBANDATRAVA:
                editText.setHint("Insira o preço");
                editText.addTextChangedListener(new TextWatcherFormaterFormulario(context, editText, formulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase(), formulario));
                editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                editText.setTextSize(20);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            break;

            case PHONE:
                editText.setHint("Insira o telefone");
                editText.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                // Both watchers see every change, in the order they were added: the platform phone
                // formatter first, then the form watcher.
                editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
                editText.addTextChangedListener(new TextWatcherFormaterFormulario(context, editText, formulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase(), formulario));
                editText.setTextSize(20);

            break;

            // Turning off focus in touch mode stops a tap from opening the keyboard, so a tap
            // reaches DataDialogFormulario, which receives the field and the form.
            case DATA:
                editText.setClickable(false);
                editText.setFocusableInTouchMode(false);
                editText.setHint("Selecione a data");
                editText.setOnClickListener(new DataDialogFormulario(editText, context, formulario));
                editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                editText.setTextSize(20);
            break;

            // Any other type leaves the field at its defaults, with no watcher and no hint.
            default:
            break;
        }
        // Every question's saved answer is checked, and each non-empty one replaces the text, so
        // the last non-empty answer wins. Because this runs after the watcher is attached, the
        // watcher also sees the prefilled text.
        for(FormularioPerguntas perguntas: formulario.getmLFormularioPerguntas()){
            if (perguntas.getFormularioColetaResposta().getDesResposta() != null && !perguntas.getFormularioColetaResposta().getDesResposta().toString().equals("")) {
                editText.setText(perguntas.getFormularioColetaResposta().getDesResposta().toString());
            }
        }
        linearLayout.addView(txtPerguntas);
        linearLayout.addView(editText);
        return linearLayout;
    }

    public LinearLayout criarPerguntaPhoto(Formulario formulario) throws Exception {
        txtPerguntas.setText(formulario.getmLFormularioPerguntas().get(0).getDesPergunta().toString().toUpperCase());

        // When flFoto is 1, desResposta is taken as a file path. The photo is shown, scaled with
        // 256 and 144, only if that path is an existing file; otherwise the image stays empty, and
        // a camera icon is used only when flFoto is not 1.
        if(formulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getFlFoto() == 1){
            File fileCuponsColeta = new File(formulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString());
            if(fileCuponsColeta.isFile()) {
                imageView.setImageBitmap(SupportImagem.ajustOrientation(fileCuponsColeta, 256, 144));
            }
        }else{
            imageView.setImageResource(R.drawable.ic_camera_preto);
        }

        // AppBarLayout.LayoutParams extends LinearLayout.LayoutParams, so the vertical layout
        // accepts it: full width, 200 px tall, weight 1.
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200, 1);
        imageView.setLayoutParams(params);

        linearLayout.addView(txtPerguntas);
        linearLayout.addView(imageView);

        return linearLayout;
    }

    public LinearLayout criarPerguntaSelecaoSimples(Formulario formulario) throws Exception {
        txtPerguntas.setText(formulario.getmLFormularioPerguntas().get(0).getDesPergunta().toString().toUpperCase());
        // The adapter covers the whole question list and is stored in a static field of
        // ActivityColetaFormulario, so the activity can read the selections later; each call
        // replaces whatever adapter was stored there before.
        ActivityColetaFormulario.adapterFormularioSelecao = new RecycleFormularioSelecao(context,formulario.getmLFormularioPerguntas());

        rvView.setAdapter(ActivityColetaFormulario.adapterFormularioSelecao);

        linearLayout.addView(txtPerguntas);
        linearLayout.addView(rvView);

        return linearLayout;
    }

}
