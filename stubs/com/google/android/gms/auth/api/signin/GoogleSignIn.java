// Stand-in for Google sign-in, as far as GooglePlayGames calls it: the sign-in is an activity
// started for result, whose answer carries the account's id in the "account_id" extra.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        return data != null && data.hasExtra("account_id") ? new GoogleSignInAccount(data.getStringExtra("account_id")) : null;
    }
}
