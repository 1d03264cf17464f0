package crc.oneapp.modules.brokenCamera;

/**
 * The reply of ApiService.reportBrokenCamera; nothing reads its fields.
 */
public class FreeTextFeedbackResponse {
}
