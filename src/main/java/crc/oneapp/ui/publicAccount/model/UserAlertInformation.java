package crc.oneapp.ui.publicAccount.model;

/**
 * The reply of ApiService.getPublicAccountDetails / updatePublicAccountDetails; nothing reads its
 * fields.
 */
public class UserAlertInformation {
}
