/*
 * Runs a repeating tick loop on a Handler until the app stops running. start posts MSG; each
 * handled message checks Util.checkAppIsRunning, calls onTick with the current wall-clock time and
 * posts itself again after interval ms. context and service must be set before start; otherwise
 * the first message throws, the catch prints it, and no further message is posted.
 */
package com.jalvetec.spot_util.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.util.Log

object CountUpTimer {
    private var base: Long = 0
    private val MSG = 1
    var interval: Long = 0
    lateinit var context: Context
    lateinit var service : ServicosTimer

    fun onTick(elapsedTime: Long) {}

    /**
     * The no-argument Handler uses the Looper of the thread that first accesses CountUpTimer.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            synchronized(this@CountUpTimer) {
                try {
                    Log.e("SERVER_TIMER_CONT","RODANDO")

                    // Encerra o serviço quando o app não está mais em execução
                    if (!Util.checkAppIsRunning(context)) {
                        stop()
                        context.stopService(Intent(context,service.javaClass))
                        // Returns without reposting, which ends the loop.
                        return
                    }

                    val millisLeft = System.currentTimeMillis()
                    onTick(millisLeft)

                    // Schedules the next tick; an interval of 0 reposts immediately.
                    sendMessageDelayed(obtainMessage(MSG), interval)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    fun start(){
        base = SystemClock.elapsedRealtime()
        handler.sendMessage(handler.obtainMessage(MSG))
    }

    fun stop(){
        handler.removeMessages(MSG)
    }

    /**
     * Only resets base and leaves pending ticks in place.
     */
    fun reset() {
        synchronized(this) {
            base = SystemClock.elapsedRealtime()
        }

    }
}
