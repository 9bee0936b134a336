/*
 * Holds one incoming app request as parsed by getGameRequests for the native side.
 */
package com.pelrorix.engine.android;

class GameRequest {
	String id;
	String message;
	String createdTime;
	String userFromName;
	String userFromID;
	String userToName;
	String userToId;
	String actionType;
}
