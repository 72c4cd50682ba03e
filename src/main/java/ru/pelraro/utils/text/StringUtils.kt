package ru.pelraro.utils.text

object StringUtils {
    /** The texts joined by commas, each after the first on a line of its own. */
    @JvmStatic
    fun stickAtLineBreaksWithCommas(texts: List<String>): String = texts.joinToString(",\n")
}
