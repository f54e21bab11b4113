package com.quadalio.payment.util

import android.content.Context
import android.content.Intent
import android.net.Uri

import channel.helper.reader.util.ChannelReader

class AppMarketLauncher {

    fun openAppMarket(context: Context) {
        val appMarkMap = mapOf(
            "huawei" to listOf("com.huawei.appmarket"),      // 华为
            "honor" to listOf("com.hihonor.appmarket"),      // 荣耀
            "oppo" to listOf("com.oppo.market","com.heytap.market"),             // OPPO
            "vivo" to listOf("com.bbk.appstore"),           // VIVO
            "xiaomi" to listOf("com.xiaomi.market")          // 小米
        )
        // An unknown channel gives an empty list, so no store package is pinned and packageName
        // stays null.
        val marketPackageList = appMarkMap[ChannelReader.getChannel(context)] ?: emptyList()
        val packageList = context.packageManager.getInstalledPackages(0)
            .map { it.packageName }
        var uri: Uri = Uri.parse("market://details?id=${context.packageName}")
        var packageName: String? = null
        for (packageNameItem in marketPackageList) {
            if (packageList.contains(packageNameItem)) {
                packageName = packageNameItem
                break
            }
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage(packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // NEW_TASK is required when starting an activity from the application context; any
            // failure is swallowed and nothing opens.
            context.applicationContext.startActivity(intent)
        } catch (e: Exception) {

        }
    }
}
