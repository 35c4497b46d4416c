/*
 * Reports home-page element clicks to analytics as "homepage_Element_Click" events. Both public
 * overloads funnel into one private builder that turns the arguments into a string map. The first
 * overload takes the page template ID, floor number and floor name from a StringTriple. The second
 * takes floor fields directly and sends no template ID, element type or extend fields.
 */
package cn.com.ralvilix.home

import cn.com.ralvilix.uac.reportEvent

object HomeClickTracker {
    @JvmStatic
    @JvmOverloads
    fun reportClick(funcInfo:StringTriple?,
                    businessName:String,
                    blockNum:String,
                    blockName:String,
                    screenNum:String?,
                    rowNum:String?,
                    colNum:String?,
                    elementName:String,
                    elementType:String? = null,
                    extendField1:String? = null,
                    extendField2:String? = null) {
       // A null funcInfo drops the click with no event sent, so callers need no null check of
       // their own.
       if(funcInfo==null) return
       // The triple's key, value and extra become pageTemplateID, floorNum and floorName.
       sendClickEvent(
           pageTemplateID = funcInfo.key,
           floorNum = funcInfo.value,
           floorName = funcInfo.extra,
           businessName = businessName,
           blockNum = blockNum,
           blockName = blockName,
           screenNum = screenNum,
           rowNum = rowNum,
           colNum = colNum,
           elementName = elementName,
           elementType = elementType,
           extendField1 = extendField1,
           extendField2 = extendField2)
    }

    /**
     * Use this overload when no page template applies; the "pageTemplateID" key is then left out
     * of the event.
     */
    @JvmStatic
    fun reportClick(floorNum:String,
                    floorName:String,
                    businessName:String,
                    blockNum:String,
                    blockName:String,
                    screenNum:String?,
                    rowNum:String?,
                    colNum:String?,
                    elementName:String) {
        sendClickEvent(
            pageTemplateID = null,
            floorNum = floorNum,
            floorName = floorName,
            businessName = businessName,
            blockNum = blockNum,
            blockName = blockName,
            screenNum = screenNum,
            rowNum = rowNum,
            colNum = colNum,
            elementName = elementName,
            elementType = null,
            extendField1 = null,
            extendField2 = null)
    }

    private fun sendClickEvent(pageTemplateID: String?,
                               floorNum:String,
                               floorName:String,
                               businessName:String,
                               blockNum:String,
                               blockName:String,
                               screenNum:String?,
                               rowNum:String?,
                               colNum:String?,
                               elementName:String,
                               elementType:String?,
                               extendField1:String?,
                               extendField2:String?){
        // Required fields are always written. Each nullable field is added only when non-null, so
        // a missing value is an absent key rather than an empty string.
        val map = HashMap<String,String>()
        if(pageTemplateID != null)map["pageTemplateID"] = pageTemplateID
        map["floorNum"] = floorNum
        map["floorName"] = floorName
        // businessName is reported under the key "businessFloor", not "businessName".
        map["businessFloor"] = businessName
        map["blockNum"] = blockNum
        map["blockName"] = blockName
        if(screenNum != null)map["screenNum"] = screenNum
        if(rowNum != null)map["rowNum"] = rowNum
        if(colNum != null)map["colNum"] = colNum
        map["elementName"] = elementName
        if(elementType!=null)map["elementType"] = elementType
        if(extendField1 != null)map["extendField1"] = extendField1
        if(extendField2 != null)map["extendField2"] = extendField2
        // Every click goes out under this single event name; the map's keys tell clicks apart.
        reportEvent("homepage_Element_Click",map)
    }
}
