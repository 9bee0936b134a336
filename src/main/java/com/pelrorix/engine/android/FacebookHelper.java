/*
 * Bridges the native game engine to the Facebook SDK on Android by running login, profile, friends
 * and game-request Graph calls and dialogs, then pushing their results back through the native
 * methods at the end of the class. Results travel as key/value pairs set with setAttributes under
 * one of the FB_* ids, followed by executeCallback with the same id. Friend and request lists go
 * through setFriends and setGetGameRequests instead. All state is static and shared: one
 * GameRequestDialog is reused by the three dialog methods, and titles and recipient lists must be
 * set by their setters before the matching send or ask call. Graph replies arrive asynchronously
 * in SDK callbacks, so native calls happen after the method that started them has returned.
 */
package com.pelrorix.engine.android;

import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookHelper {

	/**
	 * These values are passed as the callbackId of the native calls below, so their numbering is
	 * shared with the native side.
	 */
	public static final int FB_LOGIN = 0;
	public static final int FB_GET_FRIENDS = 1;
	public static final int FB_GET_INFO = 2;
	public static final int FB_GET_SCORES = 3;
	public static final int FB_GET_INVITABLE_FRIENDS = 4;
	public static final int FB_GET_GAME_REQUESTS = 5;
	public static final int FB_SEND_GAME_REQUEST = 6;
	public static final int FB_ASKFOR_GAME_REQUEST = 7;
	public static final int FB_DELETE_GAME_REQUEST = 8;
	public static final int FB_GET_FRIENDS_WITHOUT_GAME_REQUESTS = 9;
	public static final int FB_LOGOUT = 10;
	public static final int FB_UNKNOWN = -1;

	/**
	 * Scratch list filled by getFriends's reply handler and cleared after each delivery to
	 * setFriends.
	 */
	static final List<FacebookData> friendslist = new ArrayList<>();
	/**
	 * Requests collected by getGameRequests; checkForDuplicated scans it, so it should hold only
	 * entries from the reply being processed.
	 */
	static final List<GameRequest> requestList = new ArrayList<>();

	/**
	 * Created lazily by whichever dialog method runs first and then reused; each use registers a
	 * fresh callback on it before showing.
	 */
	static GameRequestDialog requestDialog;
	/**
	 * Last friends array built by getFriends; reset to empty at the start of each reply.
	 */
	static FacebookData[] array;
	static GameRequest[] requestArray;
	public static String GameRequestTitle;
	public static String askTitle;
	/**
	 * Set by setVectorRecipients and read by sendGameRequest; null until the setter has run.
	 */
	static List<String> recipientsList;
	/**
	 * Set by setVectorAskRecipients and read by askFofGameRequests; null until the setter has run.
	 */
	static List<String> AskRecipientsList;

	/**
	 * Object id attached to every SEND and ASKFOR request content.
	 */
	static String FB_PRODUCT_ID = "YOUR_FB_OBJECT_ID";

	/**
	 * Pauses the native engine and marks the game paused before the login activity takes the
	 * foreground.
	 */
	private static void setTransparentFacebookLogin() {
		MainActivity._Instance.nativePause();
		MainActivity.gamePaused = true;
		MainActivity._Instance.willShowActivity();
	}

	/**
	 * Starts a Facebook login only when there is no current access token; with a token it does
	 * nothing and fires no callback.
	 */
	public static void login() {
		String accessToken = getAccessToken();

		if (accessToken.equals("")) {
			LoginManager lm = LoginManager.getInstance();
			// Only success reaches the native side, as FB_LOGIN with no attributes; a cancelled or
			// failed login calls nothing back.
			lm.registerCallback(MainActivity._Instance.fbCallbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							executeCallback(FB_LOGIN);
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onError(FacebookException exception) {
						}
					});

			List<String> permissions = Arrays.asList("public_profile", "email",
					"user_friends", "user_location", "user_birthday");
			// The engine is paused before logInWithReadPermissions opens the login UI.
			setTransparentFacebookLogin();
			lm.logInWithReadPermissions(MainActivity._Instance, permissions);
		}
	}

	public static void logout() {
		LoginManager lm = LoginManager.getInstance();
		lm.logOut();
	}

	/**
	 * Fetches the user's own profile and, if every required field parses, sends each field as an
	 * FB_GET_INFO attribute and then fires executeCallback(FB_GET_INFO); without a current token
	 * it does nothing.
	 */
	public static void getInfo() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			GraphRequest request = GraphRequest.newMeRequest(accessToken,
					new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject me,
												GraphResponse response) {
							Log.d("HoEngine", response.toString());

							String imageUrl = "";
							String last_name = "";
							String first_name = "";
							String id = "";
							String gender = "";
							String location_country = "";
							String age_range_min = "";
							String age_range_max = "";
							String email = "";
							String birthday = "";
							String city = "";

							// picture.data.url, first_name, last_name, id and age_range.min are
							// read with getString/getJSONObject, which throw when absent, so a
							// missing one lands in the catch and no callback fires; the other
							// fields fall back to empty strings.
							try {
								JSONObject picture = me.getJSONObject("picture");
								JSONObject data = picture.getJSONObject("data");
								imageUrl = data.getString("url");
								first_name = me.getString("first_name");
								last_name = me.getString("last_name");
								id = me.getString("id");
								if (me.has("gender")) {
									gender = me.getString("gender");
								}

								age_range_min = me.getJSONObject("age_range")
										.getString("min");

								if (me.getJSONObject("age_range").has("max")) {
									age_range_max = me
											.getJSONObject("age_range")
											.getString("max");
								}

								// Country and city sit two levels down, under location.location,
								// matching the location{location} field expansion requested below.
								if (me.has("location") && me.getJSONObject("location").has("location") &&
										me.getJSONObject("location")
												.getJSONObject("location")
												.has("country")) {
									location_country = me
											.getJSONObject("location")
											.getJSONObject("location")
											.getString("country");
								}

								if (me.has("location") && me.getJSONObject("location").has("location") &&
										me.getJSONObject("location")
												.getJSONObject("location")
												.has("city")) {
									city = me
											.getJSONObject("location")
											.getJSONObject("location")
											.getString("city");
								}

								if (me.has("email")) {
									email = me.getString("email");
								}

								if (me.has("birthday")) {
									birthday = me.getString("birthday");
								}

								// All attributes are set before executeCallback, so the native
								// side has the full set when the callback runs.
								setAttributes(FB_GET_INFO, "imageUrl", imageUrl);
								setAttributes(FB_GET_INFO, "last_name", last_name);
								setAttributes(FB_GET_INFO, "first_name",
										first_name);
								setAttributes(FB_GET_INFO, "id", id);
								setAttributes(FB_GET_INFO, "gender", gender);

								// Joins the bounds as min-max, or min alone when there is no max:
								// min 18 and max 20 give "18-20", and min 21 alone gives "21".
								String age_range = age_range_min;
								if (age_range_max.length() > 0) {
									age_range += "-" + age_range_max;
								}

								setAttributes(FB_GET_INFO, "age_range",
										age_range);
								setAttributes(FB_GET_INFO, "location",
										location_country);
								setAttributes(FB_GET_INFO, "email", email);
								setAttributes(FB_GET_INFO, "birthday", birthday);
								setAttributes(FB_GET_INFO, "city", city);

								executeCallback(FB_GET_INFO);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			// Field list asked of /me; the picture is requested as a 100x100 square.
			Bundle parameters = new Bundle();
			parameters
					.putString(
							"fields",
							"picture.type(square).width(100).height(100),name,first_name,last_name,gender,location{location},age_range,email,birthday");
			request.setParameters(parameters);
			GraphRequest.executeBatchAsync(request);
		}
	}



	/**
	 * Returns the current token string, or an empty string when no one is logged in; login relies
	 * on the empty string to decide whether to start.
	 */
	public static String getAccessToken() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		} else {
			token = "";
		}

		return token;
	}

	/**
	 * Requests up to 100 friends in one page and passes to setFriends those with a non-empty id,
	 * name, picture url and first name.
	 */
	public static void getFriends() {
		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
				"/me/friends?limit=100", null, HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						try {
							JSONObject object = response.getJSONObject();

							if (object != null) {
								JSONArray dataArray = object.optJSONArray("data");
								if (dataArray != null) {
									// Reset per reply so an earlier reply's friends are not
									// resent; after the loop it holds a copy of friendslist.
									array = new FacebookData[0];
									for (int i = 0; i < dataArray.length(); i++) {
										JSONObject obj = dataArray.getJSONObject(i);
										if (obj != null) {
											String id = obj.optString("id", "");
											String name = obj.optString("name",
													"");

											// getJSONObject throws when an entry has no picture,
											// which ends the whole loop through the catch below,
											// so no friends are sent for that reply.
											JSONObject picture = obj
													.getJSONObject("picture");
											if (picture != null) {
												JSONObject picture_data = picture
														.getJSONObject("data");

												if (picture_data != null) {
													String pictureUrl = picture_data
															.optString("url",
																	"");
													String firstName = obj
															.optString(
																	"first_name",
																	"");

													if (!id.isEmpty()
															&& !name.isEmpty()
															&& !pictureUrl
																	.isEmpty()
															&& !firstName.isEmpty()) {
														FacebookData friend = new FacebookData();
														friend.id = id;
														friend.name = name;
														friend.pictureUrl = pictureUrl;
														friend.firstName = firstName;
														friendslist.add(friend);

														// Rebuilt after every add so array mirrors
														// friendslist; with three valid friends it is copied
														// three times and ends with length 3.
														array = friendslist
																.toArray(new FacebookData[friendslist
																		.size()]);

													}
												}
											}
										}
									}

									// An empty result sends nothing, so the native side gets no
									// call when no friend qualifies.
									if (array.length > 0) {
										setFriends(array);
									}

									// Cleared after delivery so the static list starts empty on
									// the next reply.
									friendslist.clear();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		Bundle parameters = new Bundle();
		parameters.putString("fields", "picture.type(small),name,first_name");
		request.setParameters(parameters);
		GraphRequest.executeBatchAsync(request);
	}

	/**
	 * Opens the game request dialog with no recipients or action type and reports the outcome as
	 * FB_GET_INVITABLE_FRIENDS, with completed set to 1 on success, 0 on cancel and -1 on error.
	 */
	public static void getFbInvitableFriends() {

		if (requestDialog == null) {
			requestDialog = new GameRequestDialog(MainActivity._Instance);
		}

		requestDialog
				.registerCallback(
						MainActivity._Instance.fbCallbackManager,
						new FacebookCallback<GameRequestDialog.Result>() {

							@Override
							public void onSuccess(
									GameRequestDialog.Result result) {
								String recipient = result.getRequestId();
								Log.d("HoEngine", "face: " + recipient);
								setAttributes(FB_GET_INVITABLE_FRIENDS, "completed", "1");
								executeCallback(FB_GET_INVITABLE_FRIENDS);
							}

							@Override
							public void onCancel() {
								setAttributes(FB_GET_INVITABLE_FRIENDS, "completed", "0");
								executeCallback(FB_GET_INVITABLE_FRIENDS);
							}

							@Override
							public void onError(FacebookException exception) {
								setAttributes(FB_GET_INVITABLE_FRIENDS, "completed", "-1");
								executeCallback(FB_GET_INVITABLE_FRIENDS);
							}
						});

		GameRequestContent content = new GameRequestContent.Builder()
				.setTitle("Invite friends").setMessage("Invite friends")
				.build();

		requestDialog.show(content);

	}

	/**
	 * Passes the Application, not the Activity, to AppEventsLogger.activateApp.
	 */
	public static void activateFacebookEvents() {
		AppEventsLogger.activateApp(MainActivity._Instance.getApplication());
	}

	/**
	 * Splits a comma-separated id list, so "12,34" gives [12, 34]; an empty string gives a list
	 * with one empty element, and the list is fixed-size.
	 */
	public static void setVectorRecipients(String list) {
		recipientsList = Arrays.asList(list.split(","));
	}

	public static void setGameRequestTitle(String title) {
		GameRequestTitle = title;
	}

	/**
	 * Sends a SEND request using the title and recipients set beforehand by setGameRequestTitle
	 * and setVectorRecipients; the outcome comes back as FB_SEND_GAME_REQUEST with completed set
	 * to 1, 0 or -1.
	 */
	public static void sendGameRequest(String message) {
		if (requestDialog == null) {
			requestDialog = new GameRequestDialog(MainActivity._Instance);
		}

		requestDialog
				.registerCallback(
						MainActivity._Instance.fbCallbackManager,
						new FacebookCallback<GameRequestDialog.Result>() {

							@Override
							public void onSuccess(
									GameRequestDialog.Result result) {
								String recipient = result.getRequestId();
								Log.d("HoEngine", "face: " + recipient);
								setAttributes(FB_SEND_GAME_REQUEST, "completed", "1");
								executeCallback(FB_SEND_GAME_REQUEST);
							}

							@Override
							public void onCancel() {
								setAttributes(FB_SEND_GAME_REQUEST, "completed", "0");
								executeCallback(FB_SEND_GAME_REQUEST);
							}

							@Override
							public void onError(FacebookException exception) {
								setAttributes(FB_SEND_GAME_REQUEST, "completed", "-1");
								executeCallback(FB_SEND_GAME_REQUEST);
							}
						});
		
		MainActivity._Instance.willShowActivity();
		
		GameRequestContent content = new GameRequestContent.Builder()
				.setTitle(GameRequestTitle)
				.setMessage(message)
				.setActionType(
						GameRequestContent.ActionType.SEND)
				.setObjectId(FB_PRODUCT_ID)
				.setRecipients(recipientsList).build();

		
		requestDialog.show(content);

	}

	/**
	 * Logs a named App Events event, creating a new logger on each call.
	 */
	public static void customEvent(String event) {

		AppEventsLogger logger = AppEventsLogger
				.newLogger(MainActivity._Instance);

		logger.logEvent(event);

	}

	/**
	 * Deletes one app request by its Graph id and reports FB_DELETE_GAME_REQUEST with completed
	 * "0" on success, or with the Graph error code as a string on failure.
	 */
	public static void deleteGameRequest(String id) {
		new GraphRequest(AccessToken.getCurrentAccessToken(),
				id,
				null,
				HttpMethod.DELETE,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						String request_id = "0";
						FacebookRequestError error = response.getError();
						if (error != null) {
							request_id = Integer.toString(error.getErrorCode());
						}

						setAttributes(FB_DELETE_GAME_REQUEST, "completed", request_id);

						executeCallback(FB_DELETE_GAME_REQUEST);
						Log.d("Delete single: ", response.toString());
					}
				}).executeAsync();
	}

	public static void setAskRequestTitle(String title) {
		askTitle = title;
	}

	/**
	 * Same flow as sendGameRequest but with ASKFOR, askTitle and the list from
	 * setVectorAskRecipients; building the content before registering the callback is harmless,
	 * since nothing runs until show.
	 */
	public static void askFofGameRequests(String message) {
		if (requestDialog == null) {
			requestDialog = new GameRequestDialog(MainActivity._Instance);
		}
		
		GameRequestContent content = new GameRequestContent.Builder()
				.setTitle(askTitle)
				.setMessage(message)
				.setActionType(
						GameRequestContent.ActionType.ASKFOR)
				.setObjectId(FB_PRODUCT_ID)
				.setRecipients(AskRecipientsList)
				.build();


		requestDialog
				.registerCallback(
						MainActivity._Instance.fbCallbackManager,
						new FacebookCallback<GameRequestDialog.Result>() {

							@Override
							public void onSuccess(
									GameRequestDialog.Result result) {
								String recipient = result.getRequestId();
								Log.d("HoEngine", "face: " + recipient);
								setAttributes(FB_ASKFOR_GAME_REQUEST, "completed", "1");
								executeCallback(FB_ASKFOR_GAME_REQUEST);

							}

							@Override
							public void onCancel() {
								setAttributes(FB_ASKFOR_GAME_REQUEST, "completed", "0");
								executeCallback(FB_ASKFOR_GAME_REQUEST);
							}

							@Override
							public void onError(FacebookException exception) {
								setAttributes(FB_ASKFOR_GAME_REQUEST, "completed", "-1");
								executeCallback(FB_ASKFOR_GAME_REQUEST);
							}
						});
		requestDialog.show(content);
	}

	public static void setVectorAskRecipients(String list) {
		AskRecipientsList = Arrays.asList(list.split(","));
	}

	/**
	 * Returns true and deletes fbRequestId when requestList already holds a request of the same
	 * action type from the same sender, so only the first request per sender and type is kept. For
	 * example, with two "send" requests from sender 42, the first is added and the second matches
	 * here and is deleted. The delete has no callback, so the native side is not told. The type
	 * match here is case-sensitive, while the filter in getGameRequests ignores case.
	 */
	public static boolean checkForDuplicated(String fbRequestId, String userID,
			String actionType) {
		for (int i = 0; i < requestList.size(); i++) {
			if (actionType.equals(requestList.get(i).actionType)) {
				Log.d("checkForDuplicated",
						userID + " == "
								+ requestList.get(i).userFromID);
				if (userID.equals(requestList.get(i).userFromID)) {
					GraphRequest request = new GraphRequest(
							AccessToken.getCurrentAccessToken(), fbRequestId, null,
							HttpMethod.DELETE, null);
					request.executeAsync();
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Reads up to 100 incoming app requests and keeps those whose action_type matches ActionType
	 * ignoring case, or all of them when ActionType is empty. It deletes incomplete, duplicate and
	 * untyped requests and passes the rest to setGetGameRequests. ActionType must not be null.
	 */
	public static void getGameRequests(String ActionType) {
		final String ActionTypeF = ActionType.isEmpty() ? "" : ActionType;
		// Cleared before the call so checkForDuplicated compares only against entries from this
		// reply.
		requestList.clear();
		GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me/apprequests?fields=action_type,from,to,created_time&limit=100",
				null, HttpMethod.GET, new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						try {

							JSONObject jObject = response.getJSONObject();
							// A reply with no JSON body or no data array throws into the catch,
							// and then setGetGameRequests is not called at all.
							JSONArray jArray = jObject.getJSONArray("data");
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject oneObject = jArray.getJSONObject(i);
								String actionTypeI = oneObject.optString(
										"action_type", "");
								if (actionTypeI.equalsIgnoreCase(ActionTypeF)
										|| ActionTypeF.isEmpty()) {
									String fbId = oneObject
											.optString("id", "");

									if (fbId.isEmpty()) {
										continue;
									}

									String fbMessage = oneObject.optString(
											"message", "");
									String fbCreatedTime = oneObject.optString(
											"created_time", "");
									
									JSONObject fromUser = oneObject
											.optJSONObject("from");
									String userFromName = "", userFromID = "";
									if (fromUser != null) {
										// A from or to object lacking name or id makes get throw,
										// which ends the whole loop through the catch.
										userFromName = (String) fromUser
												.get("name");
										userFromID = (String) fromUser
												.get("id");
									}

									JSONObject toUser = oneObject
											.optJSONObject("to");
									String userToName = "", userToId = "";
									if (toUser != null) {
										userToName = (String) toUser
												.get("name");
										userToId = (String) toUser.get("id");
									}
									// A request missing its creation time or either party is
									// deleted on the server, which also fires an
									// FB_DELETE_GAME_REQUEST callback, and is then skipped.
									if (fbCreatedTime.isEmpty()
											|| userFromName.isEmpty()
											|| userFromID.isEmpty()
											|| userToName.isEmpty()
											|| userToId.isEmpty()) {
										deleteGameRequest(fbId);
										continue;
									}

									GameRequest GR = new GameRequest();
									GR.id = fbId;
									GR.message = fbMessage;
									GR.createdTime = fbCreatedTime;
									GR.userFromName = userFromName;
									GR.userFromID = userFromID;
									GR.userToName = userToName;
									GR.userToId = userToId;
									GR.actionType = actionTypeI;

									Log.d("CheckD", userFromID);

									// Checked before adding, so the current entry never matches
									// itself.
									if (checkForDuplicated(GR.id, GR.userFromID, GR.actionType)) {
										continue;
									}

									requestList.add(GR);
								}

								// This runs apart from the filter branch above: every entry with
								// no action_type is deleted here, reporting completed the same way
								// as deleteGameRequest. With an empty filter, such an entry may
								// also have been added above.
								if (actionTypeI.isEmpty()
										|| actionTypeI.length() < 1) {

									String fbId = oneObject
											.optString("id", "");

									if (fbId.isEmpty() || fbId.length() < 1) {
										continue;
									}

									new GraphRequest(
											AccessToken.getCurrentAccessToken(),
											fbId,
											null,
											HttpMethod.DELETE,
											new GraphRequest.Callback() {
												public void onCompleted(GraphResponse response) {
													String request_id = "0";
													FacebookRequestError error = response
															.getError();
													if (error != null) {
														request_id = Integer
																.toString(error
																		.getErrorCode());
													}

													setAttributes(FB_DELETE_GAME_REQUEST, "completed", request_id);
													executeCallback(FB_DELETE_GAME_REQUEST);
												}
											}).executeAsync();
								}
							}

							// Any non-empty data array yields an array, which has length 0 when
							// every entry was filtered out; only an empty data array sends null.
							if (jArray.length() > 0) {
								requestArray = requestList
										.toArray(new GameRequest[requestList
												.size()]);
								setGetGameRequests(requestArray);
								// Elements are nulled after the native call returns, so any
								// reference the native side keeps to this array sees null elements
								// afterwards.
								Arrays.fill(requestArray, null);
								requestList.clear();
							} else {
								setGetGameRequests(null);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		GraphRequest.executeBatchAsync(request);
	}

	/**
	 * Logs a purchase with the price converted from cents, so 199 becomes 1.99 in the given
	 * currency. An unknown ISO currency code makes Currency.getInstance throw, and the event is
	 * dropped with only a log line.
	 */
	public static void logPurchaseAnalyticsEvent(float priceInCents,
			String currency, String title, String productId) {
		AppEventsLogger logger = AppEventsLogger
				.newLogger(MainActivity._Instance);

		Bundle parameters = new Bundle();
		parameters.putString("fb_currency", currency);
		parameters.putString("fb_content_type", title);
		parameters.putString("fb_content_id", productId);

		try {
			logger.logPurchase(BigDecimal.valueOf((double) priceInCents / 100),
					Currency.getInstance(currency), parameters);
		} catch (Exception e) {
			Log.i("HoEngine", "error sending facebook data");
		}
	}

	/**
	 * Native hooks into the engine; callers set the attributes for an id first and then call
	 * executeCallback with that id.
	 */
	public static native void executeCallback(int callbackId);

	public static native void setFacebookCallback(int callbackId, String key, String value);

	public static native void setAttributes(int callbackId, String key, String value);

	public static native void setFriends(FacebookData[] friends);

	public static native void setGetGameRequests(GameRequest[] requests);
}
