// Stand-in for Google's sign-in options: the games sign-in that GooglePlayGames asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /**
     * Holds no scopes, unlike the real games sign-in options.
     */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}
