/*
 * Turns a contact card field key such as "skype" or "vk" into a localized title through a fixed
 * table of string resources.
 */
package ru.pelraro.ui.addressbook.card

import android.content.Context

import com.my.mail.R

class ContactCardTitles {
    /**
     * Keys must match exactly as written here; the website title, for example, sits under "wwww".
     */
    private val titleResources = mapOf(
        "other" to R.string.contact_card_title_other,
        "mra" to R.string.contact_card_title_mra,
        "icq" to R.string.contact_card_title_icq,
        "skype" to R.string.contact_card_title_skype,
        "gtalk" to R.string.contact_card_title_gtalk,
        "vk" to R.string.contact_card_title_vk,
        "ok" to R.string.contact_card_title_ok,
        "fb" to R.string.contact_card_title_fb,
        "twitter" to R.string.contact_card_title_twitter,
        "lj" to R.string.contact_card_title_lj,
        "linkedin" to R.string.contact_card_title_linkedin,
        "moikrug" to R.string.contact_card_title_moikrug,
        "wwww" to R.string.contact_card_title_website,
        "jabber" to R.string.contact_card_title_jabber,
        "my" to R.string.contact_card_title_my,
        "flickr" to R.string.contact_card_title_flickr,
        "myspace" to R.string.contact_card_title_myspace,
        "sinaweibo" to R.string.contact_card_title_sinaweibo,
        "applegamecenter" to R.string.contact_card_title_applegamecenter,
        "yahoo" to R.string.contact_card_title_yahoo,
        "msn" to R.string.contact_card_title_msn,
        "aim" to R.string.contact_card_title_aim,
        "qq" to R.string.contact_card_title_qq,
        "gadugadu" to R.string.contact_card_title_gadugadu
    )

    /**
     * A null key or a key missing from the table gives null, with no fallback to the "other"
     * title. Matching is case-sensitive, so "Skype" gives null.
     */
    fun resolveTitle(context: Context, key: String?): String? = titleResources[key]?.let {
        context.getString(it)
    }
}
