/*
 * Keeps the network monitor's rate and channel settings in GlobalUtils.configData current from a
 * stored JSON string and a remote fetch. A successful init registers an in-package receiver for
 * the update action, starts one HandlerThread and queues message 1. Messages 1, 2 and 3 are
 * handled one at a time on that thread. Message 1 reads the stored JSON and applies it, fills
 * rates still at -999 with the default, and queues message 2 when the stored time is more than a
 * day off. Message 2 fetches remote config and broadcasts it. updateConfig queues message 3, which
 * stores the string and a timestamp and re-applies it. Before init, mHandler is null and queued
 * tasks are silently dropped.
 */
package com.velrenix.networkmonitor.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import com.google.gson.Gson
import com.shalltry.aisearch.core.utils.LogUtil
import com.shalltry.aisearch.core.utils.ProcessUtil
import com.shalltry.aisearch.core.utils.SPUtils
import com.velrenix.networkmonitor.Utils
import com.velrenix.networkmonitor.config.broadcast.NetworkUpdateCDNBroadcastReceiver
import com.velrenix.util.GlobalUtils

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.abs

import org.json.JSONObject

object NetworkConfigManager {

    const val TAG = "netInspect:Config"

    /**
     * 存储名称
     */
    private var STORE_NAME: String? = null

    /**
     * 存储-配置值
     */
    var KEY_CONFIG_DATA = "key_netinspector_config"

    /**
     * 存储-更新时间
     */
    var KEY_CONFIG_UPDATE_TIME = "key_netinspector_update_time"

    /** 是否初始化 */
    private val isInit: AtomicBoolean = AtomicBoolean(false)

    private var mHandlerThread: HandlerThread? = null
    private var mHandler: Handler? = null

    var mIsTest: Boolean = false

    /**
     * 初始化
     */
    fun init(context: Context?, isTest: Boolean? = false) {
        try {
            // Set on every call, before the null check and the once-only guard, so a repeated or
            // failed init still changes it.
            this.mIsTest = isTest ?: false
            if (context == null) {
                LogUtil.e(TAG,"ConfigManager init fail: context is null!")
                return
            }
            if (isInit.compareAndSet(false, true)) {
                LogUtil.d(TAG,"ConfigManager [init] start")
                // The handler must exist before loadLocalConfigTask runs; otherwise mHandler is
                // null and message 1 is lost.
                registerBroadcast(context)
                initHandlerThread(context)
                loadLocalConfigTask()
            }
        } catch (t: Throwable) {
            LogUtil.e(TAG,"ConfigManager init fail:$t")
        }
    }

    /**
     * 初始化 HandlerThread
     */
    private fun initHandlerThread(context: Context) {
        LogUtil.d(TAG,"ConfigManager [initHandlerThread] start")
        // A single looper thread handles messages in send order, so reads and writes of the stored
        // config and of configData never overlap.
        mHandlerThread = HandlerThread("aisearch-data_HandlerThread")
        mHandlerThread?.start()
        // getLooper returns null if the thread is not alive, in which case mHandler stays null and
        // every task is dropped.
        mHandlerThread?.looper?.also { looper ->
            mHandler = object : Handler(looper) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    try {
                        when (msg.what) {
                            1 -> { // 加载-本地配置任务
                                LogUtil.d(TAG,"ConfigManager [loadLocalConfigTask] run")
                                val storeName: String = getStoreName(context)
                                val configStr =
                                    SPUtils.getStringValue(context, storeName, KEY_CONFIG_DATA)
                                LogUtil.d(TAG,"ConfigManager [loadLocalConfigTask] configStr:$configStr")
                                // Stored values are applied first; the -999 checks below then fill
                                // whichever rates are still unset.
                                parseStrToModel(configStr)
                                val configUpdateTime: Long = SPUtils.getLongValue(
                                    context,
                                    storeName,
                                    KEY_CONFIG_UPDATE_TIME
                                )
                                val currentTime: Long = System.currentTimeMillis()
                                // For example, a stored time of 1,000 and a current time of
                                // 90,000,000 give 89,999,000, which exceeds 86,400,000 and
                                // triggers a remote load.
                                val diffTime = currentTime - configUpdateTime

                                // -999 is treated as "no rate"; it is replaced with
                                // GlobalUtils.defaultRate so later readers get a usable value.
                                if (GlobalUtils.configData.networkRate == -999) {
                                    GlobalUtils.configData.networkRate = GlobalUtils.defaultRate
                                    LogUtil.e(TAG,"network use default rate = " + GlobalUtils.defaultRate)
                                }

                                if (GlobalUtils.configData.bootRate == -999) {
                                    GlobalUtils.configData.bootRate = GlobalUtils.defaultRate
                                    LogUtil.e(TAG,"boot use default rate = " + GlobalUtils.defaultRate)
                                }

                                if (GlobalUtils.configData.customRate == -999) {
                                    GlobalUtils.configData.customRate = GlobalUtils.defaultRate
                                    LogUtil.e(TAG,"custom use default rate = " + GlobalUtils.defaultRate)
                                }

                                LogUtil.d(
                                    TAG,
                                    "ConfigManager [loadLocalConfigTask] currentTime:$currentTime, configUpdateTime:$configUpdateTime, diffTime:$diffTime"
                                )
                                // 配置更新时间已经大于一天
                                if (abs(diffTime) > 24 * 60 * 60 * 1000) {
                                    // Queued behind this message, so the fetch starts only after
                                    // this handler returns.
                                    loadRemoteConfigTask()
                                }
                            }

                            2 -> { // 加载-网络配置任务
                                LogUtil.d(TAG,"ConfigManager [loadRemoteConfigTask] run")
                                // The fetch runs on the handler thread and delays any later
                                // messages until it returns.
                                val result = NetworkConfigLoader.loadConfig()
                                if (result.isNotEmpty()) { // 返回配置不为空
                                    // 发送更新配置的广播
                                    sendUpdateConfigBroadcast(context, result)
                                }
                            }
                            3 -> { // 更新-配置
                                val configStr = msg.data.getString("config")
                                LogUtil.d(TAG,"ConfigManager [updateConfig] run configStr:$configStr")
                                // A missing or empty string changes nothing: no write, no new
                                // timestamp, no parse.
                                if (!configStr.isNullOrEmpty()) {
                                    val storeName = getStoreName(context)
                                    SPUtils.setStringValue(
                                        context,
                                        storeName,
                                        KEY_CONFIG_DATA,
                                        configStr
                                    )
                                    // The fresh timestamp makes the next local load within a day
                                    // skip the remote fetch.
                                    SPUtils.setLongValue(
                                        context,
                                        storeName,
                                        KEY_CONFIG_UPDATE_TIME,
                                        System.currentTimeMillis()
                                    )
                                    parseStrToModel(configStr)
                                }
                            }
                        }
                    } catch (t: Throwable) {
                        LogUtil.e(TAG,"handleMessage fail:$t")
                    }
                }
            }
        }
    }

    /** 加载-本地配置任务 */
    private fun loadLocalConfigTask() {
        LogUtil.d(TAG,"ConfigManager [loadLocalConfigTask]")
        mHandler?.obtainMessage(1)?.also {
            mHandler?.sendMessage(it)
        }
    }

    /** 加载-网络配置任务 */
    internal fun loadRemoteConfigTask() {
        LogUtil.d(TAG,"ConfigManager [loadRemoteConfigTask]")
        mHandler?.obtainMessage(2)?.also {
            mHandler?.sendMessage(it)
        }
    }

    /** 发送 更新CDN-广播 */
    internal fun sendUpdateConfigBroadcast(context: Context, configStr: String) {
        LogUtil.d(TAG,"ConfigManager [sendUpdateConfigBroadcast]")
        val intent = Intent(NetworkUpdateCDNBroadcastReceiver.UPDATE_CDN_ACTION)
        intent.putExtra("config", configStr)
        // Restricting the package limits delivery to receivers in this app.
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }

    /** 更新 配置CDN */
    fun updateConfig(configStr: String) {
        LogUtil.d(TAG,"ConfigManager [updateConfig] configStr:$configStr")
        mHandler?.obtainMessage(3)?.also {
            // The key "config" must match what message 3 reads from msg.data.
            it.data = Bundle().apply {
                putString("config", configStr)
            }
            mHandler?.sendMessage(it)
        }
    }

    /**
     * 将配置字符串转为配置模块
     */
    internal fun parseStrToModel(str: String?) {
        try {
            val parseStr = if (str.isNullOrEmpty()) {
                "{}"
            } else {
                str
            }
            LogUtil.d(TAG,"ConfigManager [parseStrToModel] parseStr:$parseStr")
            val gson = Gson()
            // Gson returns null for a null or empty input, and every assignment below is then
            // skipped.
            val config: NetworkConfigModel? = gson.fromJson(str, NetworkConfigModel::class.java)

            // Each field is overwritten only when a value is resolved, so a missing section or
            // rule keeps the previous value.
            parseRateInfo(config?.network)?.let {
                GlobalUtils.configData.networkRate = it
            }
            config?.network?.channel?.let {
                GlobalUtils.configData.networkChannel = it
            }

            parseRateInfo(config?.boot)?.let {
                GlobalUtils.configData.bootRate = it
            }
            config?.boot?.channel?.let {
                GlobalUtils.configData.bootChannel = it
            }

            parseRateInfo(config?.custom)?.let {
                GlobalUtils.configData.customRate = it
            }
            config?.custom?.channel?.let {
                GlobalUtils.configData.customChannel = it
            }
        } catch (t: Throwable) {
            LogUtil.e(TAG,"parseStrToModel fail:$t")
        }
    }

    /**
     * Picks the first matching rule in four tiers: exact version and MCC, then version with any
     * country, then any version with this MCC, then the all-wildcard rule. For example, with
     * version "2.1", MCC "460" and rules [{*,*,10},{2.1,*,30}], the first tier fails and the
     * second yields 30. It returns null when nothing matches.
     */
    private fun parseRateInfo(configModel: ConfigModel?) : Int? {
        try {
            if (configModel == null) {
                return null
            }
            // 精确匹配
            var rateInfo = configModel.rate?.firstOrNull {
                it.appVersion == Utils.getVersionName() && it.country == Utils.getMcc()
            }
            // 针对版本适配
            if (rateInfo == null) {
                rateInfo = configModel.rate?.firstOrNull {
                    it.appVersion == Utils.getVersionName() && it.country == "*"
                }
            }
            // 针对国家适配
            if (rateInfo == null) {
                rateInfo = configModel.rate?.firstOrNull {
                    it.appVersion == "*" && it.country == Utils.getMcc()
                }
            }
            // 配置的默认
            if (rateInfo == null) {
                rateInfo = configModel.rate?.firstOrNull {
                    it.appVersion == "*" && it.country == "*"
                }
            }
            return rateInfo?.rate
        } catch (t: Throwable) {
            LogUtil.e(TAG, t.message ?: "")
            return null
        }
    }

    /**
     * 从配置Json对象中获取字段值: long
     * @param jsonObject 配置Json对象
     * @param key  字段名称
     * @param defaultValue  默认值
     */
    private fun getLongItem(jsonObject: JSONObject, key: String, defaultValue: Long): Long {
        // JSONObject.getLong throws on a missing or non-numeric key, and the default is then
        // returned.
        var ret = defaultValue
        try {
            ret = jsonObject.getLong(key)
            LogUtil.d(TAG,"[getLongItem] key:$key, value:$ret")
        } catch (t: Throwable) {
            LogUtil.e(TAG,"[getLongItem] key:$key, value[defaultValue]:$ret, fail:$t")
        }
        return ret
    }

    /**
     * 从配置Json对象中获取字段值: double
     * @param jsonObject 配置Json对象
     * @param key  字段名称
     * @param defaultValue  默认值
     */
    private fun getDoubleItem(jsonObject: JSONObject, key: String, defaultValue: Double): Double {
        // Falls back to defaultValue when getDouble throws.
        var ret = defaultValue
        try {
            ret = jsonObject.getDouble(key)
            LogUtil.d(TAG,"[getLongItem] key:$key, value:$ret")
        } catch (t: Throwable) {
            LogUtil.e(TAG,"[getLongItem] key:$key, value[defaultValue]:$ret, fail:$t")
        }
        return ret
    }

    /**
     * 从配置Json对象中获取字段值: int
     * @param jsonObject 配置Json对象
     * @param key  字段名称
     * @param defaultValue  默认值
     */
    private fun getIntItem(jsonObject: JSONObject, key: String, defaultValue: Int): Int {
        // Falls back to defaultValue when getInt throws.
        var ret = defaultValue
        try {
            ret = jsonObject.getInt(key)
            LogUtil.d(TAG,"[getIntItem] key:$key, value:$ret")
        } catch (t: Throwable) {
            LogUtil.e(TAG,"[getIntItem] key:$key, value[defaultValue]:$ret, fail:$t")
        }
        return ret
    }

    /**
     * 从配置Json对象中获取字段值: boolean
     * @param jsonObject 配置Json对象
     * @param key  字段名称
     * @param defaultValue  默认值
     */
    private fun getBooleanItem(
        jsonObject: JSONObject,
        key: String,
        defaultValue: Boolean
    ): Boolean {
        // Falls back to defaultValue when getBoolean throws.
        var ret = defaultValue
        try {
            ret = jsonObject.getBoolean(key)
            LogUtil.d(TAG,"[getBooleanItem] key:$key, value:$ret")
        } catch (t: Throwable) {
            LogUtil.e(TAG,"[getBooleanItem] key:$key, value[defaultValue]:$ret, fail:$t")
        }
        return ret
    }

    /**
     * 注册相关广播
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private fun registerBroadcast(context: Context) {
        try {
            LogUtil.d(TAG,"ConfigManager [registerBroadcast] start")
            //CDN请求
            val filter = IntentFilter(NetworkUpdateCDNBroadcastReceiver.UPDATE_CDN_ACTION)
            // From API 33 the not-exported flag keeps other apps from delivering this action to
            // the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    NetworkUpdateCDNBroadcastReceiver(),
                    filter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                // A new receiver instance is created on each call; the isInit guard in init limits
                // this to one.
                context.registerReceiver(NetworkUpdateCDNBroadcastReceiver(), filter)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 获取存储名称
     */
    internal fun getStoreName(context: Context): String {
        // Replacing ":" gives each process its own prefs file; for example, process "app:remote"
        // yields "network_config_file_app_remote".
        if (STORE_NAME.isNullOrEmpty()) {
            STORE_NAME = "network_config_file_" +
                    ProcessUtil.getCurrentProcessName(context).replace(":", "_")
        }
        LogUtil.d(TAG,"[getStoreName] STORE_NAME:$STORE_NAME")
        // The assertion holds because the branch above assigns a non-empty name whenever it was
        // empty.
        return STORE_NAME!!
    }
}
