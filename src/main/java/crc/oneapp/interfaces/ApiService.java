/*
 * Declares the Retrofit HTTP endpoints the app calls. They cover public account login,
 * registration, password and settings changes, and saved camera views, trips and custom areas with
 * their alert schedules. They also cover worker presence check-ins, event reports and map
 * features, fueling stations, feedback and public reports, and roadway lookups. Retrofit builds
 * the implementation: it fills each {name} placeholder from a @Path argument and appends @Query
 * arguments to a relative path resolved against the base URL the instance is created with. Most
 * methods return a Call that the caller must execute or enqueue; the event report methods
 * returning Observable need an RxJava 3 call adapter registered on the Retrofit instance. Account
 * routes pair an accountId path segment with an authTokenId query parameter, so callers need both
 * values from a prior login.
 */
package crc.oneapp.interfaces;

import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.modules.brokenCamera.FreeTextFeedbackResponse;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.camera.models.VideoStream;
import crc.oneapp.modules.fuelingStation.model.TGFuelingStation;
import crc.oneapp.modules.worksite.model.WorkerPresenceCheckIn;
import crc.oneapp.ui.favorites.fragments.model.AlertSchedule;
import crc.oneapp.ui.favorites.fragments.model.CameraLocationViews;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.FavCameraRequestBody;
import crc.oneapp.ui.favorites.fragments.model.TravelTimeMessageSchedule;
import crc.oneapp.ui.favorites.fragments.model.UserPlaces;
import crc.oneapp.ui.favorites.fragments.model.UserTrip;
import crc.oneapp.ui.publicAccount.model.MobileCarrier;
import crc.oneapp.ui.publicAccount.model.UserAlertInformation;
import crc.oneapp.ui.publicAccount.model.UserTypeInformation;
import crc.oneapp.ui.search.fragments.roadway.model.RoadwayModel;
import crc.oneapp.ui.search.fragments.roadway.model.RoadwayRouteModel;
import crc.oneapp.ui.search.fragments.roadway.model.RouteStatistics;
import crc.publicaccountskit.models.PublicAccount;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import publicAccounts.model.login.LoginRequestResponse;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    @POST("publicaccounts_v1/api/accounts/{accountId}/activateAndAuth")
    Call<LoginRequestResponse> activateAccount(@Path(value = "accountId") int accountId, @Query("activationToken") String activationToken);

    /**
     * cameraId is boxed, so a null value reaches Retrofit and fails there because path values must
     * not be null.
     */
    @GET("cameras_v1/api/cameras/{id}")
    Call<CameraLocationViews> getCameraViewImage(@Path(value = "id") Integer cameraId);

    @GET
    Call<VideoStream> getStreamingUrl(@Url String url);

    /**
     * The credentials object is serialized as the request body by whatever converter the Retrofit
     * instance has, and appName is sent as appContextId.
     */
    @POST("publicaccounts_v1/api/authTokens")
    Call<LoginRequestResponse> makeLogin(@Query("appContextId") String appName, @Body Object object);

    /**
     * Takes no filters, so the whole camera list comes back in one response.
     */
    @GET("cameras_v1/api/cameras")
    Call<List<TGCamera>> getCameraList();

    /**
     * Returns the raw ResponseBody instead of a parsed model, so the caller reads it and must
     * close it to release the connection.
     */
    @POST("publicaccounts_v1/api/accounts/createAccountAndLogin")
    Call<ResponseBody> registerAccount(@Query("appContextId") String appName, @Body Object object);

    /**
     * The token id is a String path segment here, unlike the Integer account ids used by most
     * account routes.
     */
    @DELETE("publicaccounts_v1/api/authTokens/{authTokenId}")
    Call<Response<Void>> deleteAuthToken(@Path(value = "authTokenId") String authTokenId);

    /**
     * Identifies the account by a userId query string rather than by the numeric accountId path
     * segment used elsewhere.
     */
    @POST("publicaccounts_v1/api/accounts/password/requestReset")
    Call<Response<Void>> requestResetCode(@Query("userId") String userId, @Query("appContextId") String APP_CONTEXT);

    /**
     * userId goes into the path while the reset token and new password are query parameters; none
     * of them is sent in a body.
     */
    @POST("publicaccounts_v1/api/accounts/{userId}/password/reset")
    Call<Response<Void>> resetPassword(@Path(value = "userId") String userId, @Query("passwordResetToken") String token, @Query("newPassword") String newPassword);

    /**
     * Old and new password are both query parameters, with the numeric account id in the path.
     */
    @POST("publicaccounts_v1/api/accounts/{accountId}/changePassword")
    Call<Response<Void>> updatePassword(@Path(value = "accountId") Integer accountId, @Query("oldPassword") String oldPassword, @Query("newPassword") String newPassword);


    /**
     * Each filter is an optional query parameter, dropped when null. The result is the
     * eventreportskit EventReport model, a different type from the RxJava EventReport returned by
     * the Observable methods below.
     */
    @GET("events_v1/api/eventReports")
    Call<List<crc.oneapp.eventreportskit.models.EventReport>> getNearbyEventList(
            @Query("routeDesignator") String routeDesignator,
            @Query("eventClassifications") String eventClassifications,
            @Query("bounds") String bounds);


    /**
     * account_id is a String here, while the publicaccounts routes take an Integer; either way it
     * becomes text in the path.
     */
    @GET("workerpresence_v1/api/workerpresence/{accountId}/checkins")
    Call<List<WorkerPresenceCheckIn>> getAllCheckins(@Path(value = "accountId") String account_id, @Query("authTokenId") String authTokenId);

    /**
     * Check-in is a POST to the same collection path that getAllCheckins reads, with the check-in
     * details in the body.
     */
    @POST("workerpresence_v1/api/workerpresence/{accountId}/checkins")
    Call<WorkerPresenceCheckIn> checkinWorksite(@Path(value = "accountId") String account_id, @Query("authTokenId") String authTokenId, @Body Object body);

    /**
     * Check-out is a DELETE on that same collection path; the worksite is picked by the
     * situationId query parameter, not by a path segment.
     */
    @DELETE("workerpresence_v1/api/workerpresence/{accountId}/checkins")
    Call<Response<Void>> checkoutWorksite(@Path("accountId") String accountId, @Query(value = "authTokenId") String authTokenId, @Query("situationId") String worksiteSituationId);

    /**
     * fips, routeDesignator and bounds are independent optional filters; a null one is omitted
     * from the query.
     */
    @GET("fueling-stations_v1/fueling-stations")
    Call<List<TGFuelingStation>> getFuelingStations(@Query("fips") Integer fips, @Query("routeDesignator") String routeDesignator, @Query("bounds") String bounds);

    /**
     * A lookup by a single id still yields a list, so callers must handle an empty or
     * multi-element result.
     */
    @GET("fueling-stations_v1/fueling-stations/{id}")
    Call<List<TGFuelingStation>> getFuelingStationById(@Path(value = "id") String fuelingCompayId);

    /**
     * bounds is a map here: each entry becomes its own query parameter with the Double rendered as
     * text, e.g. {a=1.5} adds a=1.5. A null key or value in the map makes Retrofit throw.
     */
    @GET("events_v1/api/eventReports")
    Observable<List<EventReport>> getCurrentEventList(@Query("maxBeginDateOffset") String maxBeginDateOffset,
                                                      @Query("eventClassifications") String eventClassifications,
                                                      @QueryMap Map<String, Double> bounds);

    /**
     * Uses the same filters as getCurrentEventList plus zoomLevel, but hits eventMapFeatures and
     * returns a Call rather than an Observable.
     */
    @GET("events_v1/api/eventMapFeatures")
    Call<List<EventMapFeature>> getCurrentEventMapFeatureList(@Query("maxBeginDateOffset") String maxBeginDateOffset,
                                                              @Query("eventClassifications") String eventClassifications,
                                                              @QueryMap Map<String, Double> bounds, @Query("zoomLevel") Integer zoomLevel);

    /**
     * Adds minBeginDateOffset as a lower bound next to maxBeginDateOffset, and passes bounds as
     * one string instead of a map.
     */
    @GET("events_v1/api/eventReports")
    Observable<List<EventReport>> getFutureEventList(@Query("maxBeginDateOffset") String maxBeginDateOffset,
                                                     @Query("minBeginDateOffset") String minBeginDateOffset,
                                                     @Query("eventClassifications") String eventClassifications,
                                                     @Query("bounds") String bounds);

    /**
     * Same endpoint and string bounds as getNearbyEventList, but it adds maxBeginDateOffset and
     * returns an Observable of the RxJava EventReport model.
     */
    @GET("events_v1/api/eventReports")
    Observable<List<EventReport>> getNearByEventList(@Query("maxBeginDateOffset") String maxBeginDateOffset,
                                                     @Query("eventClassifications") String eventClassifications,
                                                     @Query("bounds") String bounds);

    /**
     * Filters by fips and routeDesignator instead of a bounding area.
     */
    @GET("events_v1/api/eventReports")
    Observable<List<EventReport>> getRoadwayEventList(@Query("maxBeginDateOffset") String maxBeginDateOffset,
                                                      @Query("eventClassifications") String eventClassifications,
                                                      @Query("fips") Integer fips,
                                                      @Query("routeDesignator") String routeDesignator);

    /**
     * The geometry to filter by is sent in the POST body, so this request has no query parameters.
     */
    @POST("events_v1/api/eventReports/geometryFilter")
    Observable<List<EventReport>> getCustomRouteEventList(@Body Object body);


    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segment in the base URL, unlike the relative paths above.
     */
    @GET("/events_v1/api/routeStatistics")
    Call<List<RouteStatistics>> getRouteStatistics(@Query("searchText") String searchText);

    /**
     * Same body-based geometry filtering as getCustomRouteEventList, applied to fueling stations.
     */
    @POST("fueling-stations_v1/fueling-stations/geometryFilter")
    Call<List<TGFuelingStation>> getFuelingStationByGeometryFilter(@Body Object object);


    /**
     * The password is sent as a query parameter on the DELETE, next to the account id in the path.
     */
    @DELETE("publicaccounts_v1/api/accounts/{accountId}")
    Call<Response<Void>> deleteAccount(@Path(value = "accountId") Integer accountId, @Query("password") String password);

    /**
     * PUT the body as the new account details; the response is parsed back into
     * UserAlertInformation.
     */
    @PUT("publicaccounts_v1/api/accounts/{accountId}")
    Call<UserAlertInformation> updatePublicAccountDetails(@Path(value = "accountId") Integer accountId, @Query("authTokenId") String authToken, @Body Object object);

    /**
     * Same GET endpoint as getUserAccount, parsed into UserAlertInformation.
     */
    @GET("publicaccounts_v1/api/accounts/{accountId}")
    Call<UserAlertInformation> getPublicAccountDetails(@Path(value = "accountId") Integer accountId, @Query("authTokenId") String authToken);

    /**
     * Same endpoint as getPublicAccountDetails, but the body is parsed into PublicAccount.
     */
    @GET("publicaccounts_v1/api/accounts/{accountId}")
    Call<Response<PublicAccount>> getUserAccount(@Path(value = "accountId") Integer accountId, @Query("authTokenId") String authToken);

    //Send Activation Email
    @POST("publicaccounts_v1/api/accounts/{accountId}/sendAccountActivationEmail")
    Call<Response<Void>> sendActivationEmail(@Path(value = "accountId") Integer accountId, @Query("appContextId") String appName);

    //getPhoneVerificationCode
    @POST("publicaccounts_v1/api/accounts/{accountId}/settings/sms/change")
    Call<Response<Void>> getPhoneVerificationCode(@Path(value = "accountId") Integer accountId, @Query("authTokenId") String authTokenId, @Query("appContextId") String appName, @Body Object phoneNumber);

    //Verify Mobile Code
    @POST("publicaccounts_v1/api/accounts/{accountId}/settings/sms/verify")
    Call<Response<Void>> verifyMobileCode(@Path(value = "accountId") Integer accountId, @Query("authTokenId") String authTokenId, @Query("verificationCode") String verificationCode);

    //update Name
    @PUT("publicaccounts_v1/api/accounts/{accountId}/settings/basic")
    Call<Response<Void>> updateName(@Path(value = "accountId") Integer accountId, @Query("authTokenId") String authTokenId, @Body Object nameModel);

    //UpdateEmail
    @POST("publicaccounts_v1/api/accounts/{accountId}/settings/email/change")
    Call<Response<Void>> updateEmail(@Path(value = "accountId") Integer accountId, @Query("authTokenId") String authTokenId, @Query("appContextId") String appName, @Body Object email);

    //get MobileCarriers
    @GET("publicaccounts_v1/api/mobileCarriers")
    Call<List<MobileCarrier>> getMobileCarriers();

    //getUserType
    @GET("publicaccounts_v1/api/accounts/{accountId}/settings/basic")
    Call<UserTypeInformation> getUserType(@Path(value = "accountId") Integer accountId, @Query("authTokenId") String authTokenId);

    /**
     * The body is a typed FavCameraRequestBody, so its fields are what the converter serializes.
     */
    @POST("publicaccounts_v1/api/accounts/{accountId}/cameraViews")
    Call<FavCamera> createFavoriteCamera(@Path(value = "accountId") Integer accountId, @Query("authTokenId") String authTokenId, @Body FavCameraRequestBody body);

    /**
     * Lists the saved camera views for the account; their ids are what removeFavoriteCamera takes
     * as userCameraViewId.
     */
    @GET("publicaccounts_v1/api/accounts/{accountId}/cameraViews")
    Call<List<FavCamera>> getFavoriteCameraList(@Path(value = "accountId") Integer accountId, @Query("authTokenId") String authTokenId);

    /**
     * Needs two path values, the account id and the camera view id; either one null fails request
     * building.
     */
    @DELETE("publicaccounts_v1/api/accounts/{accountId}/cameraViews/{userCameraViewId}")
    Call<Response<Void>> removeFavoriteCamera(@Path(value = "accountId") Integer accountId, @Path(value = "userCameraViewId") Integer cameraViewId, @Query("authTokenId") String authTokenId);

    /**
     * tripPk fills the trip segment, the same identifier getFavoriteRouteById and
     * updateFavoriteRouteById use.
     */
    @DELETE("publicaccounts_v1/api/accounts/{accountId}/trips/{tripPk}")
    Call<Response<Void>> removeFavoriteRoutes(@Path(value = "accountId") Integer accountId, @Path(value = "tripPk") Integer tripPk, @Query("authTokenId") String authTokenId);

    /**
     * firebaseRegistrationToken is marked encoded, so Retrofit inserts it without percent-encoding
     * and the caller must pass a URL-safe value.
     */
    @GET("publicaccounts_v1/api/accounts/{accountId}/trips")
    Call<List<UserTrip>> getFavoriteRoutesList(@Path(value = "accountId") Integer accountId, @Query("authTokenId") String authTokenId,
                                               @Query("embed") String embed, @Query(encoded = true, value = "firebaseRegistrationToken") String firebaseToken);

    /**
     * Mirrors getFavoriteRoutesList for custom areas, with the same pre-encoded
     * firebaseRegistrationToken.
     */
    @GET("publicaccounts_v1/api/accounts/{accountId}/customAreas")
    Call<List<UserPlaces>> getFavoritePlacesList(@Path(value = "accountId") Integer accountId, @Query("authTokenId") String authTokenId,
                                                 @Query("embed") String embed, @Query(encoded = true, value = "firebaseRegistrationToken") String firebaseToken);

    /**
     * Deletes one custom area, addressed by account id and customAreaId in the path.
     */
    @DELETE("publicaccounts_v1/api/accounts/{accountId}/customAreas/{customAreaId}")
    Call<Response<Void>> removeFavoritePlaces(@Path(value = "accountId") Integer accountId, @Path(value = "customAreaId") Integer customAreaId, @Query("authTokenId") String authTokenId);

    /**
     * The updated trip is parsed from the response, so callers can replace their local copy.
     */
    @PUT("publicaccounts_v1/api/accounts/{accountId}/trips/{tripPk}")
    Call<UserTrip> updateFavoriteRouteById(@Path(value = "accountId") Integer accountId, @Path(value = "tripPk") Integer tripPk, @Query("authTokenId") String authTokenId, @Body Object body);

    /**
     * Custom-area counterpart of updateFavoriteRouteById, returning the updated UserPlaces.
     */
    @PUT("publicaccounts_v1/api/accounts/{accountId}/customAreas/{customAreaId}")
    Call<UserPlaces> updateFavoritePlaceById(@Path(value = "accountId") Integer accountId, @Path(value = "customAreaId") Integer customAreaId, @Query("authTokenId") String authTokenId, @Body Object body);

    /**
     * Creates a trip from the body; the returned UserTrip carries the id used by the trip routes
     * below.
     */
    @POST("publicaccounts_v1/api/accounts/{accountId}/trips")
    Call<UserTrip> makeCustomRouteFavorite(@Path(value = "accountId") Integer accountId, @Query("authTokenId") String authTokenId, @Body Object object);

    /**
     * Creates a custom area from the body and returns it as UserPlaces.
     */
    @POST("publicaccounts_v1/api/accounts/{accountId}/customAreas")
    Call<UserPlaces> makeCustomPlaceFavorite(@Path(value = "accountId") Integer accountId, @Query("authTokenId") String authTokenId, @Body Object object);

    /**
     * Removes the travel time message schedule of one trip, addressed by account and trip id.
     */
    @DELETE("publicaccounts_v1/api/accounts/{accountId}/trips/{tripId}/travelTimeMessageSchedule")
    Call<Response<Void>> removeTravelTimeMessageSchedule(@Path(value = "accountId") Integer accountId, @Path(value = "tripId") Integer tripId, @Query("authTokenId") String authToken);

    /**
     * Despite the update name this is a POST, and the parsed TravelTimeMessageSchedule comes back.
     */
    @POST("publicaccounts_v1/api/accounts/{accountId}/trips/{tripId}/travelTimeMessageSchedule")
    Call<TravelTimeMessageSchedule> updateTravelTimeMessageSchedule(@Path(value = "accountId") Integer accountId, @Path(value = "tripId") Integer tripId, @Query("authTokenId") String authToken, @Body Object travelTimeMessageScheduleReq);

    /**
     * Needs three path ids (account, trip, alert schedule) plus the auth token and the pre-encoded
     * firebase token.
     */
    @PUT("publicaccounts_v1/api/accounts/{accountId}/trips/{tripId}/alertSchedules/{alertScheduleId}")
    Call<AlertSchedule> updateAlertScheduleForTrip(@Path(value = "accountId") Integer accountId, @Path(value = "tripId") Integer tripId, @Path(value = "alertScheduleId") Integer alertScheduleId, @Query("authTokenId") String authToken, @Query(encoded = true, value = "firebaseRegistrationToken") String firebaseToken, @Body Object body);

    /**
     * Returns every alert schedule of the trip; their ids feed updateAlertScheduleForTrip.
     */
    @GET("publicaccounts_v1/api/accounts/{accountId}/trips/{tripId}/alertSchedules")
    Call<List<AlertSchedule>> getAlertScheduleForTrip(@Path(value = "accountId") Integer accountId, @Path(value = "tripId") Integer tripId, @Query("authTokenId") String authToken, @Query(encoded = true, value = "firebaseRegistrationToken") String firebaseToken);

    /**
     * Creates an alert schedule on the trip; it differs from the update only in method and the
     * missing alertScheduleId.
     */
    @POST("publicaccounts_v1/api/accounts/{accountId}/trips/{tripId}/alertSchedules")
    Call<AlertSchedule> createAlertScheduleForTrip(@Path(value = "accountId") Integer accountId, @Path(value = "tripId") Integer tripId, @Query("authTokenId") String authToken, @Query(encoded = true, value = "firebaseRegistrationToken") String firebaseToken, @Body Object body);

    /**
     * Custom-area version of updateAlertScheduleForTrip, with customAreaId in place of tripId.
     */
    @PUT("publicaccounts_v1/api/accounts/{accountId}/customAreas/{customAreaId}/alertSchedules/{alertScheduleId}")
    Call<AlertSchedule> updateAlertScheduleForPlace(@Path(value = "accountId") Integer accountId, @Path(value = "customAreaId") Integer customAreaId, @Path(value = "alertScheduleId") Integer alertScheduleId, @Query("authTokenId") String authToken, @Query(encoded = true, value = "firebaseRegistrationToken") String firebaseToken, @Body Object body);

    /**
     * Creates an alert schedule on a custom area from the body.
     */
    @POST("publicaccounts_v1/api/accounts/{accountId}/customAreas/{customAreaId}/alertSchedules")
    Call<AlertSchedule> createAlertScheduleForPlace(@Path(value = "accountId") Integer accountId, @Path(value = "customAreaId") Integer customAreaId, @Query("authTokenId") String authToken, @Query(encoded = true, value = "firebaseRegistrationToken") String firebaseToken, @Body Object body);

    /**
     * Lists a custom area's alert schedules, using the same pre-encoded firebase token as the trip
     * variant.
     */
    @GET("publicaccounts_v1/api/accounts/{accountId}/customAreas/{customAreaId}/alertSchedules")
    Call<List<AlertSchedule>> getAlertScheduleForPlace(@Path(value = "accountId") Integer accountId, @Path(value = "customAreaId") Integer customAreaId, @Query("authTokenId") String authToken, @Query(encoded = true, value = "firebaseRegistrationToken") String firebaseToken);

    //reportBrokenCamera
    @POST("eventfeedback_v1/freeText")
    Call<FreeTextFeedbackResponse> reportBrokenCamera(@Query("captchaToken") String captchaToken, @Body Object body);

    /**
     * This is the only endpoint that sets Content-Type explicitly, forcing JSON with UTF-8 for the
     * serialized body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("publicreporting_v1/api/reports")
    Call<Response<Void>> createReport(@Body Object body);

    /**
     * Besides the ids it takes the pre-encoded firebase token and an embed value, both optional
     * query parameters.
     */
    @GET("publicaccounts_v1/api/accounts/{accountId}/trips/{tripPk}")
    Call<UserTrip> getFavoriteRouteById(@Path(value = "accountId") Integer accountId, @Path(value = "tripPk") Integer tripPk, @Query("authTokenId") String authTokenId,
                                        @Query(encoded = true, value = "firebaseRegistrationToken") String firebaseToken, @Query("embed") String embed);

    /**
     * Custom-area counterpart of getFavoriteRouteById with the same optional query parameters.
     */
    @GET("publicaccounts_v1/api/accounts/{accountId}/customAreas/{customAreaId}")
    Call<UserPlaces> getFavoritePlaceById(@Path(value = "accountId") Integer accountId, @Path(value = "customAreaId") Integer customAreaId, @Query("authTokenId") String authTokenId,
                                          @Query(encoded = true, value = "firebaseRegistrationToken") String firebaseToken, @Query("embed") String embed);

    /**
     * The leading slash resolves this path from the host root, bypassing any path in the base URL.
     */
    @GET("/locations_v1/api/popular/routes")
    Call<List<RoadwayModel>> getAllRoadways();

    /**
     * routeKey fills the path as given and is also resolved from the host root because of the
     * leading slash.
     */
    @GET("/locations_v1/api/shapes/routes/{routeKey}")
    Call<RoadwayRouteModel> getRoadWayRoute(@Path("routeKey") String routeKey);
}
