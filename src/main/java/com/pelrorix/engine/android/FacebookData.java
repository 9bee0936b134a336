/*
 * Holds one friend's id, names and picture url for setFriends.
 */
package com.pelrorix.engine.android;

class FacebookData {
	String id;
	String name;
	String pictureUrl;
	String firstName;
}
