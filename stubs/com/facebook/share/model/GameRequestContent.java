// Stand-in for the Facebook SDK's game request content.
package com.facebook.share.model;

import java.util.List;

public class GameRequestContent {

    public enum ActionType {
        SEND,
        ASKFOR
    }

    public String title;
    public String message;
    public ActionType actionType;
    public String objectId;
    public List<String> recipients;

    public static class Builder {
        private final GameRequestContent content = new GameRequestContent();

        public Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            content.message = message;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            content.actionType = actionType;
            return this;
        }

        public Builder setObjectId(String objectId) {
            content.objectId = objectId;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            content.recipients = recipients;
            return this;
        }

        /**
         * Returns the builder's own object, so later setter calls change it, unlike the Facebook
         * SDK, whose build makes a new content.
         */
        public GameRequestContent build() {
            return content;
        }
    }
}
