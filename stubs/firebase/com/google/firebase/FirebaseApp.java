/*
 * Stand-in for Firebase (the Realtime Database is not served by any registry and its servers are
 * not here): initialising the app tells the database stand-in where to keep its data.
 */
package com.google.firebase;

import android.content.Context;

import com.google.firebase.database.FirebaseDatabase;

public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        FirebaseDatabase.open(context.getFilesDir());
        return new FirebaseApp();
    }
}
