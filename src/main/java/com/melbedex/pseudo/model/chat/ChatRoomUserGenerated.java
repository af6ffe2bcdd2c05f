/*
 * Stores a chat room record in Realm, keyed by the integer roomCount, with the same shape as
 * ChatRoom except that a roomSource string replaces ChatRoom's type. As a separate RealmObject
 * class it lives in its own Realm table, so rooms of the two kinds never share keys or queries.
 * Each public getter and setter forwards to the matching realmGet$ or realmSet$ method, which here
 * touches the plain field. Realm's managed proxy overrides those methods, so this routing keeps
 * the accessors working whether or not the object is managed.
 */
package com.melbedex.pseudo.model.chat;

import io.realm.ChatRoomUserGeneratedRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChatRoomUserGenerated extends RealmObject implements ChatRoomUserGeneratedRealmProxyInterface {
    /**
     * Primary key: Realm allows one row per value in this table, and an unset int is 0, so each
     * room needs a distinct roomCount before it is stored.
     */
    @PrimaryKey
    private int roomCount;
    private String roomId;
    private String userId;
    private String randomUserId;
    private String randomUserColor;
    private String roomName;
    private String imageUrl;
    private String roomSource;
    /**
     * Primitive, so it defaults to false and can never be null, unlike the String fields.
     */
    private boolean isHidden;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public ChatRoomUserGenerated() {
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    public void setImageUrl(String imageUrl) {
        realmSet$imageUrl(imageUrl);
    }

    public String getRoomId() {
        return realmGet$roomId();
    }

    public void setRoomId(String roomId) {
        realmSet$roomId(roomId);
    }

    /**
     * roomSource takes the place of ChatRoom's type, and the class defines no values for it.
     */
    public String getRoomSource() {
        return realmGet$roomSource();
    }

    public void setRoomSource(String roomSource) {
        realmSet$roomSource(roomSource);
    }

    public String getRoomName() {
        return realmGet$roomName();
    }

    public void setRoomName(String roomName) {
        realmSet$roomName(roomName);
    }

    public int getRoomCount() {
        return realmGet$roomCount();
    }

    public void setRoomCount(int roomCount) {
        realmSet$roomCount(roomCount);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getRandomUserId() {
        return realmGet$randomUserId();
    }

    public void setRandomUserId(String randomUserId) {
        realmSet$randomUserId(randomUserId);
    }

    public String getRandomUserColor() {
        return realmGet$randomUserColor();
    }

    public void setRandomUserColor(String randomUserColor) {
        realmSet$randomUserColor(randomUserColor);
    }

    public boolean isHidden() {
        return realmGet$isHidden();
    }

    public void setHidden(boolean hidden) {
        realmSet$isHidden(hidden);
    }

    /**
     * The plain field reads and writes from here down satisfy
     * ChatRoomUserGeneratedRealmProxyInterface; outside code goes through the public accessors
     * above.
     */
    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
    }

    @Override
    public boolean realmGet$isHidden() {
        return isHidden;
    }

    @Override
    public String realmGet$randomUserColor() {
        return randomUserColor;
    }

    @Override
    public String realmGet$randomUserId() {
        return randomUserId;
    }

    @Override
    public int realmGet$roomCount() {
        return roomCount;
    }

    @Override
    public String realmGet$roomId() {
        return roomId;
    }

    @Override
    public String realmGet$roomName() {
        return roomName;
    }

    @Override
    public String realmGet$roomSource() {
        return roomSource;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void realmSet$isHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    @Override
    public void realmSet$randomUserColor(String randomUserColor) {
        this.randomUserColor = randomUserColor;
    }

    @Override
    public void realmSet$randomUserId(String randomUserId) {
        this.randomUserId = randomUserId;
    }

    /**
     * Writes the key field directly without checking for a clash with stored rooms; Realm does
     * that check only when the object is stored.
     */
    @Override
    public void realmSet$roomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    @Override
    public void realmSet$roomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void realmSet$roomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public void realmSet$roomSource(String roomSource) {
        this.roomSource = roomSource;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
