package crc.oneapp.ui.search.fragments.roadway.model;

/**
 * A popular roadway of ApiService.getAllRoadways; nothing reads its fields yet.
 */
public class RoadwayModel {
}
