/*
 * Lists the apps the user installed on the device, checks them against a blacklist stored in
 * SQLite and warns the user when any of them is present. retornaListAppBlackList builds
 * BlackListApp entries (label and package) from the non-system apps and logs each app's traffic
 * counters. validaBlackList keeps the given blacklist entries whose package is installed.
 * validaBlackLIst reads the blacklist from the database, passes it to validaBlackList, and shows
 * an alert when there are matches. Every method catches its exceptions and logs them through
 * LogTrace, so callers get a partial or empty list, or true, instead of an exception.
 */
package com.jalvetec.spot_util.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.TrafficStats
import android.util.Log

import com.jalvetec.spot_util.R
import com.jalvetec.spot_util.utils.databasehelper.SqliteDataBaseHelper
import com.jalvetec.spot_util.utils.databasehelper.dao.BlackListAppDAOHelper
import com.jalvetec.spot_util.utils.model.BlackListApp

class BlackListApp_Util {

    companion object {

        /**
         * Método responsavel por Retornar uma lista dos apps instalados pelo usuário no APARELHO
         *
         * @param Context do app ativo
         *
         * @return alista de apps
         **/
        @Throws(Exception::class)
        fun retornaListAppBlackList(context : Context) : ArrayList<BlackListApp> {
            // Declared before the try so that the entries gathered before a failure are still
            // returned.
            val lista = ArrayList<BlackListApp>()

            try {
                val pm = context.packageManager
                val l = pm.getInstalledApplications(PackageManager.GET_META_DATA)
                for (pacote in l) {

                    //Verificando se o App é instalado pelo Usuario
                    if (pacote.flags and ApplicationInfo.FLAG_SYSTEM != ApplicationInfo.FLAG_SYSTEM) {
                        // Apps whose label loads as an empty string are left out of the list.
                        if (pacote.loadLabel(pm).toString() != "" && pacote.packageName != null) {
                            val app = BlackListApp()
                            app.nome = pacote.loadLabel(pm).toString()
                            app.packages = pacote.packageName

                            Log.i("TRAFICC", pacote.loadLabel(pm).toString().trim { it <= ' ' } + "/" + pacote.packageName.toString().trim { it <= ' ' })
                            // TrafficStats values are only logged, not stored; they are -1 when
                            // the platform does not support per-UID counters.
                            Log.i("TRAFICC", "Bytes Enviados: " + pacote.uid.let { TrafficStats.getUidTxBytes(it) })
                            Log.i("TRAFICC", "Bytes Recebidos: " + pacote.uid.let { TrafficStats.getUidRxBytes(it) })

                            lista.add(app)
                        }
                    }
                }
            } catch (e: Exception) {
                LogTrace.logCatch(context, context.javaClass, e, true)
            }

            return lista
        }

        fun validaBlackList(bkapp: List<BlackListApp>, context : Context) : List<BlackListApp>{

            val lista = ArrayList<BlackListApp>()

            try {

                val pm = context.packageManager
                val l = pm.getInstalledApplications(PackageManager.GET_META_DATA)

                //Array para separa apenas os Apps que são instalados pelo usuario
                val pacotes = arrayListOf<ApplicationInfo>()

                // First pass keeps only the non-system apps, using the same flag test as
                // retornaListAppBlackList.
                for(item in l){
                    //Verificando se o App é instalado pelo Usuario
                    if (item.flags and ApplicationInfo.FLAG_SYSTEM != ApplicationInfo.FLAG_SYSTEM) {
                        pacotes.add(item)
                    }
                }

                //Verificar a existência de apps com o mesmo nome no JALVETEC(BlackList) e no SISTEMO DO USUÁRIO(apps instalados)
                for(p in pacotes){
                    for(item in bkapp){
                        // Case-insensitive package match, e.g. "Com.Foo.App" matches
                        // "com.foo.app". An entry listed twice in bkapp is added twice. A null
                        // packages makes !! throw, and the catch then returns the matches found so
                        // far.
                        if(item.packages!!.lowercase() == p.packageName.lowercase().trim { it <= ' ' }){
                            lista.add(item)
                        }
                    }
                }

                return lista

            }catch (e:Exception){
                LogTrace.logCatch(context, context.javaClass, e, true)
            }

            return lista
        }

        /**
         * Returns true when no blacklisted app is installed, and also when any step throws; it
         * returns false only after the alert is shown.
         */
        fun validaBlackLIst(context: Context) : Boolean{

            try {

                //Recuperando Lista de Apps na BlackList
                val db = SqliteDataBaseHelper.openDB(context)

                val apps = BlackListAppDAOHelper(db).select()

                // The database is closed right after the select, before the slower package scan
                // runs.
                SqliteDataBaseHelper.closeDB(db)

                //Validando se algum app esta em seu aparelho
                val appsBlackList = validaBlackList(apps, context)

                if(appsBlackList.isNotEmpty()){

                    var texto = ""

                    for(item in appsBlackList){
                        // Builds one installed blacklisted app name per line and appends the list
                        // to the alert message.
                        texto += item.nome+"\n"
                    }

                    Alerta.show(context, context.resources.getString(R.string.msg_atencao), context.resources.getString(R.string.msg_blacklist)+texto, true)
                    return false
                }

            }catch (e:Exception){
                LogTrace.logCatch(context, context.javaClass, e, true)
            }

            return true

        }

    }

}
