/*
 * Carries one opinion entry with its author, dates, background image and comment and vote totals,
 * all as strings behind plain accessors. Fields start null. Most setters map null to an empty
 * string, but setView_all_comments maps null to "yes" instead and setServer_id stores null
 * unchanged. Counts and flags are kept as text, so arithmetic or boolean tests on them need
 * conversion by the caller.
 */
package com.my.city.app.beans;

public class Opinion {


    private String opinionId;
    private String title;
    /**
     * Start and end dates are stored as received with no parsing or range check, so an end date
     * before the start date is accepted.
     */
    private String startDate;
    private String endDate;
    private String description;
    private String userName;
    private String userEmail;
    private String backgroundUrl;
    private String backgroundThumb;
    private String reason;
    /**
     * Sort order as text; compared as strings, "10" orders before "9".
     */
    private String sortOrder;
    /**
     * Totals are strings: adding one to "12" means parsing it to 12 and formatting the result back
     * to "13".
     */
    private String totalComments;
    private String totalLikes;
    private String totalDislikes;
    /**
     * Flag kept as text; this class never reads it to decide anything.
     */
    private String hasMoreComments;
    private String userLike;
    private String id;
    private String server_id;
    private String view_all_comments;

    public String getServer_id() {
        return server_id;
    }

    /**
     * Stores null unchanged, unlike the other setters here.
     */
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getView_all_comments() {
        return view_all_comments;
    }

    /**
     * A null argument defaults to "yes", not the empty string used elsewhere, so after this call
     * the getter returns either the given text or "yes".
     */
    public void setView_all_comments(String value) {
        view_all_comments = null==value ? "yes" : value;
    }

    public String getOpinionId() {
        return opinionId;
    }

    public void setOpinionId(String value) {
        opinionId = null==value ? "" : value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = null==value ? "" : value;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String value) {
        startDate = null==value ? "" : value;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String value) {
        endDate = null==value ? "" : value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = null==value ? "" : value;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        userName = null==value ? "" : value;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String value) {
        userEmail = null==value ? "" : value;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String value) {
        backgroundUrl = null==value ? "" : value;
    }

    public String getBackgroundThumb() {
        return backgroundThumb;
    }

    public void setBackgroundThumb(String value) {
        backgroundThumb = null==value ? "" : value;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String value) {
        reason = null==value ? "" : value;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String value) {
        sortOrder = null==value ? "" : value;
    }

    public String getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(String value) {
        totalComments = null==value ? "" : value;
    }

    public String getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(String value) {
        totalLikes = null==value ? "" : value;
    }

    public String getTotalDislikes() {
        return totalDislikes;
    }

    public void setTotalDislikes(String value) {
        totalDislikes = null==value ? "" : value;
    }

    public String getHasMoreComments() {
        return hasMoreComments;
    }

    public void setHasMoreComments(String value) {
        hasMoreComments = null==value ? "" : value;
    }

    public String getUserLike() {
        return userLike;
    }

    public void setUserLike(String value) {
        userLike = null==value ? "" : value;
    }

    public String getId() {
        return id;
    }

    /**
     * Unlike setId in several sibling beans, null becomes an empty string here, so getId returns
     * "" rather than null after setId(null).
     */
    public void setId(String value) {
        id = null==value ? "" : value;
    }


}
