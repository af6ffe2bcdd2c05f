/*
 * Holds one mutable chat message: user ids, a colour, the text, a timestamp, a last known position
 * and optional photo or GIF links. Three constructors build text, photo and GIF messages, and each
 * also stamps platform as Android, app as pseudo and deviceLanguage from the JVM default locale at
 * construction time. The empty constructor sets nothing, and getters and setters give direct
 * access to every field afterwards.
 */
package com.melbedex.pseudo.model.chat;

import java.util.Locale;

public class Chat {
    private Double lastLat;
    private Double lastLon;
    private String message;
    private Long timestamp;
    private String userId;
    private String userRandomId;
    private String userRandomColor;
    private String photoUrl;
    private String gifUrl;
    private String gifStillUrl;
    private String chatId;
    private String platform;
    private Boolean isInstalled;
    private String deviceLanguage;
    private String app;

    /**
     * Leaves every field null, including platform, app and deviceLanguage, which only the other
     * constructors fill.
     */
    @SuppressWarnings("unused")
    public Chat() {
    }


    /**
     * Text message: leaves photoUrl, gifUrl and gifStillUrl null. The three overloads take nine,
     * ten and eleven arguments, so Java tells them apart by argument count alone.
     */
    public Chat(String userId,
                String userRandomId,
                String userRandomColor,
                String message,
                Long timestamp,
                String chatId,
                Double lastLat,
                Double lastLon,
                Boolean isInstalled) {

        this.userId = userId;
        this.userRandomId = userRandomId;
        this.userRandomColor = userRandomColor;
        this.message = message;
        this.timestamp = timestamp;
        this.chatId = chatId;
        this.lastLat = lastLat;
        this.lastLon = lastLon;
        this.platform = "Android";
        this.isInstalled = isInstalled;
        // Read once here, so a later locale change is not reflected; with an English default
        // locale this stores en.
        this.deviceLanguage = Locale.getDefault().getLanguage();
        this.app = "pseudo";
    }


    /**
     * Photo message: photoUrl sits between chatId and lastLat rather than at the end, so
     * positional arguments must follow this order.
     */
    public Chat(String userId,
                String userRandomId,
                String userRandomColor,
                String message,
                Long timestamp,
                String chatId,
                String photoUrl,
                Double lastLat,
                Double lastLon,
                Boolean isInstalled) {

        this.userId = userId;
        this.userRandomId = userRandomId;
        this.userRandomColor = userRandomColor;
        this.message = message;
        this.timestamp = timestamp;
        this.chatId = chatId;
        this.photoUrl = photoUrl;
        this.lastLat = lastLat;
        this.lastLon = lastLon;
        this.platform = "Android";
        this.isInstalled = isInstalled;
        this.deviceLanguage = Locale.getDefault().getLanguage();
        this.app = "pseudo";
    }


    /**
     * GIF message: the two GIF URLs come last, after isInstalled, and photoUrl stays null.
     */
    public Chat(String userId,
                String userRandomId,
                String userRandomColor,
                String message,
                Long timestamp,
                String chatId,
                Double lastLat,
                Double lastLon,
                Boolean isInstalled,
                String gifUrl,
                String gifStillUrl) {

        this.userId = userId;
        this.userRandomId = userRandomId;
        this.userRandomColor = userRandomColor;
        this.message = message;
        this.timestamp = timestamp;
        this.chatId = chatId;
        this.lastLat = lastLat;
        this.lastLon = lastLon;
        this.platform = "Android";
        this.isInstalled = isInstalled;
        this.deviceLanguage = Locale.getDefault().getLanguage();
        this.app = "pseudo";
        this.gifUrl = gifUrl;
        this.gifStillUrl = gifStillUrl;
    }


    /**
     * Boxed Double, so a position that was never set is null rather than 0.0, and callers must
     * check before unboxing.
     */
    public Double getLastLat() {
        return lastLat;
    }

    public void setLastLat(Double lastLat) {
        this.lastLat = lastLat;
    }

    public Double getLastLon() {
        return lastLon;
    }

    public void setLastLon(Double lastLon) {
        this.lastLon = lastLon;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The class fixes no unit for the timestamp and stores whatever Long the caller passes.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserRandomId() {
        return userRandomId;
    }

    public void setUserRandomId(String userRandomId) {
        this.userRandomId = userRandomId;
    }

    public String getUserRandomColor() {
        return userRandomColor;
    }

    public void setUserRandomColor(String userRandomColor) {
        this.userRandomColor = userRandomColor;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getGifStillUrl() {
        return gifStillUrl;
    }

    public void setGifStillUrl(String gifStillUrl) {
        this.gifStillUrl = gifStillUrl;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * Every constructor except the empty one sets Android here, and only the setter can replace it
     * afterwards.
     */
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * The pair is named getInstalled/setInstalled while the field is isInstalled, so mappers that
     * use bean accessors see a property called installed, whereas field-based ones see
     * isInstalled.
     */
    public Boolean getInstalled() {
        return isInstalled;
    }

    public void setInstalled(Boolean installed) {
        isInstalled = installed;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    /**
     * The constructors fix this to pseudo, and the setter is the only other way to change it.
     */
    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }
}
