/*
 * Keeps one mutable, process-wide MiniappConfig whose default has every flag false.
 */
package ru.pelraro.miniapp.bind

object MiniappConfigHolder {
    var config: MiniappConfig = MiniappConfig(
        isEnabled = false,
        isAuthUsed = false,
        appUrl = "",
        isUrlDirect = false
    )
}
