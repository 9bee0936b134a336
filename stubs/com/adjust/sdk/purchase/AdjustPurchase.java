// Stand-in for Adjust's purchase verification (not served): keeps each request and answers
// "not verified", unless a test's own call set passVerification.
package com.adjust.sdk.purchase;

import java.util.ArrayList;
import java.util.List;

public class AdjustPurchase {

    public static boolean passVerification = false;
    public static final List<String> verifications = new ArrayList<>();

    public static void verifyPurchase(String itemSku, String itemToken, String developerPayload,
            OnADJPVerificationFinished callback) {
        verifications.add(itemSku + " " + itemToken);
        callback.onVerificationFinished(new ADJPVerificationInfo(passVerification
                ? ADJPVerificationState.ADJPVerificationStatePassed
                : ADJPVerificationState.ADJPVerificationStateNotVerified));
    }
}
