/*
 * Lists the event keys for these stats, each carrying the string name it is reported under.
 */
package com.vk.stat.model

/**
 * eventName need not match the constant: APP_START_PERF_COMMON maps to app_starts_perf_common,
 * with an extra s.
 */
enum class DevNullEventKey(val eventName: String) {
    SMALL_NET_STAT("small_net_stat_key"),
    IN_APP_REVIEW("in_app_review_action"),
    IMAGE_CACHE_HIT_RATE("image_cache_hit_rate"),
    IMAGE_CACHE_HIT_DISTR("image_cache_hit_distr"),

    APP_START_PERF_COMMON("app_starts_perf_common"),
    APP_START_PERF_NET("app_starts_perf_net"),
    APP_START_PERF_FTR("app_starts_perf_ftr"),
    APP_START_PERF_TIMES("app_starts_perf_times"),

    SSE_METRICS("android_sse_metrics"),

    LARGE_TRANSACTION("android_large_transaction"),

    SUPERAPPKIT_CRASHES("superappkit_crashes"),

    PRIVATE_FILE_MIGRATOR("private_file_migrator"),
}
