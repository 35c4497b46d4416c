package cn.com.ralvilix.search.model

import com.talvirex.table.RecordTable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

class SearchProductEntity {

   val stockItems = ArrayList<StockItem>()
   val productItems = ArrayList<ProductItem>()
   val detailItems = ArrayList<ProductDetailItem>()

   /**
    * Type "1" gives stocks, "2" products and "3" details, and any other value gives null. The
    * lists returned are the live ones, not copies.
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

   fun loadDetails(rs: RecordTable) {
      // Earlier details are replaced, and an empty table leaves the list empty.
      detailItems.clear()
      // All rows are read starting from the first, whatever the table's current position.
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
      val name: String,
      val code: String,
      @SerialName("exchid") val exchangeId: String,
      @SerialName("classid") val classId: String
   ) {
      /**
       * These fields are left out of the JSON, so after loading they hold their defaults.
       */
      @Transient
      var latestPrice: Double = 0.0
      @Transient
      var changeRatio: Double = 0.0
      @Transient
      var marketTag: String? = null
      @Transient
      var precision: Int = 0
      @Transient
      var tag: String? = null
   }

   class ProductItem {
      var dispClass: String? = null
      var saleSys: String? = null
      var extraText: String? = null
      var extraLabel: String? = null
      var extraValue: String? = null

      var code: String? = null
      var name: String? = null
   }

   class ProductDetailItem {
      var dispClass: String? = null
      var saleSys: String? = null
      var rightToken: String? = null
      var prdRename: String? = null
      var rate: String? = null

      var code: String? = null
      var name: String? = null
      var title: String? = null
   }
}
