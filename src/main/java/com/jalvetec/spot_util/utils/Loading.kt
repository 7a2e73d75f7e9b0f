/*
 * A progress screen driven entirely through static companion state. show optionally notifies a
 * listener and starts the activity with a message. onCreate binds the views, records the instance
 * and sizes the window. hide finishes the screen and clears all the state. Because the instance
 * exists only after onCreate, a hide that arrives earlier is kept in hidePending and replayed at
 * the end of onCreate. The text and progress setters do nothing while no views are bound.
 */
package com.jalvetec.spot_util.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pnikosis.materialishprogress.ProgressWheel
import com.jalvetec.spot_util.R

class Loading : AppCompatActivity() {

    companion object {
        /**
         * One shared slot for every caller: a second show before hide replaces the listener, and
         * the next hide closes whichever instance onCreate recorded last.
         */
        private var loading: Loading? = null
        private var progress: ProgressWheel? = null
        private var lblMensagem: TextView? = null
        private var progressBar: ProgressBar? = null
        private var listener: Listener? = null
        private var hidePending = false

        fun show(context: Context, texto: String) {
            Loading.show(context, null, texto)
        }

        fun show(context: Context, listener: Listener?, texto: String) {
            // Drops a hide left pending from an earlier cycle, so this new screen is not closed as
            // soon as it is created.
            hidePending = false
            Companion.listener = listener
            if (Companion.listener != null) {
                Companion.listener!!.onStart()
            }

            context.startActivity(Intent(context, Loading::class.java).putExtra("texto", texto))
        }

        /**
         * Called before onCreate has set loading, the hide is kept and done at the end of onCreate.
         * onFinish runs after finish() is requested, and then all state is cleared.
         */
        fun hide() {
            if (loading != null) {
                loading!!.finish()

                if (listener != null) {
                    listener!!.onFinish()
                }

                loading = null
                progress = null
                lblMensagem = null
                progressBar = null
                listener = null
            } else {
                hidePending = true
            }
        }

        fun setText(texto: String) {
            if (lblMensagem != null) {
                lblMensagem!!.visibility = View.VISIBLE
                lblMensagem!!.text = texto
            }
        }

        /**
         * -1 hides the bar; any other value shows it with progress reset to 0 and that value as
         * max.
         */
        fun setProgressMax(value: Int) {
            if (progressBar != null) {
                progressBar!!.visibility = View.VISIBLE
                progressBar!!.progress = 0
                progressBar!!.max = value

                if (value == -1) {
                    progressBar!!.visibility = View.GONE
                } else {
                    progressBar!!.visibility = View.VISIBLE
                }
            }
        }

        fun setProgressValue(value: Int) {
            if (progressBar != null) {
                // Reaching or passing max resets the bar to 0 instead of showing it full, so with
                // max 10 a value of 10 shows empty.
                if (value >= progressBar!!.max) {
                    progressBar!!.progress = 0
                } else {
                    progressBar!!.progress = value
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.loading)

        progress = findViewById<View>(R.id.progress) as ProgressWheel
        lblMensagem = findViewById<View>(R.id.lblMensagem) as TextView
        progressBar = findViewById<View>(R.id.progressBar) as ProgressBar

        lblMensagem!!.visibility = View.GONE
        progressBar!!.visibility = View.GONE

        loading = this

        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            // The message extra is required whenever extras exist; a missing "texto" throws at the
            // !! here.
            lblMensagem!!.text = extras.getString("texto")!!.toString()
            lblMensagem!!.visibility = View.VISIBLE
        }

        // Sizes the window from the "width" and "height" entries of the returned map; a missing
        // key throws.
        val map = SupportBase.getXYActivity(this)
        window.setLayout(map["width"]!!, map["height"]!!)

        // Replays a hide requested before loading was set; hide finds loading set now and finishes
        // normally.
        if (hidePending) {
            hidePending = false
            hide()
        }
    }

    override fun onResume() {
        super.onResume()

        if (listener != null) {
            listener!!.onResume()
        }
    }

    override fun onPause() {
        super.onPause()

        if (listener != null) {
            listener!!.onPause()
        }
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        // Skips Activity's default key handling by not calling super and reporting every key-down
        // as unhandled.
        return false
    }

    /**
     * onStart fires inside show before the activity is started; onResume and onPause follow this
     * activity's lifecycle.
     */
    interface Listener {
        fun onStart()
        fun onResume()
        fun onPause()
        fun onFinish()
    }
}
