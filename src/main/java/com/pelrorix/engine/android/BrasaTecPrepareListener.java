package com.pelrorix.engine.android;

import com.brasatec.android.sdk.ImageMessage;

/**
 * <p>When the BrasaTec image message is prepared this class shows it.</p>
 */
class BrasaTecPrepareListener implements ImageMessage.PrepareListener
{
    @Override
    public void onPrepared(ImageMessage im) {
        // Shown with DDNA_MESSAGE_REQUEST so its result reaches the activity with that request
        // code.
        im.show(MainActivity._Instance, BrasaTec.DDNA_MESSAGE_REQUEST);
    }
    @Override
    public void onError(Throwable e) {
    }
}
