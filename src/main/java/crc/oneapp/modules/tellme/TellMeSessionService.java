/*
 * Runs a background voice service that announces traffic events lying ahead of the user in a
 * sector shaped by recent movement, called the knowledge cone. Once speech is ready, a location
 * client delivers fixes each second; each fix reshapes the sector, feeds the metro or rural
 * condition observers (which may widen or narrow it), refilters the cached event features and, at
 * most once a minute, refetches features in a box around the user. When the set of features in the
 * cone changes and nothing is playing, the first feature never played has its event report fetched
 * if needed, is spoken, and on speech completion is marked played, and the next one is chosen.
 * Bound clients get text through a ResultReceiver and can read the announced list or replay an
 * event through the binder.
 */
package crc.oneapp.modules.tellme;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.apikit.Fetchable;
import crc.apikit.geometries.GeoUtils;
import crc.oneapp.R;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.eventreportskit.models.KnowledgeConeSector;
import crc.oneapp.modules.tellme.conditions.KnowledgeConeConditionObserver;
import crc.oneapp.modules.tellme.conditions.KnowledgeConeConditionObserverFactory;
import crc.oneapp.modules.tellme.conditions.KnowledgeConeConditionObserverListener;
import crc.oneapp.modules.tellme.restareas.TellMeRestAreasManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONException;

public class TellMeSessionService extends Service
        implements KnowledgeConeConditionObserverListener, Fetchable.FetchableListener
{
    private static final String LOG_TAG = "TellMeSessionService";
    private static final String SPEECH_INTRO_TEXT_ID = "introText";
    private static final String SPEECH_PREVIEW_TEXT_ID = "previewText";
    private static final String SPEECH_FAILURE_TEXT_ID = "failureText";
    /**
     * Half-width of the square fetch box around the user, so the box spans twice this distance,
     * about 50 miles, on each axis.
     */
    private static final double EVENT_MAP_FEATURE_FETCH_BOUNDS_SIZE = 40233.6;  // 25 miles
    private static final int EVENT_MAP_FEATURE_FETCH_ZOOM = 11;
    /**
     * Minimum gap in milliseconds between collection fetches, checked in
     * shouldUpdateEventMapFeatures.
     */
    private static final int EVENT_MAP_FEATURE_UPDATE_INTERVAL_MILLS = 60 * 1000; // update every min
    /**
     * Measured in whole seconds, compared against the truncated elapsed time in speakPreviewText.
     */
    private static final long TELLME_PREVIEW_TEXT_THRESHOLD_TIME = 30; // previewText after 30 seconds

    public final static String TELLME_TEXT_BUNDLE_KEY = "text";

    /**
     * Handed to every bound client by onBind; its methods read and use the same service state as
     * the location and speech callbacks.
     */
    public class TellMeServiceBinder extends Binder
    {
        /**
         * Returns the service's own list object, not a copy, so a caller sees features added later
         * by onTextToSpeechComplete.
         */
        public List<EventMapFeature> getAnnouncedEventMapFeatures()
        {
            return m_announcedEventMapFeatures;
        }

        /**
         * True as soon as any feature in the current cone has no last played date; false for an
         * empty cone.
         */
        boolean hasUnreadEventReports()
        {
            for (EventMapFeature eventMapFeature : m_eventMapFeaturesInKnowledgeCone) {
                if (eventMapFeature.getTellMeLastPlayedDate() == null) {
                    CrcLogger.LOG_INFO(LOG_TAG, "hasUnreadEventReports: tellMe last played date is NULL for event id " + eventMapFeature.getId() );
                    return true;
                }
                else {
                    CrcLogger.LOG_INFO(LOG_TAG, "hasUnreadEventReports: tellMe last played date is set for event id " + eventMapFeature.getId() );
                }
            }
            return false;
        }

        /**
         * Manual replay: passes false so no preview text is spoken, and it neither fetches a
         * missing report nor changes m_currentlyPlayingEventMapFeature, so the feature must
         * already carry its event report or nothing is said.
         */
        public void speakAudioForEventMapFeature(EventMapFeature eventMapFeature)
        {
            TellMeSessionService.this.speakAudioForEventMapFeature(eventMapFeature, false);
        }
    }

    /**
     * Completion of any utterance routes to onTextToSpeechComplete, which uses the utterance id to
     * tell event speech apart from intro, preview and rest area speech.
     */
    private class TellMeUtteranceProgressListener extends UtteranceProgressListener
    {
        @Override
        public void onStart(String utteranceId) { }

        @Override
        public void onDone(String utteranceId)
        {
            onTextToSpeechComplete(utteranceId);
        }

        /**
         * The feature keeps a null last played date, so it stays eligible; the next pick happens
         * the next time speakAudioForNextEventMapFeature runs, for example after a refilter
         * changes the cone.
         */
        @Override
        public void onError(String utteranceId)
        {
            // Consider an error as the event is done so we can announce the next one

            m_currentlyPlayingEventMapFeature = null;
        }
    }

    /**
     * Location work begins only from here, so no fixes arrive, and nothing is announced, until the
     * speech engine reports success; on failure no location client is created.
     */
    private class TellMeTextToSpeechInitListener implements TextToSpeech.OnInitListener
    {
        @Override
        public void onInit(int result)
        {
            if (result == TextToSpeech.SUCCESS) {
                if (m_textToSpeech != null) {

                    // Slow down slightly

                    m_textToSpeech.setSpeechRate(0.85f);

                    // Add our utterance progress listener

                    m_textToSpeech.setOnUtteranceProgressListener(new TellMeUtteranceProgressListener());
                }

                // Builds the client on first use and asks it to connect; the block below may
                // connect again and marks the attempt as in progress.
                setUpLocationClient();

                if (m_locationClient != null) {
                    if (!m_isLocationClientInProgress || !m_locationClient.isConnected() || !m_locationClient.isConnecting()) {
                        m_isLocationClientInProgress = true;
                        m_locationClient.connect();
                    }
                } else {
                    CrcLogger.LOG_WARNING(LOG_TAG, "Location client is null.");
                }
            }
        }
    }

    private final TellMeServiceBinder m_binder = new TellMeServiceBinder();
    private final GMSListener m_gmsListener = new GMSListener();
    /**
     * Static, so it is shared by the class and readable through isCurrentlyRunning; speakText
     * refuses to speak while it is false.
     */
    private static boolean RUNNING = false;
    private TextToSpeech m_textToSpeech;                                // our text to speech engine
    private boolean m_isGMSAvailable;                                   // is play services available
    private boolean m_isLocationClientInProgress;                       // is location services currently trying to connect
    private LocationRequest m_locationRequest;                          // how fast to update about the location
    private GoogleApiClient m_locationClient;
    private KnowledgeConeSector m_knowledgeConeSector;                  // current knowledge cone sector
    private EventMapFeatureCollection m_eventMapFeatureCollection;      // current collection of event map features
    private List<EventMapFeature> m_eventMapFeaturesInKnowledgeCone = new ArrayList<EventMapFeature>(); // event map features within current knowledge cone
    private final List<EventMapFeature> m_announcedEventMapFeatures = new ArrayList<EventMapFeature>(); // event map features which have been announced
    private Date m_lastEventMapFeatureUpdateDate;                       // when did we last fetch our event map feature collection
    private EventMapFeature m_currentlyPlayingEventMapFeature;          // the eventMapFeature currently being spoken
    private Date m_lastTimeEventAnnounced;                              // last time that an eventMapFeature was announced
    /**
     * Static so a caller can register before the service starts; stopTellMeServices clears it.
     */
    private static TellMeKnowledgeConeListener m_knowledgeConeListener; // external listener to update knowledge cone
    private List<KnowledgeConeConditionObserver> m_conditionMetroObservers;
    private List<KnowledgeConeConditionObserver> m_conditionRuralObservers;
    private KnowledgeConeConditionObserver m_currentKnowledgeConeConditionObserver;
    /**
     * Starts at -1 so the first triggered observer with priority 0 or more passes the greater-than
     * test.
     */
    private int m_currentKnowledgeConeConditionsPriority = -1;
    private ScheduledThreadPoolExecutor m_conditionObserverMetroExecutor;
    private ScheduledThreadPoolExecutor m_conditionObserverRuralExecutor;
    /**
     * Gates all announcements until the first successful collection fetch, so an empty cache is
     * not taken to mean there are no events.
     */
    private boolean m_eventMapFeaturesWereFetched;
    /**
     * Once true it is never reset in this class, so the failure text is spoken at most once per
     * service instance.
     */
    private boolean m_eventMapFeatureFetchHasFailed;
    /**
     * Cleared after the intro is spoken, and also when the system restarts the service with a null
     * intent, so a restart does not repeat the intro.
     */
    private boolean m_shouldSpeakIntroText = true;
    private ResultReceiver m_resultClient;

    /**
     * Recent fixes in time order, oldest first; trimmed by addLocationAndReturnBasis to roughly
     * the last ten minutes plus the current fix.
     */
    private final List<Location> m_locationsSet = new ArrayList<Location>();

    private TellMeRestAreasManager m_tellMeRestAreasManager;

    public static boolean isCurrentlyRunning()
    {
        return RUNNING;
    }

    public static void setKnowledgeConeListener(TellMeKnowledgeConeListener knowledgeConeListener)
    {
        m_knowledgeConeListener = knowledgeConeListener;
    }

    /**
     * Creates the collection lazily and subscribes this service, so fetch results come back
     * through onFetchableUpdate and onFetchableFailure.
     */
    private EventMapFeatureCollection getEventMapFeatureCollection()
    {
        if (m_eventMapFeatureCollection == null) {
            m_eventMapFeatureCollection = new EventMapFeatureCollection(this);
            m_eventMapFeatureCollection.addListener(this);
        }

        return m_eventMapFeatureCollection;
    }

    /**
     * Replaces the cone list and tries to announce whenever the new list differs element by
     * element from the old one, or is empty. An empty list always passes so the client can be told
     * there is nothing to say; for example, going from [A, B] to [A, B] does nothing, while [A, B]
     * to [B] or [] triggers speakAudioForNextEventMapFeature.
     */
    private void setEventMapFeaturesInKnowledgeCone(List<EventMapFeature> eventMapFeaturesInKnowledgeCone)
    {
        if (eventMapFeaturesInKnowledgeCone.size() == 0 ||
                !eventMapFeaturesInKnowledgeCone.equals(m_eventMapFeaturesInKnowledgeCone)) {
            m_eventMapFeaturesInKnowledgeCone = eventMapFeaturesInKnowledgeCone;
            speakAudioForNextEventMapFeature();
        }
    }

    /**
     * Sets up state that must exist before any start command: the observer executors, the
     * one-second high-accuracy location request and the Play Services check that onStartCommand
     * relies on.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        // Create our executors

        m_conditionObserverMetroExecutor = new ScheduledThreadPoolExecutor(0);
        m_conditionObserverRuralExecutor = new ScheduledThreadPoolExecutor(0);

        // Create our location request with the desired tellme update interval

        m_locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000L)
                .setFastestInterval(1000L);

        // Check to see if Google Play Services is available
        m_isGMSAvailable = areServicesConnected();
    }

    /**
     * Returns START_STICKY on every path, so the system recreates the service after it is killed
     * and later calls this with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        RUNNING = true;

        if (intent == null) {
            CrcLogger.LOG_WARNING(LOG_TAG, "Null intent, so TellMe must be restarting after being killed");
            m_shouldSpeakIntroText = false;
        }

        // RUNNING is already true here even though no speech engine, sector or observers are
        // created on this path.
        if(!m_isGMSAvailable){
            CrcLogger.LOG_WARNING(LOG_TAG, "GMS Services are not available, not starting TellMe and returning. Will try again later.");
            return Service.START_STICKY;
        }

        // The init listener created here continues setup asynchronously by starting the location
        // client.
        m_textToSpeech = new TextToSpeech(this, new TellMeTextToSpeechInitListener());

        m_knowledgeConeSector = new KnowledgeConeSector();

        // The same service is passed as context and as listener, so triggered conditions come back
        // to onKnowledgeConeObserverConditionsTriggered; metro and rural observers each get their
        // own executor.
        m_conditionMetroObservers = KnowledgeConeConditionObserverFactory.createConditionObservers(this,
                true, m_conditionObserverMetroExecutor, this);

        m_conditionRuralObservers = KnowledgeConeConditionObserverFactory.createConditionObservers(this,
                false, m_conditionObserverRuralExecutor, this);


        // Starts the preview clock at service start, so the first preview text needs more than 30
        // seconds of running time.
        m_lastTimeEventAnnounced = new Date();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean restAreasEnabled = prefs.getBoolean(
                /* Key */        "pref_tellme_restareas_enabled",
                /* Default */    getResources().getBoolean(R.bool.tellme_restareas_enabled_default));

        if(restAreasEnabled){
            CrcLogger.LOG_INFO(LOG_TAG, "RestAreasTellMe: start ");
            m_tellMeRestAreasManager = new TellMeRestAreasManager(this);
            m_tellMeRestAreasManager.start();
        }

        return Service.START_STICKY;
    }


    /**
     * Stores the client's ResultReceiver from the "receiver" extra; each bind overwrites the
     * previous one, and a bind without that extra leaves it null so notifications are skipped.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        m_resultClient = intent.getParcelableExtra("receiver");
        return m_binder;
    }

    @Override
    public void onDestroy()
    {
        CrcLogger.LOG_INFO(LOG_TAG, "Starting onDestroy()");
        stopTellMeServices();

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        CrcLogger.LOG_INFO(LOG_TAG, "Starting onTaskRemoved()");
        stopTellMeServices();
        stopSelf();

        super.onTaskRemoved(rootIntent);
    }

    /**
     * Shared by onDestroy and onTaskRemoved. RUNNING is cleared first so any speech callback
     * arriving during teardown is ignored by speakText.
     */
    private void stopTellMeServices()
    {
        RUNNING = false;
        m_isLocationClientInProgress = false;

        if (m_isGMSAvailable && m_locationClient != null) {
            CrcLogger.LOG_INFO(LOG_TAG, "Setting our location client to null");
            m_locationClient.disconnect();
            m_locationClient = null;
        }

        // The executors come from onCreate, so they exist even when onStartCommand returned early
        // without Play Services.
        m_conditionObserverMetroExecutor.shutdown();
        m_conditionObserverRuralExecutor.shutdown();

        if (m_textToSpeech != null) {
            CrcLogger.LOG_INFO(LOG_TAG, "Stopping text to speech");
            m_textToSpeech.stop();
            m_textToSpeech.shutdown();
        }

        // Unsubscribing before dropping the reference stops late fetch results from reaching a
        // stopped service.
        if (m_eventMapFeatureCollection != null) {
            CrcLogger.LOG_INFO(LOG_TAG, "Clearing out event map feature collection");
            m_eventMapFeatureCollection.removeListener(this);
            m_eventMapFeatureCollection = null;
        }

        if(m_tellMeRestAreasManager != null) {
            m_tellMeRestAreasManager.stop();
        }

        m_knowledgeConeListener = null;
    }

    /**
     * Decides whether a triggered observer takes over the cone shape. A switch between metro and
     * rural wins on equal or higher priority; within the same area a strictly higher priority is
     * needed. For example, with current metro priority 3, a rural observer at 3 replaces it, while
     * another metro observer at 3 does not. The first observer ever triggered becomes current
     * before the comparison, so it is treated as the same area and only needs a priority above -1.
     */
    @Override
    public void onKnowledgeConeObserverConditionsTriggered(KnowledgeConeConditionObserver conditionObserver)
    {
        int priority = conditionObserver.getPriority();

        if (m_currentKnowledgeConeConditionObserver == null) {
            m_currentKnowledgeConeConditionObserver = conditionObserver;
        }

        boolean shouldReplaceCondition = false;

        // Read before the current observer is replaced, so the logging below can still compare old
        // and new angle and radius.
        boolean isCurrentObserverMetroArea = m_currentKnowledgeConeConditionObserver.isMetroArea();
        boolean isConditionObserverMetroArea = conditionObserver.isMetroArea();

        if (isCurrentObserverMetroArea != isConditionObserverMetroArea && priority >= m_currentKnowledgeConeConditionsPriority) {
            shouldReplaceCondition = true;
        } else if (priority > m_currentKnowledgeConeConditionsPriority) {
            shouldReplaceCondition = true;
        }

        if (shouldReplaceCondition) {
            CrcLogger.LOG_INFO(LOG_TAG, "Knowledge cone observer priority " + priority + " has triggered.");

            // Observer angles are in degrees and the sector stores radians, so 90 becomes about
            // 1.571.
            m_knowledgeConeSector.setAngle(Math.toRadians(conditionObserver.getAngle()));
            m_knowledgeConeSector.setRadius(conditionObserver.getRadius());

            m_currentKnowledgeConeConditionsPriority = priority;

            if (isCurrentObserverMetroArea != isConditionObserverMetroArea) {
                CrcLogger.LOG_INFO(LOG_TAG, "observer priority " + priority + " was updated.");
                if (conditionObserver.isMetroArea()) {
                    CrcLogger.LOG_INFO(LOG_TAG, "Metro");
                } else {
                    CrcLogger.LOG_INFO(LOG_TAG, "Rural");
                }
                CrcLogger.LOG_INFO(LOG_TAG, "New Angle " + Math.toRadians(conditionObserver.getAngle())
                        + " was updated. The old Angle: " + Math.toRadians(m_currentKnowledgeConeConditionObserver.getAngle()));
                CrcLogger.LOG_INFO(LOG_TAG, "New Radius " + conditionObserver.getRadius()
                        + " was updated. The old Radius: " + m_currentKnowledgeConeConditionObserver.getRadius());
            }

            m_currentKnowledgeConeConditionObserver = conditionObserver;

            // Since we have changed our knowledge cone we must re-filter our event map features

            filterEventMapFeatures();
        }
    }

    /**
     * Routes results by identity: the collection triggers a refilter, while the current feature's
     * event report resumes the speech that checkEventReportAndSpeakForEventMapFeature deferred.
     * Reports for any other feature are ignored.
     */
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object updateData)
    {
        if (fetchable == m_eventMapFeatureCollection) {
            // Save that event map features were fetched and filter the event map features

            m_eventMapFeaturesWereFetched = true;
            filterEventMapFeatures();
        } else if (m_currentlyPlayingEventMapFeature != null && fetchable == m_currentlyPlayingEventMapFeature.getEventReport()){
            // Event report was fetched so speak its audio description

            speakAudioForEventMapFeature(m_currentlyPlayingEventMapFeature, true);
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int statusCode)
    {
        if (fetchable == m_eventMapFeatureCollection) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of event map feature collection failed. Error code is "  + statusCode);

            // We just log the error but only tell the user once

            if (!m_eventMapFeatureFetchHasFailed) {
                m_eventMapFeatureFetchHasFailed = true;
                speakFailureText();
            }
        } else if (m_currentlyPlayingEventMapFeature != null && fetchable == m_currentlyPlayingEventMapFeature.getEventReport()) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of event report failed. Error code is "  + statusCode);

            // Drop the unfetched report so it is fetched again, and free the slot for the next event

            m_currentlyPlayingEventMapFeature.setEventReport(null);
            m_currentlyPlayingEventMapFeature = null;
        }
    }

    /**
     * QUEUE_ADD appends to whatever is already queued, so the intro or preview text plays before
     * the event speech queued right after it. The utterance id comes back in the progress listener
     * and decides what onTextToSpeechComplete does.
     */
    public void speakText(String text, String utteranceId)
    {
        if (m_textToSpeech != null && RUNNING) {
            HashMap<String, String> params = new HashMap<String, String>(1);
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
            m_textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, params );
        }
    }

    /**
     * Does nothing until features have been fetched and while an event is in flight, so only one
     * event is fetched or spoken at a time. It picks the first feature in cone order with no last
     * played date; if none qualifies, the client gets result code 0.
     */
    private void speakAudioForNextEventMapFeature()
    {
        if (!m_eventMapFeaturesWereFetched || m_currentlyPlayingEventMapFeature != null) {
            return;
        }

        if (RUNNING) {
            // Speak our intro text

            if (m_shouldSpeakIntroText) {
                speakIntroText();
            }

            // Loop over our events and find the first one that has not been read

            boolean eventWasFound = false;

            for (EventMapFeature eventMapFeature : m_eventMapFeaturesInKnowledgeCone) {
                if (eventMapFeature.getTellMeLastPlayedDate() == null) {
                    CrcLogger.LOG_INFO(LOG_TAG, "speakAudioForNextEventMapFeature: tellMe last played date is NULL for event id " + eventMapFeature.getId());
                    checkEventReportAndSpeakForEventMapFeature(eventMapFeature);
                    eventWasFound = true;
                    break;
                }
                else {
                    CrcLogger.LOG_INFO(LOG_TAG, "speakAudioForNextEventMapFeature: tellMe last played date is set for event id " + eventMapFeature.getId());
                }
            }

            if(!eventWasFound ){
                notifyClientOfNoSpeech();
            }
        }
    }

    /**
     * Marks the feature as current before any fetch, because the fetch callbacks match the
     * returned report against the current feature. A missing report is created, subscribed and
     * fetched, and speech resumes in onFetchableUpdate.
     */
    private void checkEventReportAndSpeakForEventMapFeature(EventMapFeature eventMapFeature)
    {
        // Save which one we are announcing

        m_currentlyPlayingEventMapFeature = eventMapFeature;

        // Fetch our event report if we don't have it already

        if (eventMapFeature.getEventReport() == null) {

            EventReport eventReport = new EventReport(eventMapFeature.getId());
            eventMapFeature.setEventReport(eventReport);
            eventReport.addListener(this);
            eventReport.fetch(this);

        } else {

            // Speak the audio description

            speakAudioForEventMapFeature(eventMapFeature, true);
        }
    }

    /**
     * Needs an event report already attached; otherwise it logs and returns without speaking or
     * notifying. The client receives the display string while the engine receives a separate
     * speech string, and the event id is used as the utterance id.
     */
    private void speakAudioForEventMapFeature(EventMapFeature eventMapFeature, boolean isAutomaticEvent)
    {
        EventReport eventReport = eventMapFeature.getEventReport();

        if(eventReport == null){
            CrcLogger.LOG_ERROR(LOG_TAG, "Trying to announce event with id " + eventMapFeature.getId() + " without an event report");
            return;
        }

        // Speak event report accompanying text

        if (isAutomaticEvent) {
            speakPreviewText();
        }

        notifyClientOfSpeech(TellMeStringHelper.getDisplayStringForEventMapFeatureAndReport(this, eventMapFeature, eventReport));

        // Speak the audio description

        String speechString = TellMeStringHelper.getSpeechStringForEventMapFeatureAndReport(this, eventMapFeature, eventReport);
        CrcLogger.LOG_INFO(LOG_TAG, "speechString EventMapFeature Id " + eventMapFeature.getId() + ": " + speechString);

        speakText(speechString, eventMapFeature.getId());
    }

    /**
     * Picks the variant with or without events from the cone size at the moment of speaking, and
     * clears the flag so the intro is said once.
     */
    private void speakIntroText()
    {
        if (m_shouldSpeakIntroText) {
            String introText = getString(m_eventMapFeaturesInKnowledgeCone.size() > 0 ? R.string.tellme_intro_with_events : R.string.tellme_intro_no_events);
            speakText(introText, SPEECH_INTRO_TEXT_ID);
            m_shouldSpeakIntroText = false;
        }
    }

    /**
     * Elapsed time is truncated to whole seconds before comparing, so 30.9 seconds counts as 30
     * and stays silent while 31 seconds speaks. It is also skipped while the intro has not been
     * spoken.
     */
    private void speakPreviewText()
    {
        long audioEventTimeElapsed = new Date().getTime() - m_lastTimeEventAnnounced.getTime();
        audioEventTimeElapsed /= 1000; // convert to seconds

        if (audioEventTimeElapsed > TELLME_PREVIEW_TEXT_THRESHOLD_TIME && !m_shouldSpeakIntroText) {
            speakText(getString(R.string.tellme_preview_new_events_text), SPEECH_PREVIEW_TEXT_ID);
        }
    }

    private void speakFailureText()
    {
        speakText(getString(R.string.tellme_fetch_failure), SPEECH_FAILURE_TEXT_ID);
    }

    /**
     * True on the first call (no date yet) or when more than 60000 ms have passed, for example 61
     * seconds after the last fetch.
     */
    private boolean shouldUpdateEventMapFeatures()
    {
        Date currentDate = new Date();
        return m_lastEventMapFeatureUpdateDate == null ||
                currentDate.getTime() - m_lastEventMapFeatureUpdateDate.getTime() > EVENT_MAP_FEATURE_UPDATE_INTERVAL_MILLS;
    }

    /**
     * Builds a box centred on the latest fix: 40233.6 m is turned into degrees with the meters per
     * degree at that latitude. If the helper gave 111000 m per degree of latitude, lat_delta is
     * about 0.3625 degrees; with 85000 m per degree of longitude, lon_delta is about 0.4733, so
     * the box is wider in degrees than tall.
     */
    private void updateEventMapFeatures()
    {
        if (!shouldUpdateEventMapFeatures()) {
            return;
        }

        Location fetchBoundsLocation = m_knowledgeConeSector.getOriginLocation();
        double lat = fetchBoundsLocation.getLatitude();
        double lon = fetchBoundsLocation.getLongitude();

        double lat_mpd = GeoUtils.getLatitudinalMetersPerDegreeAtLatitude(lat);
        double lon_mpd = GeoUtils.getLongitudinalMetersPerDegreeAtLatitude(lat);

        double lat_delta = EVENT_MAP_FEATURE_FETCH_BOUNDS_SIZE / lat_mpd;
        double lon_delta = EVENT_MAP_FEATURE_FETCH_BOUNDS_SIZE / lon_mpd;

        String [] classifications = getResources().getStringArray(R.array.tellme_event_classifications);

        EventMapFeatureCollection eventMapFeatureCollection = getEventMapFeatureCollection();

        EventMapFeatureCollection.FetchParamsBuilder builder = new EventMapFeatureCollection.FetchParamsBuilder()
                .setEventClassifications(Arrays.asList(classifications))
                .setSouthwest(lat - lat_delta, lon - lon_delta)
                .setNortheast(lat + lat_delta, lon + lon_delta)
                .setZoom(EVENT_MAP_FEATURE_FETCH_ZOOM);

        try {
            eventMapFeatureCollection.fetch(builder.toJSON());
        } catch (JSONException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error building JSON for event map feature fetch\n" + e);
        }

        // Stamped even when building the JSON throws, so the next attempt waits a full interval.
        m_lastEventMapFeatureUpdateDate = new Date();
    }

    /**
     * Result code 1 carries the display text under TELLME_TEXT_BUNDLE_KEY; code 0 with no bundle
     * means nothing is being announced.
     */
    private void notifyClientOfSpeech(String speech)
    {
        if (m_resultClient != null) {
            Bundle bundle = new Bundle(1);
            bundle.putString(TELLME_TEXT_BUNDLE_KEY, speech);
            m_resultClient.send(1, bundle);
        }
    }

    private void notifyClientOfNoSpeech()
    {
        if (m_resultClient != null) {
            m_resultClient.send(0, null);
        }
    }

    /**
     * Any code other than SUCCESS, including one where Play Services could be updated or enabled,
     * counts as unavailable.
     */
    private boolean areServicesConnected()
    {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(this);

        return (resultCode == ConnectionResult.SUCCESS);
    }

    private void setUpLocationClient()
    {
        // Create a new location client if we dont have one

        if (m_locationClient == null) {
            m_locationClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(m_gmsListener) // Sets the connection callbacks for us
                    .addOnConnectionFailedListener(m_gmsListener) // Sets the connection failed listener for us
                    .build();
        }

        // Attempt to connect

        m_locationClient.connect();
    }

    /**
     * Holds the Play Services connection callbacks and the location listener; each fix drives the
     * cone update, condition observers, refiltering and fetching.
     */
    private class GMSListener implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
    {
        /*
         * Called by Location Services when the request to connect
         * the client finishes successfully
         */
        @Override
        public void onConnected(Bundle bundle)
        {
            try {
                // Sanity check

                if (m_locationClient != null) {
                    // Uses the one-second high-accuracy request built in onCreate, with this
                    // listener receiving the fixes.
                    LocationServices.FusedLocationApi.requestLocationUpdates(m_locationClient, m_locationRequest, this);
                } else {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Our location client is null in onConnected()");
                }
            } catch (java.lang.SecurityException securityException) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to determine location as user has not granted permission");
            } catch (java.lang.IllegalStateException stateException) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Thread has not called Looper.prepare()");
            }
        }

        @Override
        public void onConnectionSuspended(int i)
        {
            CrcLogger.LOG_WARNING(LOG_TAG, "Setting our location client to null as the connection has been suspended");
            m_isLocationClientInProgress = false;
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult)
        {
            m_isLocationClientInProgress = false;
        }


        /**
         * The cone runs from a basis point about ten minutes back to the current fix, pointing
         * along the bearing between them. Any NullPointerException in the steps below is logged
         * and that fix is dropped.
         */
        @Override
        public void onLocationChanged(Location location)
        {
            try{
                Location basisLocation = addLocationAndReturnBasis(location);
                m_knowledgeConeSector.setFirstCoordinate(new LatLng(basisLocation.getLatitude(), basisLocation.getLongitude()));
                m_knowledgeConeSector.setSecondCoordinate(new LatLng(location.getLatitude(), location.getLongitude()));
                m_knowledgeConeSector.setDirectionWithCompassBearing(basisLocation.bearingTo(location));
                m_knowledgeConeSector.setOriginLocation(location);

                LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

                List<KnowledgeConeConditionObserver> conditionObservers;

                // With metro disabled only rural observers run; otherwise the current position
                // picks the set. Only the chosen set is updated, so the other set sees no fixes.
                if ( !AppModuleConfigurator.getSharedInstance().isMetroEnabled(TellMeSessionService.this) ) {
                    // use rural observers
                    conditionObservers = m_conditionRuralObservers;
                }
                else {

                    if (doesMetroBoundContainLocation(currentLocation)) {
                        conditionObservers = m_conditionMetroObservers;
                        CrcLogger.LOG_INFO("TestArea", "----- Metro -------------");
                    }
                    else{
                        conditionObservers = m_conditionRuralObservers;
                        CrcLogger.LOG_INFO("TestArea", "------ Rural -------------");
                    }
                }

                for (KnowledgeConeConditionObserver observer : conditionObservers) {
                    observer.updateWithLocation(location);
                }

                if (m_knowledgeConeListener != null) {
                    m_knowledgeConeListener.knowledgeConeChanged(m_knowledgeConeSector);
                }

                // Refiltering first keeps announcements current with the new cone; the fetch that
                // follows runs at most once a minute.
                filterEventMapFeatures();
                updateEventMapFeatures();

                if(m_tellMeRestAreasManager != null) {
                    m_tellMeRestAreasManager.setCurrentLocation(location);
                }
            }catch (NullPointerException e){
                CrcLogger.LOG_WARNING(LOG_TAG, "Null pointer exception in onLocationChange caught and ignored");
            }
        }

        /**
         * Double.MAX_VALUE marks a bound that is unset; an empty or single-space resource leaves
         * it unset, and the box test runs only when all four bounds parse, otherwise the location
         * counts as outside.
         */
        private boolean doesMetroBoundContainLocation(LatLng location){
            boolean result = false;

            String minLat = getResources().getString(R.string.metro_bounds_min_lat);
            String minLon = getResources().getString(R.string.metro_bounds_min_lon);
            String maxLat = getResources().getString(R.string.metro_bounds_max_lat);
            String maxLon = getResources().getString(R.string.metro_bounds_max_lon);

            double dMinLat = Double.MAX_VALUE;
            double dMinLon = Double.MAX_VALUE;
            double dMaxLat = Double.MAX_VALUE;
            double dMaxLon = Double.MAX_VALUE;

            if(!minLat.isEmpty() && !minLat.equals(" ")) {
                dMinLat = Double.parseDouble(getResources().getString(R.string.metro_bounds_min_lat));
            }

            if(!minLon.isEmpty() && !minLon.equals(" ")) {
                dMinLon = Double.parseDouble(getResources().getString(R.string.metro_bounds_min_lon));
            }

            if(!maxLat.isEmpty() && !maxLat.equals(" ")) {
                dMaxLat = Double.parseDouble(getResources().getString(R.string.metro_bounds_max_lat));
            }

            if(!maxLon.isEmpty() && !maxLon.equals(" ")) {
                dMaxLon = Double.parseDouble(getResources().getString(R.string.metro_bounds_max_lon));
            }

            if( dMinLat != Double.MAX_VALUE && dMinLon != Double.MAX_VALUE &&
                    dMaxLat != Double.MAX_VALUE && dMaxLon != Double.MAX_VALUE) {

                LatLng southwest = new LatLng(dMinLat, dMinLon);
                LatLng northeast = new LatLng(dMaxLat, dMaxLon);
                LatLngBounds bounds = new LatLngBounds(southwest, northeast);

                result = bounds.contains(location);
            }

            return result;
        }

        /**
         * Keeps a time-ordered trail and returns the point to measure from. A fix within 0.5 m of
         * the last one replaces it instead of being appended. Entries more than 601000 ms (10 min
         * 1 s) older than the new fix are dropped from the front, and the newest dropped one
         * becomes the basis. For example, with A at 0 s and B at 300 s, a new C at 700 s drops A
         * (700 s old) and keeps B (400 s), returning A and leaving [B, C].
         */
        private Location addLocationAndReturnBasis(Location newLocation) {
            Location basisLocation = null;

            if(m_locationsSet.size() != 0){
                Location previousLocation = m_locationsSet.get(m_locationsSet.size() -1);
                double distanceBetweenPoints = newLocation.distanceTo(previousLocation);

                if(distanceBetweenPoints <= 0.5) {
                    m_locationsSet.set(m_locationsSet.size() -1, newLocation);
                } else {
                    m_locationsSet.add(newLocation);
                }

                long newLocationTime = newLocation.getTime();

                Iterator<Location> iterator = m_locationsSet.iterator();
                // The new fix itself has a delta of zero, so the loop always stops at it at the
                // latest and the list is never emptied, which keeps get(0) below valid.
                while (iterator.hasNext()) {
                    Location location = iterator.next();
                    long timeDelta = newLocationTime - location.getTime();
                    if(timeDelta <= 601000) {
                        // timeDelta is not larger than 10 minutes 1 sec
                        break;
                    } else {
                        // This is the most recent point from a ten minute old. Use it and remove it.
                        iterator.remove();
                        basisLocation = location;
                    }
                }

                // With nothing old enough, the oldest kept fix is the basis; for the second fix
                // ever this is the first one.
                if(basisLocation == null) {
                    basisLocation = m_locationsSet.get(0);
                }

            } else {
                // First fix: basis and current are the same point, so the sector starts with zero
                // length.
                m_locationsSet.add(newLocation);
                basisLocation = newLocation;
            }

            return basisLocation;
        }

    }

    /**
     * Always filters the full cached collection, so features that leave the sector drop out and
     * ones that enter are picked up without a new fetch.
     */
    private void filterEventMapFeatures()
    {
        EventMapFeatureCollection eventMapFeatureCollection = getEventMapFeatureCollection();
        List<EventMapFeature> eventMapFeatures = eventMapFeatureCollection.getAllModels();
        List<EventMapFeature> eventMapFeaturesWithinKnowledgeCone = m_knowledgeConeSector.getContainedEventMapFeatures(eventMapFeatures);
        setEventMapFeaturesInKnowledgeCone(eventMapFeaturesWithinKnowledgeCone);
    }

    /**
     * Only intro, preview and "RestArea" utterances are ignored; any other completed id, including
     * the failure text, marks the current feature as played, frees the slot and moves to the next
     * event.
     */
    private void onTextToSpeechComplete(String utteranceId)
    {
        if (utteranceId.equals(SPEECH_INTRO_TEXT_ID) ||
            utteranceId.equals(SPEECH_PREVIEW_TEXT_ID) ||
            utteranceId.equals("RestArea")) {
            return;
        }

        // Save our event map feature as being played

        if (m_currentlyPlayingEventMapFeature != null) {
            m_currentlyPlayingEventMapFeature.setTellMeLastPlayedDate(new Date());

            CrcLogger.LOG_INFO(LOG_TAG, "Setting tellMe last played date for event id " + m_currentlyPlayingEventMapFeature.getId() );

            // Add this to our list of announced event map features if it has not been added

            if(!m_announcedEventMapFeatures.contains(m_currentlyPlayingEventMapFeature)) {
                m_announcedEventMapFeatures.add(m_currentlyPlayingEventMapFeature);
            }
        }

        m_currentlyPlayingEventMapFeature = null;

        // Resetting the clock here means the preview text is spoken only when more than 30 seconds
        // have passed since the last completed announcement.
        m_lastTimeEventAnnounced = new Date();
        speakAudioForNextEventMapFeature(); // go onto our next event map report
    }
}
