/*
 * Holds search results in three lists (stocks, products and product details), which listByType
 * picks by a type code, and fills the detail list from a record table. StockItem is serializable
 * so it can be stored as JSON. ProductItem and ProductDetailItem are plain mutable holders.
 */
package cn.com.ralvilix.search.model

import com.talvirex.table.RecordTable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

class SearchProductEntity {

   @JvmField val stockItems = ArrayList<StockItem>()
   @JvmField val productItems = ArrayList<ProductItem>()
   @JvmField val detailItems = ArrayList<ProductDetailItem>()

   /**
    * "1" gives stocks, "2" products and "3" details, and any other code, such as "4", gives null;
    * the live list itself is returned, so changes through it show here.
    */
   fun listByType(type: String): ArrayList<*>? {
      return when (type) {
         "1" -> {
            stockItems
         }
         "2" -> {
            productItems
         }
         "3" -> {
            detailItems
         }
         else -> null
      }
   }

   /**
    * Replaces the detail list with one item per row, walking from the first row until past the
    * last, so an empty table leaves the list empty and rs ends positioned after its last row.
    */
   fun loadDetails(rs: RecordTable) {
      detailItems.clear()
      rs.moveFirst()
      while (!rs.isAfterLast) {
         val detail = SearchProductEntity.ProductDetailItem()
         detail.name = rs.getString("name")
         detail.code = rs.getString("code")
         detail.dispClass = rs.getString("dispclass")
         detail.saleSys = rs.getString("salesys")
         detail.rightToken = rs.getString("righttoken")
         detail.prdRename = rs.getString("prdrename")
         detail.title = rs.getString("title")
         detail.rate = rs.getString("rate")

         detailItems.add(detail)
         rs.moveNext()
      }
   }

   // Only name, code, exchid and classid are persisted; the rest is runtime state.
   @Serializable
   class StockItem(
      @JvmField val name: String,
      @JvmField val code: String,
      @JvmField @SerialName("exchid") val exchangeId: String,
      @JvmField @SerialName("classid") val classId: String
   ) {
      /**
       * After decoding, these fields hold their defaults (0.0, null, 0) until set at runtime.
       */
      @Transient
      @JvmField var latestPrice: Double = 0.0
      @Transient
      @JvmField var changeRatio: Double = 0.0
      @Transient
      @JvmField var marketTag: String? = null
      @Transient
      @JvmField var precision: Int = 0
      @Transient
      @JvmField var tag: String? = null
   }

   class ProductItem {
      @JvmField var dispClass: String? = null
      @JvmField var saleSys: String? = null
      @JvmField var extraText: String? = null
      @JvmField var extraLabel: String? = null
      @JvmField var extraValue: String? = null
      @JvmField var netDate: String? = null
      @JvmField var netValue: String? = null
      @JvmField var changeRatio: String? = null

      @JvmField var code: String? = null
      @JvmField var name: String? = null
   }

   class ProductDetailItem {
      @JvmField var dispClass: String? = null
      @JvmField var saleSys: String? = null
      @JvmField var rightToken: String? = null
      @JvmField var prdRename: String? = null
      @JvmField var rate: String? = null

      @JvmField var code: String? = null
      @JvmField var name: String? = null
      @JvmField var title: String? = null
   }
}
