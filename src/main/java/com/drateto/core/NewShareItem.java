/*
 * Holds one row of new-share data as 18 String fields, with a getter and setter for each and a
 * toString for logging. Its fields overlap NewShareDetail by name, but the two classes are
 * separate and neither converts to the other, so moving data between them takes field-by-field
 * getter and setter calls. Where the detail class has issueSharePlan, this one has
 * cissueSharePlan. NewShareList carries these rows in its data list.
 */
package com.drateto.core;

import com.drateto.core.util.SseSerializable;

public class NewShareItem implements SseSerializable {
    /**
     * All values are raw strings that start null, and nothing parses or validates them. A price or
     * date is returned exactly as it was set, so a caller reading a number must handle null and
     * malformed text.
     */
    private String applyCode, secuabbr, tradingCode, issuePrice, peaIssue, succResultNoticeDate, capplyShare, allotrateon, listingDate, bookStartDateOn, issueShare, issueShareOn, capplyPrice, cissueSharePlan
            , issueShareOnPlan, capplyPricePlan, capplySharePlan, issuePricePlan;

    /**
     * Each getter returns the stored reference as is, and each setter below replaces it without
     * checks, so the last call to a setter wins and passing null clears the field.
     */
    public String getAllotrateon() {
        return allotrateon;
    }

    public String getApplyCode() {
        return applyCode;
    }

    public String getBookStartDateOn() {
        return bookStartDateOn;
    }

    public String getCapplyPrice() {
        return capplyPrice;
    }

    public String getCapplyPricePlan() {
        return capplyPricePlan;
    }

    public String getCapplyShare() {
        return capplyShare;
    }

    public String getCapplySharePlan() {
        return capplySharePlan;
    }

    public String getCissueSharePlan() {
        return cissueSharePlan;
    }

    public String getIssuePrice() {
        return issuePrice;
    }

    public String getIssuePricePlan() {
        return issuePricePlan;
    }

    public String getIssueShare() {
        return issueShare;
    }

    public String getIssueShareOn() {
        return issueShareOn;
    }

    public String getIssueShareOnPlan() {
        return issueShareOnPlan;
    }

    public String getListingDate() {
        return listingDate;
    }

    public String getPeaIssue() {
        return peaIssue;
    }

    public String getSecuabbr() {
        return secuabbr;
    }

    public String getSuccResultNoticeDate() {
        return succResultNoticeDate;
    }

    public String getTradingCode() {
        return tradingCode;
    }

    public void setAllotrateon(String allotrateon) {
        this.allotrateon = allotrateon;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public void setBookStartDateOn(String bookStartDateOn) {
        this.bookStartDateOn = bookStartDateOn;
    }

    public void setCapplyPrice(String capplyPrice) {
        this.capplyPrice = capplyPrice;
    }

    public void setCapplyPricePlan(String capplyPricePlan) {
        this.capplyPricePlan = capplyPricePlan;
    }

    public void setCapplyShare(String capplyShare) {
        this.capplyShare = capplyShare;
    }

    public void setCapplySharePlan(String capplySharePlan) {
        this.capplySharePlan = capplySharePlan;
    }

    public void setCissueSharePlan(String cissueSharePlan) {
        this.cissueSharePlan = cissueSharePlan;
    }

    public void setIssuePrice(String issuePrice) {
        this.issuePrice = issuePrice;
    }

    public void setIssuePricePlan(String issuePricePlan) {
        this.issuePricePlan = issuePricePlan;
    }

    public void setIssueShare(String issueShare) {
        this.issueShare = issueShare;
    }

    public void setIssueShareOn(String issueShareOn) {
        this.issueShareOn = issueShareOn;
    }

    public void setIssueShareOnPlan(String issueShareOnPlan) {
        this.issueShareOnPlan = issueShareOnPlan;
    }

    public void setListingDate(String listingDate) {
        this.listingDate = listingDate;
    }

    public void setPeaIssue(String peaIssue) {
        this.peaIssue = peaIssue;
    }

    public void setSecuabbr(String secuabbr) {
        this.secuabbr = secuabbr;
    }

    public void setSuccResultNoticeDate(String succResultNoticeDate) {
        this.succResultNoticeDate = succResultNoticeDate;
    }

    public void setTradingCode(String tradingCode) {
        this.tradingCode = tradingCode;
    }

    /**
     * Concatenates name='value' pairs starting with allotrateon rather than in declaration order,
     * and a null field prints as null inside the quotes. An item with only applyCode set to A1
     * therefore starts NewShareItem{allotrateon='null', applyCode='A1', and continues with
     * secuabbr='null'.
     */
    @Override
    public String toString() {
        return "NewShareItem{" +
                "allotrateon='" + allotrateon + '\'' +
                ", applyCode='" + applyCode + '\'' +
                ", secuabbr='" + secuabbr + '\'' +
                ", tradingCode='" + tradingCode + '\'' +
                ", issuePrice='" + issuePrice + '\'' +
                ", peaIssue='" + peaIssue + '\'' +
                ", succResultNoticeDate='" + succResultNoticeDate + '\'' +
                ", capplyShare='" + capplyShare + '\'' +
                ", listingDate='" + listingDate + '\'' +
                ", bookStartDateOn='" + bookStartDateOn + '\'' +
                ", issueShare='" + issueShare + '\'' +
                ", issueShareOn='" + issueShareOn + '\'' +
                ", capplyPrice='" + capplyPrice + '\'' +
                '}';
    }
}
