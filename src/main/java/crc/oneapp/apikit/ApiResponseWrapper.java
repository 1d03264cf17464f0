/*
 * Pairs an HTTP status code with either a result list or an error, and both constructors copy the
 * code into the error.
 */
package crc.oneapp.apikit;

import crc.apikit.ApiError;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for wrapping a API response an error code and object array data
 */
public class ApiResponseWrapper<T> {

    /**
     * The http status code
     */
    private final int m_code;
    /**
     * The default error, used by the list constructor; the error constructor replaces it.
     */
    private ApiError m_error = new ApiError();

    /**
     *  last result from server
     */
    private final List<T> m_objectArrayList;

    public ApiResponseWrapper(int code, ApiError error)
    {
        m_code = code;
        this.m_error = error;
        // The given error must be non-null, and its code is overwritten with the status code.
        this.m_error.setErrorCode(code);
        // An empty list, so getObjectArray never returns null on the error path.
        this.m_objectArrayList = new ArrayList<T>(0);
    }

    public ApiResponseWrapper(int code, List<T> objectArrayList)
    {
        m_code = code;
        m_objectArrayList = objectArrayList;
        m_error.setErrorCode(code);
    }

    public static crc.apikit.ApiResponseWrapper getFailedRequestObject(String errorMessage) {
        ApiError error = new ApiError();
        error.setMessage(errorMessage);
        return new crc.apikit.ApiResponseWrapper(1000, error);
    }

    public int getCode() {
        return m_code;
    }

    public List<T> getObjectArray() {
        return m_objectArrayList;
    }

    public Object getFirstInstance() {
        // A null or empty list yields null rather than an exception.
        if (m_objectArrayList != null && m_objectArrayList.size() > 0){
            return m_objectArrayList.get(0);
        }else {
            return null;
        }
    }

    public boolean wasRequestSuccessful() {
        // Any 2xx code counts as success: 204 passes, while 304 and 404 fail.
        return (m_code >= 200 && m_code < 300);
    }

    public String getErrorMessage() {
        return m_error.getErrorMessage();
    }

    public ApiError getError() {
        return this.m_error;
    }
}
