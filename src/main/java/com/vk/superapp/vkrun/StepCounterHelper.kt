/*
 * Reads yesterday's and today's step and distance totals from Google Fit, sends them to the VK Run
 * API and passes both the local and the server-confirmed figures to registered observers.
 * startRecording subscribes to step and distance recording. updateSteps reads day buckets from the
 * history client, parseBucket turns each bucket into a StepCounterInfo, and updateStepsHandler
 * picks what to send. It either imports the whole list or sets only today's count, based on
 * preference keys that importSteps and setSteps write after a request succeeds. The observer set
 * and the lazily created calendar are shared by every caller of this object.
 */
package com.vk.superapp.vkrun

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.text.format.DateUtils
import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.vk.core.preference.Preference
import com.vk.superapp.api.dto.vkrun.StepCounterInfo
import com.vk.superapp.api.internal.requests.vkrun.VkRunSetSteps
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.core.utils.WebLogger
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

object StepCounterHelper {

    const val PREF_NAME_FOR_GOOGLE_ACCOUNT = "com.google.android.gms.signin"

    private val logTag = this::class.java.simpleName

    /**
     * The set is backed by a ConcurrentHashMap, so it holds no duplicates and adding an observer
     * twice has no effect.
     */
    private val observers = Collections.newSetFromMap(ConcurrentHashMap<StepsReadObserver, Boolean>())

    /**
     * Both startRecording and updateSteps get the Google account through these options, so a data
     * type missing here cannot be subscribed to or read.
     */
    val fitnessOptions: FitnessOptions = FitnessOptions.builder()
        .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
        .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
        .build()

    /**
     * One Calendar is kept for the whole object, and updateSteps resets all of its time fields on
     * each call before using it.
     */
    private val calendar by lazy {
        Calendar.getInstance()
    }

    private fun parseBuckets(dataReadResponse: DataReadResponse): List<StepCounterInfo> =
        dataReadResponse.buckets.map(::parseBucket)

    /**
     * Builds a StepCounterInfo for one bucket; a data type with no data points gives 0 for that
     * value.
     */
    private fun parseBucket(bucket: Bucket): StepCounterInfo {
        var steps = 0
        var distanceKm = 0.0f

        // Only the two aggregated types requested in updateSteps are handled, and any other data
        // type throws.
        for (dataSet in bucket.dataSets) when (dataSet.dataType) {
            DataType.TYPE_STEP_COUNT_DELTA -> {
                steps = if (dataSet.dataPoints.isEmpty()) {
                    0
                } else {
                    // Only the first data point is read, since an aggregated day bucket is
                    // expected to hold a single total.
                    dataSet.dataPoints[0].getValue(Field.FIELD_STEPS).asInt()
                }
            }
            DataType.TYPE_DISTANCE_DELTA -> {
                distanceKm = if (dataSet.dataPoints.isEmpty()) {
                    0.0f
                } else {
                    // Google Fit reports distance in meters; dividing by 10, rounding and dividing
                    // by 100 gives kilometers to two decimals, e.g. 1234.6 m gives 123.46, then
                    // 123, then 1.23 km.
                    val distance = dataSet.dataPoints[0].getValue(Field.FIELD_DISTANCE).asFloat()
                    ((distance / 10).roundToInt().toFloat() / 100)
                }
            }
            else -> throw IllegalStateException("You must not request custom DataTypes, or add handling")
        }

        // The bucket start time is used later by isYesterday to find yesterday's bucket.
        return StepCounterInfo(steps, distanceKm, bucket.getStartTime(TimeUnit.MILLISECONDS))
    }

    private fun importSteps(
        stepsList: List<StepCounterInfo>,
        stepsSentYesterday: Long,
        stepsSentToday: Int
    ) {
        // Nothing is sent unless at least one bucket has both a positive distance and at least one
        // step.
        if (stepsList.isNotEmpty() && stepsList.any { it.distanceKm > 0 && it.steps >= 1 }) {
            superappApi.vkRun.importSteps(stepsList)
                .subscribe(
                    {
                        // These values are stored only in the success callback. The next
                        // updateSteps call then sees that steps were sent today and that
                        // yesterday's count is unchanged, and it moves on to setSteps.
                        Preference.set("time_of_the_last_sent_step", "time_of_the_last_sent_step", System.currentTimeMillis())
                        Preference.set("steps_sent_yesterday", "steps_sent_yesterday", stepsSentYesterday)
                        Preference.set("steps_sent_today", "steps_sent_today", stepsSentToday.toLong())
                        notifyServerStepsReceived(it)
                    },
                    { WebLogger.e(it) }
                )
        }
    }

    private fun isStepsSentToday(): Boolean =
        DateUtils.isToday(Preference.getNumber("time_of_the_last_sent_step", "time_of_the_last_sent_step", 0L))

    /**
     * A bucket counts as yesterday when adding one day to its start lands on today, e.g. a bucket
     * starting at yesterday's midnight.
     */
    private fun isYesterday(timeMillis: Long): Boolean =
        DateUtils.isToday(timeMillis + DateUtils.DAY_IN_MILLIS)

    /**
     * The -1 default means that when nothing has been stored, any count, including 0, counts as a
     * change.
     */
    private fun isYesterdayStepsChanged(steps: Long): Boolean =
        steps != Preference.getNumber("steps_sent_yesterday", "steps_sent_yesterday", -1L)

    private fun notifyLocalStepsReceived(stepsInfoList: List<StepCounterInfo>) {
        observers.forEach { it.onLocalStepsUpdated(stepsInfoList) }
    }

    private fun notifyServerStepsReceived(stepsInfoList: List<StepCounterInfo>) {
        observers.forEach { it.onServerStepsUpdated(stepsInfoList) }
    }

    private fun setSteps(stepsToday: Int, distanceKm: Float) {
        // The call is skipped when steps and distance are both zero, or when today's count equals
        // the last stored one, which means unchanged counts are not resent.
        if ((stepsToday != 0 || distanceKm != 0.0f)
            && stepsToday.toLong() != Preference.getNumber("steps_sent_today", "steps_sent_today", -1L)
        ) {
            superappApi
                .vkRun
                .setSteps(stepsToday, distanceKm)
                .doAfterSuccess {
                    // Stores the step count from the response rather than the local one, so the
                    // next comparison in setSteps uses the server's figure.
                    Preference.set("steps_sent_today", "steps_sent_today", it.steps.toLong())
                }.subscribe(
                    { serverInfo: VkRunSetSteps.VkRunStepsResponse ->
                        val stepsInfoList = listOf(StepCounterInfo(serverInfo.steps, serverInfo.distanceKm, System.currentTimeMillis()))
                        notifyServerStepsReceived(stepsInfoList)
                    },
                    { e -> WebLogger.e(e) }
                )
        }
    }

    @JvmStatic
    fun addObserver(observer: StepsReadObserver) {
        observers.add(observer)
    }

    @JvmStatic
    fun removeObserver(observer: StepsReadObserver) {
        observers.remove(observer)
    }

    /**
     * Runs with the parsed buckets after a successful history read. An empty list does nothing and
     * does not notify observers.
     */
    private val updateStepsHandler = { parsedBuckets: List<StepCounterInfo> ->
        if (parsedBuckets.isNotEmpty()) {
            // Buckets are ordered by time, the last one holds today's steps.
            val today = parsedBuckets.last()
            // If no bucket matches, yesterday's steps are taken as 0.
            val yesterday = parsedBuckets.firstOrNull { isYesterday(it.timeMillis) }
            val stepsYesterday = yesterday?.steps?.toLong() ?: 0L

            // A full import runs on the first send of the day, or when yesterday's total has
            // changed since it was sent. For example, a stored 5000 against a new 5200 triggers
            // it.
            if (!isStepsSentToday() || isYesterdayStepsChanged(stepsYesterday)) {
                Log.d(logTag, "Importing steps history...")
                importSteps(parsedBuckets, stepsYesterday, today.steps)
            } else {
                setSteps(today.steps, today.distanceKm)
            }

            // Observers get the local figures right away, before any server response arrives.
            notifyLocalStepsReceived(parsedBuckets)
        }
    }

    /**
     * Requires a non-null context, Google Play services reporting SUCCESS and an accelerometer
     * sensor.
     */
    @JvmStatic
    fun isVkRunAvailable(context: Context?): Boolean =
        context != null && isGoogleServicesAvailable(context)
            && (context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager)?.getDefaultSensor(
        Sensor.TYPE_ACCELEROMETER
    ) != null

    @JvmStatic
    fun startRecording(context: Context) {
        // Without permissions or availability, no subscription is made and nothing is recorded.
        if (!VkRunPermissionHelper.hasPermissions(context) || !isVkRunAvailable(context)) {
            return
        }
        // To create a subscription, invoke the Recording API. As soon as the subscription is
        // active, fitness data will start recording.
        val account = GoogleSignIn.getAccountForExtension(context, fitnessOptions)
        val recordingClient = Fitness.getRecordingClient(context, account)
        // Subscribing to steps data source.
        recordingClient.subscribe(DataType.TYPE_STEP_COUNT_DELTA)
            .addOnSuccessListener { Log.i(logTag, "Subscribed to step count data") }
            .addOnFailureListener { Log.w(logTag, "Failed to subscribe to step count data", it) }
        // Subscribing to distance data source.
        recordingClient.subscribe(DataType.TYPE_DISTANCE_DELTA)
            .addOnSuccessListener { Log.i(logTag, "Subscribed to distance data") }
            .addOnFailureListener { Log.w(logTag, "Failed to subscribe to distance data", it) }
    }

    /**
     * Reads data from the Google Fit around the current date.
     */
    @JvmStatic
    fun updateSteps(context: Context) {
        val endTimeMillis = System.currentTimeMillis()

        // The time range starts at midnight of the previous day, so the one-day buckets cover
        // yesterday and the part of today up to now.
        calendar.time = Date()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // 1 day before today.
        calendar.add(Calendar.DAY_OF_MONTH, -1)

        val startTime = calendar.timeInMillis

        val account = GoogleSignIn.getAccountForExtension(context, fitnessOptions)
        val request = DataReadRequest.Builder()
            .aggregate(
                DataType.TYPE_STEP_COUNT_DELTA,
                DataType.AGGREGATE_STEP_COUNT_DELTA
            )
            .aggregate(
                DataType.TYPE_DISTANCE_DELTA,
                DataType.AGGREGATE_DISTANCE_DELTA
            )
            .bucketByTime(1, TimeUnit.DAYS)
            .setTimeRange(startTime, endTimeMillis, TimeUnit.MILLISECONDS)
            .build()
        Fitness.getHistoryClient(context, account)
            .readData(request)
            .addOnSuccessListener(SentStepsSuccessListener(updateStepsHandler))
            .addOnFailureListener(OnFailureListener { e: Exception ->
                Log.e(logTag, "Error while reading data from History API: ", e)
            })
    }

    /**
     * Parses the response into StepCounterInfo items before passing them to the handler, so the
     * handler works only with parsed values.
     */
    private class SentStepsSuccessListener(private val resultHandler: (List<StepCounterInfo>) -> Unit) :
        OnSuccessListener<DataReadResponse> {
        override fun onSuccess(dataReadResponse: DataReadResponse) {
            val parsedBuckets = parseBuckets(dataReadResponse)
            resultHandler(parsedBuckets)
        }
    }

    fun isGoogleServicesAvailable(context: Context): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    @JvmStatic
    fun hasObserver(observer: StepsReadObserver): Boolean = observers.contains(observer)

    /**
     * Both callbacks have empty default bodies, so an observer overrides only the one it needs.
     */
    interface StepsReadObserver {
        fun onLocalStepsUpdated(stepsInfoList: List<StepCounterInfo>) {}
        fun onServerStepsUpdated(stepsInfoList: List<StepCounterInfo>) {}
    }
}
