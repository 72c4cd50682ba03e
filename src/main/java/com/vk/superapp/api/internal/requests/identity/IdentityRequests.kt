/*
 * Requests for the user's identity card of phones, emails and addresses, each entry carrying a
 * label. File-level parsers turn response objects into the card's DTOs and are shared by the add,
 * edit and getCard requests. IdentityRequest adds the label parameter before each add or edit
 * request adds its own fields. Delete requests pass a null label, so they send only the entry id,
 * and they return a Boolean.
 */
package com.vk.superapp.api.internal.requests.identity

import com.vk.superapp.api.dto.identity.WebCity
import com.vk.superapp.api.dto.identity.WebIdentityAddress
import com.vk.superapp.api.dto.identity.WebIdentityCardData
import com.vk.superapp.api.dto.identity.WebIdentityEmail
import com.vk.superapp.api.dto.identity.WebIdentityLabel
import com.vk.superapp.api.dto.identity.WebIdentityPhone
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.isOkResponse
import com.vk.superapp.api.internal.requests.mapObjects
import com.vk.superapp.api.internal.requests.responseItems
import org.json.JSONArray
import org.json.JSONObject

/**
 * The label object is required, because getJSONObject throws when it is absent. A missing id or
 * name inside it falls back to 0 or an empty string.
 */
private fun label(json: JSONObject) = json.getJSONObject("label").let { WebIdentityLabel(it.optInt("id"), it.optString("name")) }
/**
 * id is required through getInt. Every other field uses an opt default, so a missing country_id or
 * city_id reads as 0.
 */
internal fun address(j: JSONObject) = WebIdentityAddress(j.getInt("id"), label(j), j.optString("specified_address"), j.optInt("country_id"), j.optInt("city_id"), j.optString("postal_code"))
internal fun email(j: JSONObject) = WebIdentityEmail(j.getInt("id"), label(j), j.optString("email"))
internal fun phone(j: JSONObject) = WebIdentityPhone(j.getInt("id"), label(j), j.optString("phone"))
/**
 * A missing list becomes an empty JSONArray, so a card with no phones still parses to an empty
 * phone list.
 */
internal fun parseCard(j: JSONObject) = WebIdentityCardData(
    (j.optJSONArray("phones") ?: JSONArray()).mapObjects(::phone),
    (j.optJSONArray("emails") ?: JSONArray()).mapObjects(::email),
    (j.optJSONArray("addresses") ?: JSONArray()).mapObjects(::address)
)

/** An identity request sending a label: its id, or its name when the user typed a new one. */
abstract class IdentityRequest<T>(method: String, label: WebIdentityLabel?) : WebApiRequest<T>(method) {
    init {
        // A null label, which the delete requests pass, adds neither label parameter.
        if (label != null) {
            // A positive id refers to an existing label. Any other id sends the name as a new
            // label: id 0 with name Work sends label_name=Work and no label_id.
            if (label.id > 0) param("label_id", label.id) else param("label_name", label.name)
        }
    }
}

class IdentityAddAddress(label: WebIdentityLabel, specifiedAddress: String, countryId: Int, cityId: Int, postalCode: String) :
    IdentityRequest<WebIdentityAddress>("identity.addAddress", label) {
    init {
        param("specified_address", specifiedAddress)
        param("country_id", countryId)
        param("city_id", cityId)
        param("postal_code", postalCode)
    }

    /**
     * The server's answer is the stored address, parsed with the same address parser that getCard
     * uses.
     */
    override fun parse(r: JSONObject) = address(r.getJSONObject("response"))
}

class IdentityEditAddress(id: Int, label: WebIdentityLabel, specifiedAddress: String, countryId: Int, cityId: Int, postalCode: String) :
    IdentityRequest<WebIdentityAddress>("identity.editAddress", label) {
    init {
        // The id picks the entry to change. The remaining fields match IdentityAddAddress, so both
        // requests build the address the same way.
        param("id", id)
        param("specified_address", specifiedAddress)
        param("country_id", countryId)
        param("city_id", cityId)
        param("postal_code", postalCode)
    }

    override fun parse(r: JSONObject) = address(r.getJSONObject("response"))
}

class IdentityAddEmail(label: WebIdentityLabel, email: String) : IdentityRequest<WebIdentityEmail>("identity.addEmail", label) {
    init {
        param("email", email)
    }

    override fun parse(r: JSONObject) = email(r.getJSONObject("response"))
}

class IdentityEditEmail(id: Int, label: WebIdentityLabel, email: String) : IdentityRequest<WebIdentityEmail>("identity.editEmail", label) {
    init {
        param("id", id)
        param("email", email)
    }

    override fun parse(r: JSONObject) = email(r.getJSONObject("response"))
}

class IdentityAddPhone(label: WebIdentityLabel, phone: String) : IdentityRequest<WebIdentityPhone>("identity.addPhone", label) {
    init {
        param("phone", phone)
    }

    override fun parse(r: JSONObject) = phone(r.getJSONObject("response"))
}

class IdentityEditPhone(id: Int, label: WebIdentityLabel, phone: String) : IdentityRequest<WebIdentityPhone>("identity.editPhone", label) {
    init {
        param("id", id)
        param("phone", phone)
    }

    override fun parse(r: JSONObject) = phone(r.getJSONObject("response"))
}

/**
 * Passes a null label so the base adds no label parameters, which leaves the id as the only thing
 * that identifies the entry.
 */
abstract class IdentityDelete(method: String, id: Int) : IdentityRequest<Boolean>(method, null) {
    init {
        param("id", id)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}

class IdentityDeleteAddress(id: Int) : IdentityDelete("identity.deleteAddress", id)
class IdentityDeleteEmail(id: Int) : IdentityDelete("identity.deleteEmail", id)
class IdentityDeletePhone(id: Int) : IdentityDelete("identity.deletePhone", id)

class IdentityGetCard : WebApiRequest<WebIdentityCardData>("identity.getCard") {
    /**
     * The response object goes straight to parseCard, which tolerates any of its three lists being
     * missing.
     */
    override fun parse(r: JSONObject) = parseCard(r.getJSONObject("response"))
}

class IdentityGetLabels(type: String) : WebApiRequest<List<WebIdentityLabel>>("identity.getLabels") {
    init {
        param("type", type)
    }

    /**
     * Each label requires an id but tolerates a missing name.
     */
    override fun parse(r: JSONObject) = r.responseItems().mapObjects { WebIdentityLabel(it.getInt("id"), it.optString("name")) }
}

class DatabaseGetCities(countryId: Int, query: String? = null) : WebApiRequest<List<WebCity>>("database.getCities") {
    init {
        param("country_id", countryId)
        // query defaults to null, so the cities of the country can be asked for without a search
        // string.
        param("q", query)
    }

    override fun parse(r: JSONObject) = r.responseItems().mapObjects { WebCity(it.getInt("id"), it.optString("title")) }
}
