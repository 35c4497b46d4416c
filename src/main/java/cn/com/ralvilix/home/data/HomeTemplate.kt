/*
 * Keeps the home screen's module layout in stored preferences and turns it into a list of
 * ModuleLink entries. saveTemplateData writes the raw JSON text through savePrefs under a fixed
 * version and key pair, and loadModules reads it back with the same pair. When nothing is stored,
 * loadModules falls back to a built-in default list. Each JSON object's "ftype" and "attr" become
 * one link, and "moduleID" is only taken from stored data. getModuleId loads lazily, so moduleId
 * is only filled once a load has run.
 */
package cn.com.ralvilix.home.data

import cn.com.ralvilix.util.forEachJSONObject
import cn.com.ralvilix.util.pairsToJson
import cn.com.ralvilix.util.toJsonArray
import org.json.JSONArray
import org.json.JSONObject

class HomeTemplate : PrefHomeStore() {
    private var moduleId: String? = null

    /**
     * Calls loadModules only while modules is still null, so later saves are not picked up until
     * loadModules is called again.
     */
    fun getModuleId(): String? {
        if (modules == null) loadModules()
        return moduleId
    }

    var modules: ArrayList<ModuleLink>? = null
    fun saveTemplateData(data: String): Unit = savePrefs(templateVersionKey, "1", templateDataKey, data)

    /**
     * Replaces modules on every call. moduleId is only reassigned when stored content exists, so a
     * value from an earlier load survives a fallback to the defaults.
     */
    fun loadModules() {
        val contents = loadPref(templateVersionKey, "1", templateDataKey)
        val jaModules = if (contents == null || contents.isEmpty()) {
            defaultModules
        } else {
            // JSONObject throws JSONException on malformed stored text, and nothing here catches
            // it.
            val inner = JSONObject(contents)
            moduleId = inner.optString("moduleID")
            // optJSONArray yields null when "modules" is missing or not an array; the loop is then
            // skipped and modules becomes an empty list.
            inner.optJSONArray("modules")
        }
        val modLinks = arrayListOf<ModuleLink>()
        jaModules?.forEachJSONObject {
            val link = ModuleLink().apply {
                type = it.optString("ftype")
                // For default entries "attr" is a nested JSONObject, and optString returns its
                // JSON text, for example galaxyInfo's object holding moreCount 15 and its
                // moreClickUrl. Entries without "attr" get an empty string.
                linkUrl = it.optString("attr")
            }
            modLinks.add(link)
        }
        modules = modLinks
    }

    /**
     * Stored changes are ignored here; the new data only shows up after the next loadModules.
     */
    override fun onPrefChanged(oldData: String, newData: String) {}

    companion object {
        /**
         * Each attr object carries a "moreClickUrl" route string; only galaxyInfoAttr also sets
         * "moreCount".
         */
        private val zxgInfoAttr: JSONObject =
                pairsToJson("moreClickUrl" to "runtimepage:/{classname:'cn.com.ralvilix.webinfo.WebInfoActivity',param:{PageURL:'https://www.broker.example/web/inner/xinWen.html'}}")
        private val galaxySelectiveAttr: JSONObject =
                pairsToJson("moreClickUrl" to "runtimepage:/{classname:'cn.com.ralvilix.MainActivity', tag:[0x04000000, 0x20000000], param:{targetPage:'finance'}}")
        private val investHotAttr: JSONObject =
                pairsToJson("moreClickUrl" to "runtimepage:/{classname:'cn.com.ralvilix.webinfo.WebInfoActivity',param:{PageURL:'https://www.broker.example/web/inner/hotNews.html'}}")
        private val galaxyInfoAttr: JSONObject =
                pairsToJson("moreCount" to 15, "moreClickUrl" to "runtimepage:/{classname:'cn.com.ralvilix.webinfo.WebInfoActivity',param:{PageURL:'https://www.broker.example/web/inner/indexNews.html'}}")
        private val galaxyTalentAttr: JSONObject =
                pairsToJson("moreClickUrl" to "runtimepage:/{classname:'cn.com.ralvilix.talent.EliconsActivity'}")
        private val galaxyHeadlineAttr: JSONObject =
                pairsToJson("moreClickUrl" to "runtimepage:/{classname:'cn.com.ralvilix.webinfo.WebInfoActivity',param:{PageURL:'https://www.broker.example/web/inner/indexNews.html'}}")
        /**
         * Nine default modules in display order; four of them have no attr.
         */
        private val defaultModules: JSONArray = toJsonArray(
                pairsToJson("ftype" to "marketIndexHq"),
                pairsToJson("ftype" to "stockABehavior"),
                pairsToJson("ftype" to "galaxySelective", "attr" to galaxySelectiveAttr),
                pairsToJson("ftype" to "financialBanner"),
                pairsToJson("ftype" to "galaxyHeadline", "attr" to galaxyHeadlineAttr),
                pairsToJson("ftype" to "zxgInfo", "attr" to zxgInfoAttr),
                pairsToJson("ftype" to "galaxyTalent", "attr" to galaxyTalentAttr),
                pairsToJson("ftype" to "investHot", "attr" to investHotAttr),
                pairsToJson("ftype" to "galaxyInfo", "attr" to galaxyInfoAttr)
        )
        /**
         * Passed to both loadPref and savePrefs together with version "1", so reads and writes hit
         * the same entry.
         */
        private var templateVersionKey = "hometempletembversion"
        private var templateDataKey = "hometempletdata"
    }
}
