/*
 * Holds one new-share record as 26 String fields, each reachable through a plain getter and setter
 * pair, plus a toString for readable output. Values such as prices, share counts, dates and raise
 * amounts stay as raw strings. Nothing here parses them, checks their format or keeps related
 * fields consistent with each other. A new instance has every field null, setters may be called in
 * any order, and the class is marked SseSerializable.
 */
package com.drateto.core;

import com.drateto.core.util.SseSerializable;

public class NewShareDetail implements SseSerializable {
    /**
     * Fields are kept as text, so whatever string a caller supplies, including an empty string or
     * null, is stored and returned unchanged, and any numeric or date handling must happen in the
     * caller. Names such as boradName and allotrateon are also used in the accessor names and the
     * toString labels, so renaming a field means renaming its getter, its setter and its label
     * together.
     */
    private String applyCode, secuabbr, tradingCode, issuePrice, peaIssue, succResultNoticeDate, capplyShare, allotrateon, listingDate, bookStartDateOn, issueSharePlan, issueShareOnPlan
            , issueShare, issueShareOn, capplyPrice, boradName, comProfile, refundDateOn, issueAllotnOn, businessScope, leadUnderwriter, issuePricePlan, capplyPricePlan, capplySharePlan, newTotRaiseAmt, newNetRaiseAmt;

    /**
     * Getters return the field reference directly with no copying or defaulting. Each returns
     * exactly the last value passed to its setter, or null if that setter was never called, so a
     * caller that needs a number must parse the string and handle null or malformed text itself.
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

    public String getBoradName() {
        return boradName;
    }

    public String getBusinessScope() {
        return businessScope;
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

    public String getComProfile() {
        return comProfile;
    }

    public String getIssueAllotnOn() {
        return issueAllotnOn;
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

    public String getIssueSharePlan() {
        return issueSharePlan;
    }

    public String getLeadUnderwriter() {
        return leadUnderwriter;
    }

    public String getListingDate() {
        return listingDate;
    }

    public String getNewNetRaiseAmt() {
        return newNetRaiseAmt;
    }

    public String getNewTotRaiseAmt() {
        return newTotRaiseAmt;
    }

    public String getPeaIssue() {
        return peaIssue;
    }

    public String getRefundDateOn() {
        return refundDateOn;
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

    /**
     * Setters overwrite the field with no validation and no null check, so a second call replaces
     * the first value and passing null returns the field to its initial state.
     */
    public void setAllotrateon(String allotrateon) {
        this.allotrateon = allotrateon;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public void setBookStartDateOn(String bookStartDateOn) {
        this.bookStartDateOn = bookStartDateOn;
    }

    public void setBoradName(String boradName) {
        this.boradName = boradName;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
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

    public void setComProfile(String comProfile) {
        this.comProfile = comProfile;
    }

    public void setIssueAllotnOn(String issueAllotnOn) {
        this.issueAllotnOn = issueAllotnOn;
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

    public void setIssueSharePlan(String issueSharePlan) {
        this.issueSharePlan = issueSharePlan;
    }

    public void setLeadUnderwriter(String leadUnderwriter) {
        this.leadUnderwriter = leadUnderwriter;
    }

    public void setListingDate(String listingDate) {
        this.listingDate = listingDate;
    }

    public void setNewNetRaiseAmt(String newNetRaiseAmt) {
        this.newNetRaiseAmt = newNetRaiseAmt;
    }

    public void setNewTotRaiseAmt(String newTotRaiseAmt) {
        this.newTotRaiseAmt = newTotRaiseAmt;
    }

    public void setPeaIssue(String peaIssue) {
        this.peaIssue = peaIssue;
    }

    public void setRefundDateOn(String refundDateOn) {
        this.refundDateOn = refundDateOn;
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
     * Builds a debug string by concatenating name='value' pairs, and a null field prints as the
     * word null inside the quotes. For example, with only applyCode set to A1 and secuabbr set to
     * B2, the output starts NewShareDetail{applyCode='A1', secuabbr='B2', tradingCode='null', and
     * continues through the remaining listed fields.
     */
    @Override
    public String toString() {
        return "NewShareDetail{" +
                "applyCode='" + applyCode + '\'' +
                ", secuabbr='" + secuabbr + '\'' +
                ", tradingCode='" + tradingCode + '\'' +
                ", issuePrice='" + issuePrice + '\'' +
                ", peaIssue='" + peaIssue + '\'' +
                ", succResultNoticeDate='" + succResultNoticeDate + '\'' +
                ", capplyShare='" + capplyShare + '\'' +
                ", allotrateon='" + allotrateon + '\'' +
                ", listingDate='" + listingDate + '\'' +
                ", bookStartDateOn='" + bookStartDateOn + '\'' +
                ", issueSharePlan='" + issueSharePlan + '\'' +
                ", issueShareOnPlan='" + issueShareOnPlan + '\'' +
                ", issueShare='" + issueShare + '\'' +
                ", issueShareOn='" + issueShareOn + '\'' +
                ", capplyPrice='" + capplyPrice + '\'' +
                ", boradName='" + boradName + '\'' +
                ", comProfile='" + comProfile + '\'' +
                ", refundDateOn='" + refundDateOn + '\'' +
                ", issueAllotnOn='" + issueAllotnOn + '\'' +
                ", businessScope='" + businessScope + '\'' +
                ", leadUnderwriter='" + leadUnderwriter + '\'' +
                ", issuePricePlan='" + issuePricePlan + '\'' +
                ", capplyPricePlan='" + capplyPricePlan + '\'' +
                ", capplySharePlan='" + capplySharePlan + '\'' +
                ", newTotRaiseAmt='" + newTotRaiseAmt + '\'' +
                '}';
    }
}
