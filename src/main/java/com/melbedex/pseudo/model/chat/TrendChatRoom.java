/*
 * An immutable holder: all six values are set in the constructor and read back through the
 * getters. Nothing is checked, so any of them may be null.
 */
package com.melbedex.pseudo.model.chat;

/**
 * A trending room shown in the trends list, with the pseudonym (initials and colour) the user
 * chats under there.
 */
public class TrendChatRoom {
    private final String roomName;
    private final String roomId;
    private final String type;
    private final String imageUrl;
    private final String randomUserId;
    private final String randomUserColor;

    /**
     * All six arguments are Strings, so passing two of them in the wrong order still compiles. The
     * order is name, id, type, image, then the pseudonym's initials and colour.
     */
    public TrendChatRoom(String roomName, String roomId, String type, String imageUrl,
                         String randomUserId, String randomUserColor) {
        this.roomName = roomName;
        this.roomId = roomId;
        this.type = type;
        this.imageUrl = imageUrl;
        this.randomUserId = randomUserId;
        this.randomUserColor = randomUserColor;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRandomUserId() {
        return randomUserId;
    }

    public String getRandomUserColor() {
        return randomUserColor;
    }
}
