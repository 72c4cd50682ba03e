/*
 * Name requests for a profile. Each class has a private primary constructor that sets type and
 * hash, plus two public constructors. One public constructor adds first and last name and the
 * other adds a single full name. One request checks whether the name is allowed and the other
 * guesses the sex it suggests.
 */
package com.vk.superapp.api.internal.requests.utils

import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.isOkResponse
import org.json.JSONObject

/** Whether a name may stand in a profile. */
class UtilsCheckName private constructor(type: Int, hash: String?) : WebApiRequest<Boolean>("utils.checkName") {
    init {
        param("type", type)
        param("hash", hash)
    }

    /**
     * The primary constructor and its init block run before this body, so type and hash are always
     * set before the name fields.
     */
    constructor(firstName: String, lastName: String, type: Int, hash: String?) : this(type, hash) {
        param("first_name", firstName)
        param("last_name", lastName)
    }

    constructor(fullName: String, type: Int, hash: String?) : this(type, hash) {
        param("full_name", fullName)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}

/** The sex a name suggests, when it suggests one. */
class UtilsGuessUserSex private constructor(type: Int, hash: String?) : WebApiRequest<UtilsGuessUserSex.Gender?>("utils.guessUserSex") {

    /**
     * Each value is the code the server returns in sex.
     */
    enum class Gender(val value: Int) { UNDEFINED(0), FEMALE(1), MALE(2) }

    init {
        param("type", type)
        param("hash", hash)
    }

    constructor(firstName: String, lastName: String, type: Int, hash: String?) : this(type, hash) {
        param("first_name", firstName)
        param("last_name", lastName)
    }

    constructor(fullName: String, type: Int, hash: String?) : this(type, hash) {
        param("full_name", fullName)
    }

    /**
     * A missing sex reads as 0 and maps to UNDEFINED. Any code other than 0, 1 or 2 matches no
     * entry and gives null.
     */
    override fun parse(r: JSONObject): Gender? = r.getJSONObject("response").optInt("sex").let { sex -> Gender.values().firstOrNull { it.value == sex } }
}
