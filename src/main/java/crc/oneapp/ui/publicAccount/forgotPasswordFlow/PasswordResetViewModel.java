/*
 * Sends the two forgot-password requests through Retrofit and reports each outcome as a Boolean on
 * its own LiveData. requestResetCode and resetPassword start an asynchronous call and return at
 * once; on the first call the returned LiveData has no value yet. Every call builds a fresh
 * ApiService from RetrofitClientInstance. The callbacks write with postValue, which hands the
 * value to observers on the main thread.
 */
package crc.oneapp.ui.publicAccount.forgotPasswordFlow;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordResetViewModel extends ViewModel {

    /**
     * Each field is returned on every call of its method, so the same LiveData is reused across
     * requests. An observer added after an earlier reply first receives that earlier value.
     */
    private MutableLiveData<Boolean> isPasswordResetSuccessful, isResetCodeSent;

    public PasswordResetViewModel(){
        // Both start with no value, so an observer added now waits for the first reply.
        isPasswordResetSuccessful = new MutableLiveData<>();
        isResetCodeSent = new MutableLiveData<>();
    }
    public MutableLiveData<Boolean> requestResetCode(Context context, String email) {
        makeResetCodeRequest(context, email);
        return isResetCodeSent;
    }


    private void makeResetCodeRequest(Context context, String email){
        ApiService service = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
        // The second argument is a fixed string passed to the service unchanged.
        Call<Response<Void>> call = service.requestResetCode(email, "fallback");
        call.enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, retrofit2.Response<Response<Void>> response) {
                // Only a 2xx status counts as sent; any other status posts false.
                if(response.isSuccessful()){
                    isResetCodeSent.postValue(true);
                }else{
                    isResetCodeSent.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {
                // Network errors, and errors while building the request, end up here and are also
                // reported as false.
                isResetCodeSent.postValue(false);
            }
        });
    }


    /**
     * The returned LiveData gets true or false once this call's reply or failure arrives.
     */
    public MutableLiveData<Boolean> resetPassword(Context context, String userId, String resetCode, String password) {
        makeResetPasswordRequest(context, userId, resetCode, password);
        return isPasswordResetSuccessful;
    }


    private void makeResetPasswordRequest(Context context, String userId, String resetCode, String password){
        ApiService service = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
        Call<Response<Void>> call = service.resetPassword(userId, resetCode, password);
        call.enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, retrofit2.Response<Response<Void>> response) {
                if(response.isSuccessful()){
                    isPasswordResetSuccessful.postValue(true);
                }else{
                    isPasswordResetSuccessful.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {
                isPasswordResetSuccessful.postValue(false);
            }
        });
    }
}
