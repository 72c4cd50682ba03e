/*
 * Measures an activity's saved-state Bundle and each fragment state inside it, and reports
 * oversized ones to analytics with sizes grouped into labelled buckets. onExecute runs on the
 * COMPUTATION executor and uses the Params config to choose between whole-bundle and fragment-only
 * analysis. The whole-bundle path sends one event for each fragment over fragmentLimit. It then
 * sends one activity event when the bundle plus its fragments reach totalLimit, naming the entry
 * most to blame.
 */
package ru.pelraro.ui

import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import androidx.fragment.app.FragmentBundle
import androidx.fragment.app.getFragmentsStateList
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.config.Configuration
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CodeExecutor
import ru.pelraro.mailbox.cmd.CommandContext
import ru.pelraro.utils.BundleStatistics

class AnalyzeBundleCommand(private val context: Context, params: Params)
    : Command<AnalyzeBundleCommand.Params, Void>(params) {

    /**
     * Byte sizes become whole kilobytes before bucketing. Bounds step irregularly from 0 to 75,
     * then by 50 from 100 to 1950, then by 250 from 2000 to 9750. Negative input gets a fixed
     * label.
     */
    @Keep
    private fun bucket(maxSizeBytes: Int): String {
        // bucket bounds in kilobytes
        val buckets = sequenceOf(0, 10, 20, 30, 40, 50, 75) +
                (100 until 2000 step 50).asSequence() +
                (2000 until 10000 step 250).asSequence()

        return when {
            maxSizeBytes < 0 ->
                "WTF"
            else ->
                findBucketLabel(buckets, maxSizeBytes / 1024)
        }
    }

    /**
     * Pairs each bound with the next one and labels the first half-open range that holds size with
     * both bounds. For example, 123000 bytes is 120 KB, which gives "[100, 150]". Sizes at or
     * above the last bound, 9750, get "9750+".
     */
    private fun findBucketLabel(buckets: Sequence<Int>, size: Int): String {
        return buckets.zip(buckets.drop(1)).firstOrNull { (from, to) -> size in from until to }?.let { (from, to) ->
            "[$from, $to]"
        } ?: "${buckets.last()}+"
    }

    private fun fatSize(totalSize: Int): Boolean {
        return totalSize >= params.techStat.totalLimit
    }

    private fun fatFragment(size: Int): Boolean {
        return size >= params.techStat.fragmentLimit
    }

    private fun sendBundleAnalytics(bundle: Bundle) {
        val statistic = BundleStatistics.create(bundle, params.techStat.forbiddenKeys)
        val fragmentStatistics = bundle
                .getFragmentsStateList()
                .map { it to sendFragmentAnalytics(it) }
        val fragmentsTotalSize = fragmentStatistics.sumOf { (_, analytics) ->
            analytics.totalSize
        }
        val (maxName, maxSize) = fragmentStatistics.maxByOrNull { (_, analytics) ->
            analytics.totalSize
        }?.let { (fragment, analytics) ->
            fragment.readableName to analytics.totalSize
        } ?: ("none" to 0)
        // When the fragments together outweigh the bundle's largest single entry, the largest
        // fragment is blamed; otherwise that entry is. With no fragments, the sum is 0 and the
        // largest fragment falls back to "none" with size 0.
        val (responsibleEntity, responsibleEntitySize) = when (fragmentsTotalSize > statistic.maxSize) {
            true -> maxName to maxSize
            false -> statistic.maxName to statistic.maxSize
        }

        // The limit applies to the combined size, and the reported fragment count is capped at 99.
        if (fatSize(statistic.totalSize + fragmentsTotalSize)) {
            MailAppDependencies.analytics(context).sendActivityAnalytic(params.activityName,
                    bucket(statistic.totalSize + fragmentsTotalSize), responsibleEntity,
                    bucket(responsibleEntitySize), fragmentStatistics.size.takeIf { it < 99 } ?: 99,
                    maxName, bucket(maxSize))
        }
    }

    private fun sendFragmentAnalytics(fragment: FragmentBundle): BundleStatistics {
        val stat = BundleStatistics.create(fragment.bundle, params.techStat.forbiddenKeys)
        if (fatFragment(stat.totalSize)) {
            MailAppDependencies.analytics(context).sendFragmentAnalytic(fragment.readableName,
                    params.activityName, bucket(stat.totalSize),
                    stat.maxName, bucket(stat.maxSize))
        }
        return stat
    }

    override fun selectCodeExecutor(selector: CommandContext): CodeExecutor {
        return selector.getExecutor("COMPUTATION")
    }

    override fun onExecute(context: CommandContext): Void? {

        // Bundle analysis already sends the per-fragment events, so analyzeFragments has an effect
        // only when analyzeBundles is off.
        if (params.techStat.analyzeBundles) {
            sendBundleAnalytics(params.bundle)
        } else if (params.techStat.analyzeFragments) {
            params.bundle.getFragmentsStateList().forEach { fragment ->
                sendFragmentAnalytics(fragment)
            }
        }
        return null
    }

    class Params(
            val activityName: String,
            val bundle: Bundle,
            val techStat: Configuration.TechStatConfig

    ) {
        /**
         * The Bundle is compared by reference, since Bundle does not override equals. hashCode
         * combines the three fields with the usual 31 multiplier.
         */
        override fun equals(other: Any?): Boolean {
            return if (this === other)
                true
            else when (other) {
                is Params -> activityName == other.activityName &&
                        bundle == other.bundle &&
                        techStat == other.techStat
                else -> false
            }
        }

        override fun hashCode(): Int {
            var result = activityName.hashCode()
            result = 31 * result + bundle.hashCode()
            result = 31 * result + techStat.hashCode()
            return result
        }

        override fun toString(): String = "Params(activityName=$activityName, bundle=$bundle, techStat=$techStat)"
    }
}
