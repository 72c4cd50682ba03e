package ru.pelraro.accounts.current

/** The login of the account the app works with now; blank while there is none. */
object CurrentAccount {
    private var source: () -> String? = { null }

    /** Set by the Application: where the current login is read from. */
    @JvmStatic
    fun setSource(source: () -> String?) {
        this.source = source
    }

    @JvmStatic
    fun get(): String = source().orEmpty()
}
