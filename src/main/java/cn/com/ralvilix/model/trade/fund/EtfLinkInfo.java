/*
 * Plain holder of the link fields that CustomOrderTask copies into its order request.
 */
package cn.com.ralvilix.model.trade.fund;

public final class EtfLinkInfo {
    public String market;
    public String ofcode;
    public String linkMarket;
    public String secuMarket;
    public String linkSecuid;
}
