/*
 * Holds one location record, with fields exposed to Gson under their serialized names. It converts
 * to an Android Address and travels between components as a Parcelable. Parcel writing and reading
 * use one fixed field order.
 */
package com.belmerix.launcher3.location;

import common.BundleBuilder;
import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;


public class LocationResult implements Parcelable {

    public LocationResult() {
    }

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("asciiName")
    public String asciiName;

    @Expose
    @SerializedName("area1Code")
    public String area1Code;

    @Expose
    @SerializedName("area1Name")
    public String area1Name;

    @Expose
    @SerializedName("countryCode")
    public String countryCode;

    @Expose
    @SerializedName("countryName")
    public String countryName;

    @Expose
    @SerializedName("postCode")
    public String postCode;

    @Expose
    @SerializedName("popSize")
    public long popSize;

    @Expose
    @SerializedName("latitude")
    public double latitude;

    @Expose
    @SerializedName("longitude")
    public double longitude;

    @Expose
    @SerializedName("timeZone")
    public String timeZone;

    /**
     * Maps name to locality and area1Name to admin area. id, popSize and timeZone go into the
     * extras bundle under the keys "id", "popSize" and "timezone", where the last key is
     * lowercase, unlike the serialized name.
     */
    public Address toAddress() {

        // The address locale is the device default at call time, not anything derived from
        // countryCode.
        Address address = new Address(Locale.getDefault());
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setPostalCode(postCode);
        address.setCountryCode(countryCode);
        address.setCountryName(countryName);
        address.setLocality(name);
        address.setAdminArea(area1Name);
        address.setExtras(new BundleBuilder()
                .putLong("id", id)
                .putLong("popSize", popSize)
                .putString("timezone", timeZone)
                .build());
        return address;
    }

    /**
     * Used by Parcel to rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<LocationResult> CREATOR = new Creator<LocationResult>() {
        @Override
        public LocationResult createFromParcel(Parcel source) {
            return new LocationResult(source);
        }
        @Override
        public LocationResult[] newArray(int size) {
            return new LocationResult[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in LocationResult(Parcel) exactly; a new
        // field has to be added at the same position in both.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(asciiName);
        dest.writeString(area1Code);
        dest.writeString(area1Name);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeString(postCode);
        dest.writeLong(popSize);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(timeZone);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected LocationResult(Parcel in) {
        id = in.readLong();
        name = in.readString();
        asciiName = in.readString();
        area1Code = in.readString();
        area1Name = in.readString();
        countryCode = in.readString();
        countryName = in.readString();
        postCode = in.readString();
        popSize = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        timeZone = in.readString();
    }
}
