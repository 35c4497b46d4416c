/*
 * Plain holder for five text fields ranked primary to quinary.
 */
package cn.com.ralvilix.supermarket.fund;

public final class FundTexts {
    public String primaryText;
    public String secondaryText;
    public String tertiaryText;
    public String quaternaryText;
    public String quinaryText;
}
