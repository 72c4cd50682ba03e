package com.vk.stat.scheme

/**
 * Meta information of the predefined stat scheme.
 */
object SchemeStatMetaData {

    /**
     * It refers to the commit that contains the latest changes in the provided stat scheme.
     */
    const val REVISION = "ebdb5b0dca1635bffad6bcd81b2fa63aa5058122"
}
