/*
 * Declares realmGet$ and realmSet$ accessor pairs for the fields of a ChatRoomUserGenerated
 * record, matching the ChatRoom interface field for field except one.
 */
package io.realm;

public interface ChatRoomUserGeneratedRealmProxyInterface {
    public boolean realmGet$isHidden();
    public void realmSet$isHidden(boolean value);
    public int realmGet$roomCount();
    public void realmSet$roomCount(int value);
    public String realmGet$roomId();
    public void realmSet$roomId(String value);
    public String realmGet$roomName();
    public void realmSet$roomName(String value);
    /**
     * roomSource stands where the ChatRoom interface has type; it is the only field not shared by
     * the two interfaces.
     */
    public String realmGet$roomSource();
    public void realmSet$roomSource(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$randomUserId();
    public void realmSet$randomUserId(String value);
    public String realmGet$randomUserColor();
    public void realmSet$randomUserColor(String value);
}
