/*
 * Loads the games main page in one round trip by sending a VKScript program to the execute method.
 * The script lists the html5 app sections and fetches up to ten catalog items for each section and
 * for the featured filter, then returns them together. parse turns sectionsGames into AppsSection
 * entries and the featured items into the popular games list of the GamesPage.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.dto.app.AppsSection
import com.vk.superapp.api.dto.app.GamesPage
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

class AppsGetGamesMainPage : WebApiRequest<GamesPage>(apiMethod = METHOD) {

    override fun parse(r: JSONObject): GamesPage {
        val sections =  arrayListOf<AppsSection>()
        val popularGames =  arrayListOf<WebApiApplication>()
        val response = r.getJSONObject("response")

        //get sections with games
        val sectionsGs = response.getJSONArray("sectionsGames")
        for (i in 0 until sectionsGs.length()) {
            val item = sectionsGs.getJSONObject(i)
            // Sections keep the order produced by the script, which follows the server's section
            // list.
            sections.add(AppsSection.parse(item))
        }

        //get games from Popular block
        val featured = response.getJSONObject("featured")
        // featured is a catalog response, so its games sit under items; a missing key throws
        // JSONException.
        val jArray = featured.getJSONArray("items")
        if (jArray != null) {
            for (i in 0 until jArray.length()) {
                val item = jArray.getJSONObject(i)
                popularGames.add(WebApiApplication.CREATOR.parse(item))
            }
        }

        return GamesPage(sections = sections, popularGames = popularGames)
    }

    companion object {

        private const val METHOD = "execute"

        /**
         * This server-side script removes each item's description and wraps the items of a section
         * with its id, name, catalog total and a list_simple view type, which is the shape
         * AppsSection.parse receives. The result also carries the raw sections list, which parse
         * does not read.
         */
        private val executeCode = """var sections = API.apps.getSections({
        platform: "html5"
});

var catalogFeatured = API.apps.getCatalog({
        platform: "html5",
        return_friends: 0,
        filter: "featured",
        count: 10
});

var sectionIds = sections.items@.id;
var sectionNames = sections.items@.name;
var sectionsCount = sectionIds.length;
var it = 0;
var sectionsGames = [];
while (it < sectionsCount) {
    var sectionId = sectionIds[it];
    var catalog = API.apps.getCatalog({
            section_id: sectionId,
            platform: "html5",
            count: 10,
            return_friends: 0});
    var catalogLength = catalog.items.length;
    var games = [];
    var it2 = 0;
    while (it2 < catalogLength) {
        var x = catalog.items[it2];
        delete x.description;
        games.push(x);
        it2 = it2 + 1;
    }
    var sectionGames = {
        id: sectionId,
        title: sectionNames[it],
        count: catalog.count,
        view_type: "list_simple",
        items: games
    };
    sectionsGames.push(sectionGames);
    it = it + 1;
}

var result = {
        sections: sections,
        sectionsGames: sectionsGames,
        featured: catalogFeatured
};
return result;""".trimIndent()
    }

    /**
     * Runs after the companion is initialized, so executeCode is already built when the param is
     * set.
     */
    init {
        param("code", executeCode)
    }
}
