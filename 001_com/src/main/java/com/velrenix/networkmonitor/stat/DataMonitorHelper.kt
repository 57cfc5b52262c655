/*
 * Central entry point for reporting stats. init stores the package name and context globally and
 * creates one Firebase monitor and one real-data monitor. Each public commit method reads its
 * category's sample rate and channel from GlobalUtils.configData and hands them to commitStat.
 * commitStat adds network, version and package fields to the bundle, applies a per-mille sampling
 * check and routes the event by channel. Events sent before init are dropped because both monitors
 * are still null.
 */
package com.velrenix.networkmonitor.stat

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle

import com.shalltry.aisearch.core.utils.LogUtil
import com.velrenix.networkmonitor.Utils
import com.velrenix.util.GlobalUtils

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.random.Random

object DataMonitorHelper {
    const val TAG: String = "netInspect:DataMonitorHelper"
    private var monitorType = MonitorType.FIREBASE_MONITOR
    private var mInit = AtomicBoolean(false)
    private var mFirebaseMonitor: IMonitor? = null
    private var mRealDataMonitor: IMonitor? = null

    @SuppressLint("MissingPermission")
    fun init(context: Context, appId: String) {
        try {
            GlobalUtils.pkgName = context.packageName?:""
            GlobalUtils.context=context
            // Monitor creation happens at most once, even across threads. The package and context
            // assignments above still run again on every call.
            if (mInit.compareAndSet(false, true)) {
                mFirebaseMonitor = DataMonitorFactory.create(context, appId, MonitorType.FIREBASE_MONITOR)
                mRealDataMonitor = DataMonitorFactory.create(context, appId,MonitorType.REAL_DATA_MONITOR)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    fun commitNetworkStat(event: String?, bundle: Bundle? = Bundle()) {
        val rate=GlobalUtils.configData.networkRate
        val type=GlobalUtils.configData.networkChannel
        commitStat(event,bundle,rate,type)
    }

    fun commitBootStat(event: String?, bundle: Bundle? = Bundle()) {

        val rate=GlobalUtils.configData.bootRate
        val type=GlobalUtils.configData.bootChannel
        commitStat(event,bundle,rate,type)
    }

    fun commitCustomStat(event: String?, bundle: Bundle? = Bundle()) {
        val rate=GlobalUtils.configData.customRate
        val type=GlobalUtils.configData.customChannel
        commitStat(event,bundle,rate,type)
    }

    private fun commitStat(event: String?, bundle: Bundle? = Bundle(),rate:Int?=0,type:Int?=1) {
        try {
            if (event.isNullOrEmpty()) return
             // A null bundle skips these extras but is still passed on to the monitor.
             bundle?.putInt("net", GlobalUtils.currentNet)
             bundle?.putString("vn",Utils.getVersionName())
            bundle?.putString("pkg",GlobalUtils.pkgName)
            LogUtil.d(TAG, "event=$event , bundle =$bundle")
            // A null rate counts as 0, which never passes sampling, so the event is discarded.
            if (!isReport(rate?:0)){
                LogUtil.e(TAG, "rate = $rate, discard.")
                return
            }

            // channel 2 goes to the real-data SDK, everything else to Firebase
            if (type==2) {
                mRealDataMonitor?.commitStat(event,bundle)
            }else {
                mFirebaseMonitor?.commitStat(event,bundle)
            }

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** Sampling check: [rate] is out of 1000. */
     fun  isReport(rate:Int):Boolean{
        // Draws from 1 to 1000 inclusive. With rate 250 about a quarter of events pass, 1000
        // always passes and 0 never does.
        val random=Random.nextInt(1,1001)
        LogUtil.d(TAG, "rate = $rate, randomValue=$random.")
        return random <= rate
    }

    fun setDefaultRate(rate:Int){
        // Only stores the value in GlobalUtils.
        GlobalUtils.defaultRate=rate
    }

}
