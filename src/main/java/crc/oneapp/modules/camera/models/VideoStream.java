package crc.oneapp.modules.camera.models;

/**
 * The reply of ApiService.getStreamingUrl for a camera's video stream; nothing reads its fields.
 */
public class VideoStream {
}
