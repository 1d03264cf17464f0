/*
 * Each method carries just the values the user entered. Applying them to the account is left to
 * the implementer.
 */
package crc.oneapp.interfaces;

/**
 * What the account screen hands on from its dialogs to the profile.
 */
public interface UserInformationPreferenceListener {

    void makeLocalNameUpdate(String firstName, String lastName);

    void deleteAccountWithPassword(String password);

    void makeLocalEmailChange(String changedEmail);

    void makeLocalPasswordChange(String currentPassword, String changedPassword);
}
