/*
 * Signs the player in to Google Play Games. init builds a games sign-in client on
 * MainActivity._Instance and starts the sign-in screen, so the activity must exist before init
 * runs. MainActivity then hands the result to onActivityResult, which stores the account. signOut
 * ends the client session, if there is one, and clears the stored account.
 */
package com.pelrorix.engine.android;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

/**
 * Google Play Games sign-in; its answer comes through MainActivity.onActivityResult.
 */
public class GooglePlayGames {

    /**
     * Request code that lets MainActivity route the sign-in result back to onActivityResult.
     */
    public static final int RC_SIGN_IN = 69;

    private static GoogleSignInClient client;
    static GoogleSignInAccount account;

    public static void init() {
        client = GoogleSignIn.getClient(MainActivity._Instance, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        MainActivity._Instance.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    public static void onActivityResult(Intent data, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A task that did not succeed stores null. A result code other than RESULT_OK leaves
            // account as it was.
            account = task.isSuccessful() ? task.getResult() : null;
        }
    }

    public static void signOut() {
        if (client != null) {
            client.signOut();
        }
        account = null;
    }
}
