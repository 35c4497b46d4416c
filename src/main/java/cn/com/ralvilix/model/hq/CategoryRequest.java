/*
 * Builds the stock-list query for one category, keeping the parent list request and replacing its
 * market part with a class-and-market pair.
 */
package cn.com.ralvilix.model.hq;

public final class CategoryRequest extends StockListRequest {

    private String categoryCode;

    public CategoryRequest(QuoteField sortField, SortDirection dir, QuoteField[] fields, String market, String product, String categoryCode) {
        super(sortField, dir, fields, market, product);
        this.categoryCode = categoryCode;
    }

    @Override
    protected String buildMarketParams() {
        // categoryCode goes in as given, so a null code puts the text "null" into the query.
        return "&class=" + categoryCode + "&market=" + market;
    }

}
