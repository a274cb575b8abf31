/*
 * Holds one entry of an issue's history as a serializable bean, filled either through its setters
 * or by createUnSyncHistoryObject for an entry marked unsynced. Two stateless comparators order
 * entries: Sorter by ascending sortOrder and SorterByTime by descending timestamp, each exposed as
 * a shared static instance. isSync, offlineID and zipFilePath tie an unsynced entry to its local
 * record and archive. hasExternalURL reports whether externalURL is a usable link.
 */
package com.my.city.app.beans;

import android.net.Uri;
import android.webkit.URLUtil;

import com.my.city.app.Print;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;

public class HistoryObject implements Serializable {

    /**
     * Fixed so that serialized instances still deserialize after the class gains or loses members.
     */
    private static final long serialVersionUID = 1316681899990347817L;
    private String historyTitle = "";
    private int sortOrder = 0;
    private String historyDetails = "";
    private String historystaffName = "";
    private String dateOfUpdate = "";
    private String share_citizen = "";
    private String issueId;

    private String zipFilePath;
    private String externalURL = "";
    /**
     * Starts as an empty list, so the getter returns an empty list rather than null unless null is
     * set; the factory replaces it with file URI strings.
     */
    private ArrayList<String> arrStaffUpload = new ArrayList<>();

    /**
     * Defaults to true; in this class only createUnSyncHistoryObject sets it to false.
     */
    private boolean isSync = true;
    private long timestamp = 0;
    private String offlineID;

    public String getExternalURL() {
        return externalURL;
    }

    public void setExternalURL(String externalURL) {
        this.externalURL = externalURL;
    }

    public String getHistoryTitle() {
        return historyTitle;
    }

    public void setHistoryTitle(String historyTitle) {
        this.historyTitle = historyTitle;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Trims on read, so the stored text keeps any surrounding whitespace it was set with.
     */
    public String getHistoryDetails() {
        return historyDetails.trim();
    }

    public void setHistoryDetails(String historyDetails) {
        this.historyDetails = historyDetails;
    }

    public String getHistorystaffName() {
        return historystaffName;
    }

    public void setHistorystaffName(String historystaffName) {
        this.historystaffName = historystaffName;
    }

    public String getDateOfUpdate() {
        return dateOfUpdate;
    }

    public void setDateOfUpdate(String dateOfUpdate) {
        this.dateOfUpdate = dateOfUpdate;
    }

    public ArrayList<String> getArrStaffUpload() {
        return arrStaffUpload;
    }

    public void setArrStaffUpload(ArrayList<String> arrStaffUpload) {
        this.arrStaffUpload = arrStaffUpload;
    }

    public String getShare_citizen() {
        return share_citizen;
    }

    public void setShare_citizen(String share_citizen) {
        this.share_citizen = share_citizen;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    /**
     * Orders by ascending sortOrder; equal values compare as 0, so a stable sort keeps their
     * existing order.
     */
    public static class Sorter implements Comparator<HistoryObject> {

        public Sorter() {
        }

        @Override
        public int compare(HistoryObject obj1, HistoryObject obj2) {
            int result = 0;
            if (obj1.getSortOrder() < obj2.getSortOrder()) {
                result = -1;
            } else if (obj1.getSortOrder() > obj2.getSortOrder()) {
                result = 1;
            } else if (obj1.getSortOrder() == obj2.getSortOrder()) {
                result = 0;
            }

            return result;
        }
    }

    /**
     * The comparator holds no state, so one shared object can serve every sort.
     */
    public static Sorter sorter = new Sorter();


    /**
     * Orders newest first, so a larger timestamp sorts earlier: compare on timestamps (100, 200)
     * returns 1, which places the 200 entry ahead.
     */
    public static class SorterByTime implements Comparator<HistoryObject> {
        @Override
        public int compare(HistoryObject obj1, HistoryObject obj2) {
            int result = 0;

            if (obj1.getTimestamp() < obj2.getTimestamp()) {
                result = 1;
            } else if (obj1.getTimestamp() > obj2.getTimestamp()) {
                result = -1;
            } else if (obj1.getTimestamp() == obj2.getTimestamp()) {
                result = 0;
            }

            return result;
        }
    }

    public static SorterByTime sortByTimeStamp = new SorterByTime();

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public String getIssueId() {
        return this.issueId;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    public String getZipFilePath() {
        return this.zipFilePath;
    }

    /**
     * Builds an unsynced entry with a fixed title, sort order 0, share_citizen "yes" and offlineID
     * taken from recordId. The timestamp is createdTimeStamp divided by 1000 with truncation, so
     * 1700000000999 becomes 1700000000.
     */
    public static HistoryObject createUnSyncHistoryObject(String message,long createdTimeStamp,String issueId,String staffImagesAfter,String imageExportFolder,String fileName,long recordId){

        HistoryObject hisObj = new HistoryObject();
        hisObj.setHistoryTitle("Offline Note Added");
        hisObj.setSortOrder(0);
        hisObj.setHistoryDetails(message);
        hisObj.setHistorystaffName("");
        hisObj.setDateOfUpdate("");
        hisObj.setIsSync(false);

        hisObj.setIssueId(issueId);
        hisObj.setZipFilePath(fileName);
        hisObj.setOfflineID(recordId+"");
        hisObj.setExternalURL("");


        hisObj.setShare_citizen("yes");
        hisObj.setTimestamp(createdTimeStamp / 1000);

        //image checks
        try {
            // A null name or malformed JSON throws, and the exception is only logged. The entry is
            // then returned without images, because the list is assigned only after the loop
            // completes.
            File zipFile = new File(fileName);
            if (zipFile.exists() && staffImagesAfter.length() > 0) {
                JSONArray stringArray = new JSONArray(staffImagesAfter);
                ArrayList<String> images = new ArrayList<>();

                for (int i = 0; i < stringArray.length(); i++) {
                    String str = stringArray.getString(i);
                    // With imageExportFolder /out, fileName /x/abc.zip and entry 1.jpg, the path
                    // is /out/abc.zip/1.jpg, stored as a file URI string.
                    File imageFile = new File(imageExportFolder + "/" + zipFile.getName() + "/" + str);
                    images.add(Uri.fromFile(imageFile).toString());
                }
                hisObj.setArrStaffUpload(images);
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return hisObj;
    }

    public String getOfflineID(){
        return this.offlineID;
    }

    public void setOfflineID(String offlineID){
        this.offlineID = offlineID;
    }

    /**
     * Returns false for null or blank text; otherwise it defers to URLUtil.isValidUrl on the
     * untrimmed value. Any exception is logged and yields false.
     */
    public boolean hasExternalURL() {
        try {
            if (externalURL != null && externalURL.trim().length() > 0) {
                return URLUtil.isValidUrl(externalURL);
            }
        } catch (Exception e) {
            Print.e(e);
        }

        return false;
    }
}
