/*
 * Defines the node types that make up a parsed tree, all sharing the TreeNode marker interface.
 * BaseNode subclasses carry a child list, so they can nest other nodes, while ItemGroup,
 * ItemHolder and the parcelable records implement TreeNode directly and have no children.
 * ItemEntry, Attribute, Item and WeightedName are not nodes themselves; they only appear inside
 * the lists or fields of other types. PairData, TableData, WeightedName and KeyValue implement
 * Parcelable, so each one's parcel constructor must read fields in exactly the order its
 * writeToParcel writes them.
 */
package cn.com.ralvilix.assets.parser

import android.os.Parcel
import android.os.Parcelable

interface TreeNode {
    /**
     * The list's elements are copied into the inherited children list, so later adds or removes on
     * the passed list do not change this group.
     */
    class NodeGroup(list: List<TreeNode>) : BaseNode() {
        init {
            children.addAll(list)
        }
    }

    /**
     * Because this type does not extend BaseNode, it has no children; its content is one attribute
     * plus the entries list.
     */
    class ItemGroup : TreeNode {
        class ItemEntry {
            @JvmField var name: String = ""
            @JvmField var value: String = ""
            @JvmField var tip:String = ""
            @JvmField var note: String = ""
            @JvmField var remark: String = ""
            @JvmField var visible = true//默认可见
            /**
             * Like visible, this defaults to true, so an entry stays usable unless a parser turns
             * it off.
             */
            @JvmField var enabled = true
        }
        @JvmField var attribute:Attribute = Attribute()
        @JvmField val entries:MutableList<ItemEntry> = mutableListOf()
    }

    class ActionNode : BaseNode() {
        @JvmField var title: String = ""
        @JvmField var subtitle: String = ""
        @JvmField var detail: String = ""
        @JvmField var operation: String = ""
        @JvmField var extra: String = ""
    }

    /**
     * Carries one attribute, a list of attributes and, through BaseNode, child nodes as well.
     */
    class AttributeNode : BaseNode() {
        @JvmField var attribute:Attribute = Attribute()
        @JvmField var attributes: MutableList<Attribute> = mutableListOf()
    }

    class Attribute {
        @JvmField var name: String = ""
        @JvmField var value: String = ""
        @JvmField var label: String = ""
        @JvmField var tip:String = ""
    }

    class ToggleNode : BaseNode() {
        @JvmField var checked = false
        @JvmField var name: String = ""
        @JvmField var value: String = ""
        @JvmField var tip:String = ""
        @JvmField var title: String = ""
    }

    abstract class BaseNode : TreeNode {
        /**
         * The field is a val, so the list reference never changes; subclasses and NodeGroup only
         * add to this one list.
         */
        @JvmField val children:MutableList<TreeNode> = mutableListOf()
    }

    class ItemHolder : TreeNode {
        @JvmField var items:MutableList<Item> = mutableListOf()
    }

    /**
     * Item is reached only through ItemHolder.items; text is internal, so it is visible only
     * within this module.
     */
    class Item {
        @JvmField var code = ""
        @JvmField internal var text = ""
        @JvmField var desc = ""
    }

    /**
     * Parcel layout is code then text.
     */
    class PairData() : Parcelable, TreeNode {
        @JvmField var code:String = ""
        @JvmField var text:String = ""

        constructor(parcel: Parcel) : this() {
            code = parcel.readString()
            text = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(code)
            parcel.writeString(text)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR so Android can find the static CREATOR field it needs to
         * rebuild this type from a parcel.
         */
        companion object CREATOR : Parcelable.Creator<PairData> {
            override fun createFromParcel(parcel: Parcel): PairData {
                return PairData(parcel)
            }

            override fun newArray(size: Int): Array<PairData?> {
                return arrayOfNulls(size)
            }
        }
    }

    class TableData() : Parcelable, TreeNode {
        @JvmField var header = ""
        @JvmField var rows = arrayListOf<WeightedName>()
        @JvmField val groups = mutableListOf<ArrayList<String>>()

        /**
         * Reads header, then rows using WeightedName.CREATOR, then a count and that many string
         * lists, which mirrors writeToParcel; for example, groups [[a,b],[c]] is written as 2
         * followed by two lists, so this loop runs twice.
         */
        constructor(parcel: Parcel) : this() {
            header = parcel.readString()
            // readTypedList fills the existing rows list instead of replacing it.
            parcel.readTypedList(rows, WeightedName.CREATOR)
            val size = parcel.readInt()
            for (i in 0 until size){
                val line = arrayListOf<String>()
                parcel.readStringList(line)
                groups.add(line)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel){
                writeString(header)
                writeTypedList(rows)
                // The count goes before the lists so that the reader knows how many lists to read
                // back.
                writeInt(groups.size)
                groups.forEach {
                    writeStringList(it)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TableData> {
            override fun createFromParcel(parcel: Parcel): TableData {
                return TableData(parcel)
            }

            override fun newArray(size: Int): Array<TableData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Weight defaults to 1.0f, and the parcel layout is name then weight.
     */
    class WeightedName() : Parcelable {
        @JvmField var name = ""
        @JvmField var weight = 1.0f

        constructor(parcel: Parcel) : this() {
            name = parcel.readString()
            weight = parcel.readFloat()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(name)
                writeFloat(weight)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<WeightedName> {
            override fun createFromParcel(parcel: Parcel): WeightedName {
                return WeightedName(parcel)
            }

            override fun newArray(size: Int): Array<WeightedName?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Parcel layout is name, value, label; the reader in the constructor follows the same order.
     */
    class KeyValue() : Parcelable, TreeNode {
        @JvmField var name: String = ""
        @JvmField var value: String = ""
        @JvmField var label: String = ""

        constructor(parcel: Parcel) : this() {
            name = parcel.readString()
            value = parcel.readString()
            label = parcel.readString()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(name)
                writeString(value)
                writeString(label)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<KeyValue> {
            override fun createFromParcel(parcel: Parcel): KeyValue {
                return KeyValue(parcel)
            }

            override fun newArray(size: Int): Array<KeyValue?> {
                return arrayOfNulls(size)
            }
        }
    }
}
