// Stand-in for the BrasaTec SDK's engagement listener.
package com.brasatec.android.sdk.listeners;

import com.brasatec.android.sdk.Engagement;

public interface EngageListener<E extends Engagement> {
    void onCompleted(E engagement);

    void onError(Throwable error);
}
