package com.jalvetec.spot_util.utils

import android.app.Service

/**
 * Base dos serviços conduzidos pelo CountUpTimer, que os encerra quando o app sai de execução.
 */
abstract class ServicosTimer : Service()
