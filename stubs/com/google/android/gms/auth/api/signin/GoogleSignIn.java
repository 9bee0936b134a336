// Stand-in for Google sign-in, as far as GooglePlayGames calls it: the sign-in is an activity
// started for result, whose answer carries the account's id in the "account_id" extra. The answer
// is read into a task of the real play-services-tasks library.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // This stub fails with a plain Exception; Google's fails with ApiException.
        return data != null && data.hasExtra("account_id") ? Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("account_id")))
                : Tasks.forException(new Exception("no signed-in account in the answer"));
    }
}
