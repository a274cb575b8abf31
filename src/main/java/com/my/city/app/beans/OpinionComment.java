/*
 * Holds one comment as string fields with plain accessors. Fields start null. Every setter except
 * setServer_id turns null into an empty string, so getServer_id is the one getter that can return
 * null after a set.
 */
package com.my.city.app.beans;

public class OpinionComment {

    private String cmntId;
    private String cmnt;
    /**
     * A display date and a raw timestamp are kept side by side and set independently; nothing here
     * keeps them consistent.
     */
    private String cmntDisplayDate;
    private String cmntTimeStamp;
    /**
     * refId and refType are set separately; no check ties one to the other.
     */
    private String refId;
    private String refType;
    private String userName;
    /**
     * Stored as text; any count or flag meaning is left to callers.
     */
    private String userLikes;
    private String id;
    private String server_id;

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getCmntId() {
        return cmntId;
    }

    public void setCmntId(String value) {
        cmntId = null==value ? "" : value;
    }

    public String getCmnt() {
        return cmnt;
    }

    public void setCmnt(String value) {
        cmnt = null==value ? "" : value;
    }

    public String getCmntDisplayDate() {
        return cmntDisplayDate;
    }

    public void setCmntDisplayDate(String value) {
        cmntDisplayDate = null==value ? "" : value;
    }

    public String getCmntTimeStamp() {
        return cmntTimeStamp;
    }

    public void setCmntTimeStamp(String value) {
        cmntTimeStamp = null==value ? "" : value;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String value) {
        refId = null==value ? "" : value;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String value) {
        refType = null==value ? "" : value;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        userName = null==value ? "" : value;
    }

    public String getUserLikes() {
        return userLikes;
    }

    public void setUserLikes(String value) {
        userLikes = null==value ? "" : value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        id = null==value ? "" : value;
    }
}
