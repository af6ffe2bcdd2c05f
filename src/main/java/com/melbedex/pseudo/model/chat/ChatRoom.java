/*
 * Stores a chat room record in Realm, keyed by the integer roomCount and holding a room id and
 * name, a user id, a random user id and colour, an image URL, a hidden flag and a type string.
 * Each public getter and setter forwards to the matching realmGet$ or realmSet$ method, which here
 * reads or writes the plain field. Realm's managed proxy overrides those methods, so routing every
 * access through them keeps the accessors working whether or not the object is managed.
 */
package com.melbedex.pseudo.model.chat;

import io.realm.ChatRoomRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChatRoom extends RealmObject implements ChatRoomRealmProxyInterface {
    /**
     * Primary key: Realm allows one row per value, and an int left unset is 0, so each room needs
     * a distinct roomCount before it is stored.
     */
    @PrimaryKey
    private int roomCount;
    private String roomId;
    private String userId;
    private String randomUserId;
    private String randomUserColor;
    private String roomName;
    private String imageUrl;
    /**
     * Primitive, so it defaults to false and can never be null, unlike the String fields.
     */
    private boolean isHidden;
    private String type;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public ChatRoom() {
    }

    public String getRoomName() {
        return realmGet$roomName();
    }

    public void setRoomName(String roomName) {
        realmSet$roomName(roomName);
    }

    public String getRoomId() {
        return realmGet$roomId();
    }

    public void setRoomId(String roomId) {
        realmSet$roomId(roomId);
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

    /**
     * The accessor pair follows the isX/setX form, so bean-style tools name the property hidden
     * rather than isHidden.
     */
    public boolean isHidden() {
        return realmGet$isHidden();
    }

    public void setHidden(boolean hidden) {
        realmSet$isHidden(hidden);
    }

    public String getType() {
        return realmGet$type();
    }

    /**
     * The class defines no type values and stores any string as given.
     */
    public void setType(String type) {
        realmSet$type(type);
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    public void setImageUrl(String imageUrl) {
        realmSet$imageUrl(imageUrl);
    }

    /**
     * The plain field reads and writes from here down satisfy ChatRoomRealmProxyInterface; outside
     * code goes through the public accessors above.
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
    public String realmGet$type() {
        return type;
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
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
