/*
 * Declares realmGet$ and realmSet$ accessor pairs for six String fields: five topic attributes
 * plus parseId.
 */
package io.realm;

public interface ForumSubRealmProxyInterface {
    public String realmGet$topicId();
    public void realmSet$topicId(String value);
    public String realmGet$topicName();
    public void realmSet$topicName(String value);
    public String realmGet$topicDesc();
    public void realmSet$topicDesc(String value);
    public String realmGet$topicType();
    public void realmSet$topicType(String value);
    public String realmGet$topicImgUrl();
    public void realmSet$topicImgUrl(String value);
    public String realmGet$parseId();
    public void realmSet$parseId(String value);
}
