/*
 * Implements CallsDelegate with no members but a logger. The constructor parameters are plain
 * parameters and are not kept as properties.
 */
package ru.pelraro.portal.kit.search

import android.content.Context
import ru.pelraro.calls.model.CallsConfig
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.portal.kit.navigation.search.CallsDelegate
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "MailCallDelegateImpl")
class MailCallDelegateImpl(applicationContext: Context, dataManager: CommonDataManager, callsConfig: CallsConfig) : CallsDelegate {
    
    companion object {
        /**
         * Lives in the companion object, so one logger is shared by all instances.
         */
        private val LOG = Log.getLog(MailCallDelegateImpl::class.java)
    }
}
