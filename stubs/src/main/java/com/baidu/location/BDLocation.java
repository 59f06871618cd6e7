// Stand-in for the Baidu location SDK (com.baidu.location, not served): one location fix. Without a
// position the coordinates are Double.MIN_VALUE, as the SDK reports them.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private String city = "";
    private String street = "";
    private String streetNumber = "";
    private String addrStr = "";
    private List<Poi> poiList = new ArrayList<>();

    public double getLatitude() {
        return latitude;
    }

    /**
     * Package-private here, so only LocationClient in this package can fill a fix; the SDK's
     * BDLocation has public setters.
     */
    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    void setRadius(float radius) {
        this.radius = radius;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    void setAddress(String city, String place) {
        this.city = city;
        this.addrStr = city + place;
        poiList = new ArrayList<>();
        if (!place.isEmpty()) {
            poiList.add(new Poi("0", place, 1.0));
        }
    }
}
