/*
 * Plain model that Gson fills from the API's profile JSON and that AppController stores as JSON in
 * preferences. Gson matches each field to a JSON key by its exact name, so renaming a field would
 * lose that value from both the API answers and the saved copy.
 */
package com.model;

/** The signed-in user, as the API sends it and as AppController caches it (Gson). */
public class User {
    /**
     * Put into the API URLs of the connections and bookmarks screens.
     */
    private String userID;
    private String encodeKey;
    /**
     * Sent as the event parameter when bookmarks are fetched.
     */
    private String event_id;
    private String userName;
    private String aboutUser;
    private String designation;
    private String companyName;
    private String cityName;
    private String countryName;
    private String picUrl;

    /**
     * The ID, key and event fields have getters only, so screens cannot change them; EditProfile
     * saves them back with their values unchanged.
     */
    public String getUserID() { return userID; }

    public String getEncodeKey() { return encodeKey; }

    public String getEvent_id() { return event_id; }

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    public String getAboutUser() { return aboutUser; }

    public void setAboutUser(String aboutUser) { this.aboutUser = aboutUser; }

    public String getDesignation() { return designation; }

    public void setDesignation(String designation) { this.designation = designation; }

    public String getCompanyName() { return companyName; }

    public void setCompanyName(String companyName) { this.companyName = companyName; }

    public String getCityName() { return cityName; }

    public void setCityName(String cityName) { this.cityName = cityName; }

    public String getCountryName() { return countryName; }

    public void setCountryName(String countryName) { this.countryName = countryName; }

    /**
     * Set once a photo upload is stored; it stays empty when the user has no picture.
     */
    public String getPicUrl() { return picUrl; }

    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
}
