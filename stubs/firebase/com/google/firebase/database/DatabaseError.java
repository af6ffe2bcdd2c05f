/* Stand-in for the Firebase Realtime Database (not served by any registry): why a read stopped. */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
