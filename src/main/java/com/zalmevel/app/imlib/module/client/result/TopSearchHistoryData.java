/*
 * Records one search history entry (an id, a search type, a data type, the search text and a
 * searchDataId) and carries all five across a Parcel. Equality and hashing look only at
 * searchType, dataType and searchDataId. Two entries with a different id or search text but the
 * same three key fields therefore count as one entry in sets, maps and contains checks.
 */
package com.zalmevel.app.imlib.module.client.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class TopSearchHistoryData implements Parcelable {

    /**
     * 搜索记录id
     */
    private String id;

    /**
     * search type
     */
    private int searchType;

    /**
     * data type
     */
    private int dataType;

    /**
     * data value
     */
    private String searchData;

    /**
     * Part of the equality key together with the two type ints, unlike id and searchData.
     */
    private String searchDataId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getSearchData() {
        return searchData;
    }

    public void setSearchData(String searchData) {
        this.searchData = searchData;
    }

    public String getSearchDataId() {
        return searchDataId;
    }

    public void setSearchDataId(String searchDataId) {
        this.searchDataId = searchDataId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof TopSearchHistoryData)) {
            return false;
        }

        TopSearchHistoryData other = (TopSearchHistoryData) o;

        // TextUtils.equals treats two null searchDataId values as equal, so entries with no data
        // id match whenever both type ints match.
        return this.searchType == other.searchType
                && this.dataType == other.dataType
                && TextUtils.equals(this.searchDataId, other.searchDataId);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal objects get equal hashes; for searchType
        // 1, dataType 2 and a null searchDataId it gives 31*1+2 = 33, then 31*33+0 = 1023.
        int result = searchType;
        result = 31 * result + dataType;
        result = 31 * result + (searchDataId != null ? searchDataId.hashCode() : 0);
        return result;
    }

    public TopSearchHistoryData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.searchType);
        dest.writeInt(this.dataType);
        dest.writeString(this.searchData);
        dest.writeString(this.searchDataId);
    }

    /**
     * Reads the five fields in the order writeToParcel writes them; the Parcel constructor calls
     * this method, so the read layout lives only here.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.searchType = source.readInt();
        this.dataType = source.readInt();
        this.searchData = source.readString();
        this.searchDataId = source.readString();
    }

    protected TopSearchHistoryData(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<TopSearchHistoryData> CREATOR = new Parcelable.Creator<TopSearchHistoryData>() {
        @Override
        public TopSearchHistoryData createFromParcel(Parcel source) {
            return new TopSearchHistoryData(source);
        }

        @Override
        public TopSearchHistoryData[] newArray(int size) {
            return new TopSearchHistoryData[size];
        }
    };
}
