package publicAccounts.model.login;

import crc.publicaccountskit.models.PublicAccount;

/**
 * The reply of a login, registration or activation: the signed-in account with its auth token.
 */
public class LoginRequestResponse extends PublicAccount {
}
