/*
 * Describes navigation from the reset-request screen to the verification screen as a NavDirections
 * object. It pairs a fixed action id with an optional userId argument, which is kept in a map and
 * copied into a Bundle when getArguments is read. Instances are only created through
 * openVerificationScreen and are configured by chaining setUserId.
 */
package crc.oneapp.ui.publicAccount.forgotPasswordFlow;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import crc.oneapp.R;

import java.util.HashMap;

public class RequestResetFragmentDirections {
  private RequestResetFragmentDirections() {
  }

  @NonNull
  public static OpenVerificationScreen openVerificationScreen() {
    return new OpenVerificationScreen();
  }

  public static class OpenVerificationScreen implements NavDirections {
    /**
     * Maps argument names to values; a missing userId key means setUserId was never called.
     */
    private final HashMap arguments = new HashMap();

    private OpenVerificationScreen() {
    }

    @NonNull
    public OpenVerificationScreen setUserId(@NonNull String userId) {
      // @NonNull is only an annotation, so this runtime check is what rejects null, with an
      // IllegalArgumentException.
      if (userId == null) {
        throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("userId", userId);
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __outResult = new Bundle();
      // When no userId was set, the bundle carries a single space instead, so the key is always
      // present for the destination.
      if (arguments.containsKey("userId")) {
        String userId = (String) arguments.get("userId");
        __outResult.putString("userId", userId);
      }
      else{
        __outResult.putString("userId", " ");
      }
      return __outResult;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.openVerificationScreen;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUserId() {
      return (String) arguments.get("userId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      OpenVerificationScreen that = (OpenVerificationScreen) object;
      // Two directions are equal only if both set userId or both left it unset, the userId values
      // match, and the action ids match.
      if (arguments.containsKey("userId") != that.arguments.containsKey("userId")) {
        return false;
      }
      if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Starts at 1 and folds in the userId hash and then the action id with a factor of 31. With
      // no userId, the result is 961 plus the action id.
      int result = 1;
      result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "OpenVerificationScreen(actionId=" + getActionId() + "){"
          + "userId=" + getUserId()
          + "}";
    }
  }
}
