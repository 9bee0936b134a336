// Stand-in for the BrasaTec SDK's image message: made only from an engagement answer that carries
// an image; prepared at once (nothing to download here) and shown as ImageMessageActivity for result.
package com.brasatec.android.sdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public class ImageMessage {

    public interface PrepareListener {
        void onPrepared(ImageMessage message);

        void onError(Throwable error);
    }

    private final JSONObject json;

    private ImageMessage(JSONObject json) {
        this.json = json;
    }

    public static ImageMessage create(Engagement engagement) {
        JSONObject json = engagement.getJson();
        return json != null && json.has("image") ? new ImageMessage(json) : null;
    }

    public void prepare(PrepareListener listener) {
        listener.onPrepared(this);
    }

    public void show(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImageMessageActivity.class);
        intent.putExtra("image", String.valueOf(json.opt("image")));
        activity.startActivityForResult(intent, requestCode);
    }
}
