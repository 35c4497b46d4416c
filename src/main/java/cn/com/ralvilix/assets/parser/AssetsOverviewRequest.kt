/*
 * Requests an asset overview through AssetRequester and turns the reply into a tree of TreeNode
 * objects for an AssetsOverviewListener. onData takes the first record table and reads two JSON
 * strings from it, a data document and a template. It then walks the data's FirstClassSum object
 * and its SecondClassSum array. For each data object, parseNode finds the template entry under the
 * object's SubjectCode and dispatches on its "attribute" to a builder, which may recurse through
 * parseNodes. A bookmark map travels through that recursion so values stored by one node can be
 * read by later ones.
 */
package cn.com.ralvilix.assets.parser

import cn.com.ralvilix.assets.parser.TreeNode.ActionNode
import cn.com.ralvilix.assets.parser.TreeNode.Attribute
import cn.com.ralvilix.assets.parser.TreeNode.AttributeNode
import cn.com.ralvilix.assets.parser.TreeNode.Item
import cn.com.ralvilix.assets.parser.TreeNode.ItemGroup.ItemEntry
import cn.com.ralvilix.assets.parser.TreeNode.ItemHolder
import cn.com.ralvilix.assets.parser.TreeNode.KeyValue
import cn.com.ralvilix.assets.parser.TreeNode.NodeGroup
import cn.com.ralvilix.assets.parser.TreeNode.PairData
import cn.com.ralvilix.assets.parser.TreeNode.TableData
import cn.com.ralvilix.assets.parser.TreeNode.ToggleNode
import cn.com.ralvilix.assets.parser.TreeNode.WeightedName
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable
import com.talvirex.log.Log2
import org.json.JSONArray
import org.json.JSONObject

class AssetsOverviewRequest(private val listener: AssetsOverviewListener) : ResponseCallback {

    fun sendRequest(tradeFixedParam: String) {
        // The class's simple name is the request tag, and this object is passed as the response
        // callback.
        AssetRequester.send(javaClass.simpleName, "$tradeFixedParam", this)
    }

    override fun onError(tag: String, error: ErrorKind) {
        listener.showNetError()
    }

    override fun onData(tag: String, records: Array<out RecordTable>) {
        val table: RecordTable
        // An empty records array makes records[0] throw, and this is reported as showError with an
        // empty message.
        try {
            table = records[0]
        } catch (e: Exception) {
            listener.showError("")
            return
        }
        if (table.isError) {
            listener.showError(table.errMsg)
            return
        }

        // A table with no rows counts as an error, while an empty data or template string below
        // yields an empty, successful item list.
        if (table.rowCount == 0) {
            listener.showError("")
            return
        }

        val json = table.getString("custassetoverallview")
        val template = table.getString("templet")
        if (json.isEmpty() || template.isEmpty()) {
            listener.showItems(ArrayList<TreeNode>())
            return
        }
        // Any JSON failure, including a missing FirstClassSum or SecondClassSum, ends in
        // showError(""). The two parses get separate bookmark maps, so a "ref:" under
        // SecondClassSum cannot see values stored while parsing FirstClassSum.
        try {
            val jsonObject = JSONObject(json)
            val templateObject = JSONObject(template)
            val firstClassSum = jsonObject.getJSONObject("FirstClassSum")
            val secondClassSum = jsonObject.getJSONArray("SecondClassSum")
            val one = parseNode(firstClassSum, templateObject, LinkedHashMap())
            val another = parseNodes(secondClassSum, templateObject, LinkedHashMap())
            val result = ArrayList<TreeNode>()
            // The FirstClassSum node, when its template matches, comes first, followed by the
            // SecondClassSum elements that produced nodes.
            if (one != null)
                result.add(one)
            result.addAll(another)
            listener.showItems(result)
        } catch (e: Exception) {
            javaClass.simpleName
            Log2.warnDetail()
            javaClass.simpleName
            Log2.warn()
            javaClass.simpleName
            Log2.warn()
            listener.showError("")
        }


    }

    /**
     * Elements that are not objects, or for which parseNode returns null, are dropped, so the
     * result can be shorter than the array; every element shares the same bookmark.
     */
    private fun parseNodes(array: JSONArray, template: JSONObject, bookmark: MutableMap<String, String>): List<TreeNode> {
        val results = ArrayList<TreeNode>()
        array.forEachObject {
            val node = parseNode(it, template, bookmark)
            if (node != null)
                results.add(node)
        }
        return results
    }

    // The template entry keyed by the object's subject code decides how the object is parsed
    private fun parseNode(obj: JSONObject, template: JSONObject, bookmark: MutableMap<String, String>): TreeNode? {
        // A data object whose SubjectCode has no template entry yields null, and the caller skips
        // it.
        val templateObj = template.getObject(obj.getStringOrEmpty("SubjectCode"))
                ?: return null

        // Values stored here can be referenced later through "ref:<key>"
        val store = templateObj.optJSONObject("store")
        if (store != null) {
            // Each store entry maps a bookmark key to field names in this data object; their
            // values are appended in order and saved under the key, replacing any earlier value.
            // Stores run before the node is built, so its children and later nodes can resolve
            // "ref:" to them.
            val it = store.keys()
            while (it.hasNext()) {
                val key = it.next()
                val value = store.getStringOrEmpty(key)
                var refValue = ""
                value.split(*charArrayOf())
                        .forEach {
                            refValue += obj.getStringOrEmpty(it)
                        }
                bookmark[key] = refValue
            }
        }

        // An unknown or missing attribute falls through to return null.
        when (templateObj.getStringOrEmpty("attribute")) {
            "topitem" -> {
                val node = ActionNode()
                // The template's "first" and "second" entries name the data fields to read: title
                // and detail are data values, while subtitle is the template's literal "name".
                node.title = obj.getStringOrEmpty(templateObj.getObject("first")?.getStringOrEmpty("value") ?: "")
                node.subtitle = templateObj.getObject("second")?.getStringOrEmpty("name") ?: ""
                node.detail = obj.getStringOrEmpty(templateObj.getObject("second")?.getStringOrEmpty("value") ?: "")
                node.operation = templateObj.getStringOrEmpty("operation")
                node.extra = obj.getStringOrEmpty(templateObj.getStringOrEmpty("operationdata"))
                // With no "data" array the node is returned without children; otherwise each
                // element is parsed recursively into its children.
                node.children.addAll(parseNodes(obj.getArray(templateObj.getStringOrEmpty("data")) ?: return node, template, bookmark))
                return node
            }
            "sumlist" -> return parseSumList(obj, templateObj, template, bookmark)
            "pie" -> return parsePieChart(obj, template)
            "list" -> return parseList(obj, templateObj)
            "lineitem" -> {
                val node = PairData()
                node.code = obj.getStringOrEmpty(templateObj.getStringOrEmpty("value1"))
                // Only the first element of the "data" array is read, and text is left unset when
                // that array or its first object is missing.
                val lineObj = obj.getArray(templateObj.getStringOrEmpty("data"))
                        ?.getObjectAt(0)
                if (lineObj != null)
                    node.text = lineObj.getStringOrEmpty(templateObj.getStringOrEmpty("value2"))
                return node
            }
            "pagecontainer" -> {
                // A missing "data" array drops the whole container, whereas topitem keeps its
                // node.
                val group = NodeGroup(parseNodes(obj.getArray(templateObj.getStringOrEmpty("data")) ?: return null, template, bookmark))
                return group
            }
            "dropdownlist" -> {
                return parseDropDownList(obj, templateObj)
            }
        }
        return null
    }

    /**
     * Column titles and weights come from the template's "second" array, and rows come from the
     * data array named by "data". refs holds each column's field name in title order, so every row
     * group has one cell per column.
     */
    private fun parseList(obj: JSONObject, template: JSONObject): TreeNode {
        val header = template.getObject("first")?.getStringOrEmpty("value")
        val node = TableData()
        node.header = obj.getStringOrEmpty(header ?: "")

        val titleArray = template.getArray("second") ?: return node
        val refs = ArrayList<String>()
        titleArray.forEachObject {
            val title = WeightedName()
            title.name = it.getStringOrEmpty("name")
            // A missing weight reads as NaN from optDouble and stays NaN as a float.
            title.weight = it.optDouble("weight").toFloat()
            node.rows.add(title)
            refs.add(it.getStringOrEmpty("value"))
        }
        (obj.getArray(template.getStringOrEmpty("data")) ?: return node)
                .forEachObject { row ->
                    val group = ArrayList<String>()
                    refs.forEach {
                        // A ref such as "a|b" joins several fields: row {"a":"1","b":"2"} gives
                        // "1|2", and a missing "b" gives "1|", since missing fields read as empty.
                        if (it.contains('|')) {
                            val segments = it.split('|')
                            val sb = StringBuilder()
                            segments.forEach { segment ->
                                sb.append(row.getStringOrEmpty(segment))
                                sb.append('|')
                            }
                            // Drops the separator appended after the last segment.
                            sb.deleteCharAt(sb.length - 1)
                            group.add(sb.toString())
                        } else {
                            group.add(row.getStringOrEmpty(it))
                        }
                    }
                    node.groups.add(group)
                }
        return node
    }

    private fun parseDropDownList(obj: JSONObject, template: JSONObject): TreeNode {
        // Each object in the data array becomes one Item, whose code, text and desc come from the
        // fields the template names in value1, value2 and value3.
        val node = ItemHolder()
        val codeRef = template.getStringOrEmpty("value1")
        val textRef = template.getStringOrEmpty("value2")
        val descRef = template.getStringOrEmpty("value3")
        (obj.getArray(template.getStringOrEmpty("data")) ?: return node)
                .forEachObject {
                    val item = Item()
                    item.code = it.getStringOrEmpty(codeRef)
                    item.text = it.getStringOrEmpty(textRef)
                    item.desc = it.getStringOrEmpty(descRef)
                    node.items.add(item)
                }
        return node
    }

    private fun parsePieChart(obj: JSONObject, template: JSONObject): TreeNode.ItemGroup? {
        // The entry is looked up again in the full template map by SubjectCode, so it is the same
        // one parseNode dispatched on.
        val templateObj = template.getObject(obj.getStringOrEmpty("SubjectCode"))
                ?: return null
        val pie = TreeNode.ItemGroup()
        // Without a "first" entry no pie is produced, while a missing "second" array returns a pie
        // with no entries.
        pie.attribute = parseField(obj, templateObj.getObject("first") ?: return null)
        val entries = templateObj.getArray("second") ?: return pie
        entries.forEachObject {
            val entry = ItemEntry()
            // The entry is added before its fields are filled. Name and color are template
            // literals, while value and remark are read from the data fields named by "value" and
            // "percentage".
            pie.entries.add(entry)
            entry.name = it.getStringOrEmpty("name")
            entry.value = obj.getStringOrEmpty(it.getStringOrEmpty("value"))
            entry.tip = it.optString("note") ?: ""
            entry.note = it.getStringOrEmpty("color")
            entry.remark = obj.getStringOrEmpty(it.getStringOrEmpty("percentage"))
            // Only an explicit "0" turns these flags off; a missing key reads as "" and leaves
            // them true.
            entry.visible = it.getStringOrEmpty("iscompute") != "0"
            entry.enabled = it.getStringOrEmpty("isshowpercentage") != "0"
        }
        return pie
    }

    private fun parseSumList(obj: JSONObject, templateObj: JSONObject, template: JSONObject, bookmark: MutableMap<String, String>): TreeNode? {
        // The summary node takes its main attribute from "first" and extra attributes from
        // "first_addon", and gets one ToggleNode for each "second" entry whose "pnode" names a
        // sub-object of the data.
        val root = AttributeNode()

        root.attribute = parseField(obj, templateObj.getObject("first") ?: return null)

        val addonArray = templateObj.optJSONArray("first_addon")
        if (addonArray != null) {
            addonArray.forEachObject {
                root.attributes.add(parseField(obj, it))
            }
        }

        // One KeyValue instance is built here and may be inserted into several ToggleNodes below.
        // If "acct" is absent it keeps its default fields but can still be inserted.
        val toggleTemplate = templateObj.getObject("acct")
        val toggle = KeyValue()
        if (toggleTemplate != null) {
            toggle.name = toggleTemplate.getStringOrEmpty("name")
            var value = toggleTemplate.getStringOrEmpty("value")
            // A value such as "ref:acct" is resolved from the bookmark entry "acct", written
            // earlier by some template "store", and an unknown key gives "". Any other value names
            // a field of this data object.
            if (value.startsWith("ref:"))
                value = bookmark[value.substring(4)] ?: ""
            else
                value = obj.getStringOrEmpty(value)
            toggle.value = value
            toggleTemplate.getStringOrEmpty("adddes").split(*charArrayOf())
                    .forEach {
                        toggle.label += obj.getStringOrEmpty(it)
                    }
        }

        val array = templateObj.getArray("second") ?: return root

        array.forEachObject {
            // An entry whose "pnode" sub-object is missing adds nothing to the tree.
            val subObject = obj.getObject(it.getStringOrEmpty("pnode")) ?: return@forEachObject
            val toggleNode = ToggleNode()
            root.children.add(toggleNode)
            toggleNode.name = it.getStringOrEmpty("name")
            toggleNode.value = subObject.getStringOrEmpty(it.getStringOrEmpty("value"))
            toggleNode.tip = it.optString("note") ?: ""
            toggleNode.checked = it.optBoolean("dropdown")
            toggleNode.title = it.optString("title") ?: ""
            // Without the "cnode" array the ToggleNode stays in the tree with no children.
            val child = subObject.optJSONArray(it.optString("cnode") ?: "")
                    ?: return@forEachObject
            val details = parseNodes(child, template, bookmark)
            // A "dropdown" entry gets only the parsed details; otherwise the shared toggle is
            // placed ahead of them, and only when there is at least one detail.
            if (toggleNode.checked)
                toggleNode.children.addAll(details)
            else if (details.isNotEmpty()) {
                toggleNode.children.add(toggle)
                toggleNode.children.addAll(details)
            }
        }
        return root
    }

    private fun parseField(obj: JSONObject, desc: JSONObject): Attribute {
        // The value comes from the data field the descriptor names, and the label appends the data
        // values of each field produced by splitting "adddes", so a missing field adds nothing.
        val root = Attribute()
        root.name = desc.getStringOrEmpty("name")
        root.value = obj.getStringOrEmpty(desc.getStringOrEmpty("value"))
        desc.getStringOrEmpty("adddes")
            .split(*charArrayOf())
            .forEach {
                root.label += obj.getStringOrEmpty(it)
            }
        root.tip = desc.optString("note") ?: ""
        return root
    }

    companion object {
        private fun JSONObject.getStringOrEmpty(key: String): String {
            // Missing keys are logged and read as "", so the builders treat absent data as empty
            // text instead of failing.
            val value = optString(key, null)
            if (value == null) {
                javaClass.simpleName
                StringBuilder("No String for ").append(key).append('\n').append(this)
                Log2.info()
                return ""
            }
            return value
        }

        private fun JSONObject.getObject(key: String): JSONObject? {
            // Returns null both when the key is absent and when its value is not a JSON object;
            // callers decide whether that drops the node or just skips a part.
            val value = optJSONObject(key)
            if (value == null) {
                javaClass.simpleName
                StringBuilder("No JSONObject for ").append(key).append("\n").append(toString())
                Log2.info()
            }
            return value
        }

        private fun JSONObject.getArray(key: String): JSONArray? {
            val value = optJSONArray(key)
            if (value == null) {
                javaClass.simpleName
                StringBuilder("No JSONArray for ").append(key).append("\n").append(toString())
                Log2.info()
            }
            return value
        }

        private fun JSONArray.getObjectAt(index: Int): JSONObject? {
            val value = optJSONObject(index)
            if (value == null) {
                javaClass.simpleName
                StringBuilder("No JSONObject for index ").append(index).append("\n").append(toString())
                Log2.info()
            }
            return value
        }

        private fun JSONArray.forEachObject(action: (obj: JSONObject) -> Unit) {
            // Elements that are not objects are skipped, so the action sees only JSONObjects, in
            // index order.
            for (index in 0 until length()) {
                val obj = getObjectAt(index) ?: continue
                action(obj)
            }
        }
    }

    /**
     * Receives the outcome of a request; showItems may get an empty list when the data or template
     * text is empty.
     */
    interface AssetsOverviewListener {
        fun showNetError()
        fun showError(message: String)
        fun showItems(items: List<TreeNode>)
    }

}
