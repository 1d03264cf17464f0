/*
 * Holds one event report decoded from JSON by Jackson and lets it travel between Android
 * components as a Parcelable. Jackson fills the declared fields through the annotated setters. Any
 * JSON key without a matching field is stored in additionalProperties, so it is written back out
 * on serialization. The Parcel constructor and writeToParcel form a single format: they must
 * handle the same fields in the same order. CREATOR is how Android reaches that constructor.
 */
package crc.oneapp.models.RxJava.EventReport;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import crc.oneapp.eventreportskit.models.json.TGQuantity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Null fields are left out of the output rather than written as null. The listed order fixes the
 * key order of the written JSON, so distanceWeight is written right after bounds even though it is
 * declared later.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "situationUpdateKey",
    "eventDescription",
    "agencyAttribution",
    "editorIdentifier",
    "icon",
    "delayIcon",
    "headlinePhrase",
    "priority",
    "bounds",
    "distanceWeight",
    "location",
    "updateTime",
    "beginTime",
    "endTime",
    "timeZoneId",
    "quantities",
    "contacts",
    "scheduleOccurrences",
    "active",
    "verified"
})
public class EventReport implements Parcelable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("situationUpdateKey")
    private SituationUpdateKey situationUpdateKey;
    @JsonProperty("eventDescription")
    private EventDescription eventDescription;
    @JsonProperty("agencyAttribution")
    private AgencyAttribution agencyAttribution;
    @JsonProperty("editorIdentifier")
    private String editorIdentifier;
    @JsonProperty("icon")
    private Icon icon;
    @JsonProperty("delayIcon")
    private DelayIcon delayIcon;
    @JsonProperty("headlinePhrase")
    private HeadlinePhrase headlinePhrase;
    @JsonProperty("priority")
    private Integer priority;
    @JsonProperty("bounds")
    private Bounds bounds;
    @JsonProperty("location")
    private Location location;
    @JsonProperty("updateTime")
    private UpdateTime updateTime;
    @JsonProperty("beginTime")
    private BeginTime beginTime;
    @JsonProperty("endTime")
    private EndTime endTime;
    @JsonProperty("distanceWeight")
    private Double distanceWeight;
    @JsonProperty("timeZoneId")
    private String timeZoneId;
    // Declared as ArrayList rather than List, so both the setter and Jackson's mapping of this key
    // must supply an ArrayList.
    @JsonProperty("quantities")
    private ArrayList<Quantity> quantities;
    @JsonProperty("contacts")
    private List<Contact> contacts = null;
    @JsonProperty("scheduleOccurrences")
    private List<ScheduleOccurrence> scheduleOccurrences = null;
    @JsonProperty("active")
    private Boolean active;
    @JsonProperty("verified")
    private Boolean verified;
    // Kept out of normal property handling so the map is not written under its own key; its
    // entries are merged in through the any-getter instead. A LinkedHashMap keeps unknown keys in
    // the order they were read.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<>();

    /**
     * No args constructor for use in serialization
     */
    public EventReport() {
    }

    // Rebuilds a report by reading values in exactly the order writeToParcel wrote them. Parcel
    // values carry no field names, so reordering either side makes every later field read the
    // wrong value or fail its cast. Each readValue gives back null where a null was written.
    protected EventReport(Parcel in) {
        this.id = ((String) in.readValue((String.class.getClassLoader())));
        this.situationUpdateKey = ((SituationUpdateKey) in.readValue((SituationUpdateKey.class.getClassLoader())));
        this.eventDescription = ((EventDescription) in.readValue((EventDescription.class.getClassLoader())));
        this.agencyAttribution = ((AgencyAttribution) in.readValue((AgencyAttribution.class.getClassLoader())));
        this.editorIdentifier = ((String) in.readValue((String.class.getClassLoader())));
        this.icon = ((Icon) in.readValue((Icon.class.getClassLoader())));
        this.delayIcon = ((DelayIcon) in.readValue((DelayIcon.class.getClassLoader())));
        this.headlinePhrase = ((HeadlinePhrase) in.readValue((HeadlinePhrase.class.getClassLoader())));
        this.priority = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.bounds = ((Bounds) in.readValue((Bounds.class.getClassLoader())));
        this.location = ((Location) in.readValue((Location.class.getClassLoader())));
        this.updateTime = ((UpdateTime) in.readValue((UpdateTime.class.getClassLoader())));
        this.beginTime = ((BeginTime) in.readValue((BeginTime.class.getClassLoader())));
        this.endTime = ((EndTime) in.readValue((EndTime.class.getClassLoader())));
        this.distanceWeight = ((Double) in.readValue((Double.class.getClassLoader())));
        this.timeZoneId = ((String) in.readValue((String.class.getClassLoader())));
        // readList fills an existing list, so the targets must not be null
        this.quantities = new ArrayList<>();
        this.contacts = new ArrayList<>();
        this.scheduleOccurrences = new ArrayList<>();
        // A list written as null comes back here as an empty list, because readList then adds
        // nothing to the target. After a round trip these three lists are therefore empty rather
        // than null.
        in.readList(this.quantities, TGQuantity.class.getClassLoader());
        in.readList(this.contacts, Contact.class.getClassLoader());
        in.readList(this.scheduleOccurrences, ScheduleOccurrence.class.getClassLoader());
        this.active = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.verified = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        // Read last to match the last write in writeToParcel.
        this.additionalProperties = ((Map<String, Object>) in.readValue((Map.class.getClassLoader())));
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("situationUpdateKey")
    public SituationUpdateKey getSituationUpdateKey() {
        return situationUpdateKey;
    }

    @JsonProperty("situationUpdateKey")
    public void setSituationUpdateKey(SituationUpdateKey situationUpdateKey) {
        this.situationUpdateKey = situationUpdateKey;
    }

    @JsonProperty("eventDescription")
    public EventDescription getEventDescription() {
        return eventDescription;
    }

    @JsonProperty("eventDescription")
    public void setEventDescription(EventDescription eventDescription) {
        this.eventDescription = eventDescription;
    }

    @JsonProperty("agencyAttribution")
    public AgencyAttribution getAgencyAttribution() {
        return agencyAttribution;
    }

    @JsonProperty("agencyAttribution")
    public void setAgencyAttribution(AgencyAttribution agencyAttribution) {
        this.agencyAttribution = agencyAttribution;
    }

    @JsonProperty("editorIdentifier")
    public String getEditorIdentifier() {
        return editorIdentifier;
    }

    @JsonProperty("editorIdentifier")
    public void setEditorIdentifier(String editorIdentifier) {
        this.editorIdentifier = editorIdentifier;
    }

    @JsonProperty("icon")
    public Icon getIcon() {
        return icon;
    }

    @JsonProperty("icon")
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    @JsonProperty("distanceWeight")
    public Double getDistanceWeight() {
        return distanceWeight;
    }

    @JsonProperty("distanceWeight")
    public void setDistanceWeight(Double distanceWeight) {
        this.distanceWeight = distanceWeight;
    }

    @JsonProperty("delayIcon")
    public DelayIcon getDelayIcon() {
        return delayIcon;
    }

    @JsonProperty("delayIcon")
    public void setDelayIcon(DelayIcon delayIcon) {
        this.delayIcon = delayIcon;
    }

    @JsonProperty("headlinePhrase")
    public HeadlinePhrase getHeadlinePhrase() {
        return headlinePhrase;
    }

    @JsonProperty("headlinePhrase")
    public void setHeadlinePhrase(HeadlinePhrase headlinePhrase) {
        this.headlinePhrase = headlinePhrase;
    }

    @JsonProperty("priority")
    public Integer getPriority() {
        return priority;
    }

    @JsonProperty("priority")
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @JsonProperty("bounds")
    public Bounds getBounds() {
        return bounds;
    }

    @JsonProperty("bounds")
    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    @JsonProperty("location")
    public Location getLocation() {
        return location;
    }

    @JsonProperty("location")
    public void setLocation(Location location) {
        this.location = location;
    }

    @JsonProperty("updateTime")
    public UpdateTime getUpdateTime() {
        return updateTime;
    }

    @JsonProperty("updateTime")
    public void setUpdateTime(UpdateTime updateTime) {
        this.updateTime = updateTime;
    }

    @JsonProperty("beginTime")
    public BeginTime getBeginTime() {
        return beginTime;
    }

    @JsonProperty("beginTime")
    public void setBeginTime(BeginTime beginTime) {
        this.beginTime = beginTime;
    }

    @JsonProperty("endTime")
    public EndTime getEndTime() {
        return endTime;
    }

    @JsonProperty("endTime")
    public void setEndTime(EndTime endTime) {
        this.endTime = endTime;
    }

    @JsonProperty("timeZoneId")
    public String getTimeZoneId() {
        return timeZoneId;
    }

    @JsonProperty("timeZoneId")
    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    // Returns the stored list itself, so a caller's changes show up in this report and in anything
    // later parceled or serialized from it.
    @JsonProperty("quantities")
    public ArrayList<Quantity> getQuantities() {
        return quantities;
    }

    @JsonProperty("quantities")
    public void setQuantities(ArrayList<Quantity> quantities) {
        this.quantities = quantities;
    }

    @JsonProperty("contacts")
    public List<Contact> getContacts() {
        return contacts;
    }

    @JsonProperty("contacts")
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    @JsonProperty("scheduleOccurrences")
    public List<ScheduleOccurrence> getScheduleOccurrences() {
        return scheduleOccurrences;
    }

    @JsonProperty("scheduleOccurrences")
    public void setScheduleOccurrences(List<ScheduleOccurrence> scheduleOccurrences) {
        this.scheduleOccurrences = scheduleOccurrences;
    }

    // Takes a primitive, so this setter can never store null. Without an annotation, Jackson still
    // binds the active key here by the bean naming rule.
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    // Returns null when the JSON had no active key and no setter ran, so callers that unbox it
    // need a null check first.
    public Boolean getActive() {
        return active;
    }

    public Boolean getVerified() {
        return verified;
    }

    // Jackson writes each entry of this map as a top-level key beside the declared properties, so
    // unknown keys survive a read-then-write cycle.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for every JSON key that has no declared property. If a key repeats, the
    // later value replaces the earlier one.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    // No file descriptors are written into the Parcel, so no content flags are reported.
    @Override
    public int describeContents() {
        return 0;
    }

    // The order here is the wire format shared with the Parcel constructor: a field added to one
    // must be added at the same position in the other. writeValue stores a type tag with each
    // value, which is what lets nested objects and nulls come back through readValue.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.situationUpdateKey);
        dest.writeValue(this.eventDescription);
        dest.writeValue(this.agencyAttribution);
        dest.writeValue(this.editorIdentifier);
        dest.writeValue(this.icon);
        dest.writeValue(this.delayIcon);
        dest.writeValue(this.headlinePhrase);
        dest.writeValue(this.priority);
        dest.writeValue(this.bounds);
        dest.writeValue(this.location);
        dest.writeValue(this.updateTime);
        dest.writeValue(this.beginTime);
        dest.writeValue(this.endTime);
        dest.writeValue(this.distanceWeight);
        dest.writeValue(this.timeZoneId);
        dest.writeList(this.quantities);
        dest.writeList(this.contacts);
        dest.writeList(this.scheduleOccurrences);
        dest.writeValue(this.active);
        dest.writeValue(this.verified);
        dest.writeValue(this.additionalProperties);
    }

    // Android looks up this static field by name when unparceling reports. createFromParcel
    // delegates to the Parcel constructor, and newArray supplies typed arrays for parceled arrays.
    public static final Creator<EventReport> CREATOR = new Creator<EventReport>() {
        @Override
        public EventReport createFromParcel(Parcel in) {
            return new EventReport(in);
        }

        @Override
        public EventReport[] newArray(int size) {
            return new EventReport[size];
        }
    };
}
