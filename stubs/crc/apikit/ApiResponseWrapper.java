// Stand-in for the maker's crc.apikit ApiResponseWrapper: the status code of a request with its
// mapped models or its error.
package crc.apikit;

import java.util.ArrayList;
import java.util.List;

public class ApiResponseWrapper<T> {

    private final int m_code;
    private final ApiError m_error;
    private final ArrayList<T> m_objectArrayList;

    /**
     * A failed request: the code is stamped onto the error, the model list is empty.
     */
    public ApiResponseWrapper(int code, ApiError error) {
        m_code = code;
        m_error = error;
        m_error.setErrorCode(code);
        m_objectArrayList = new ArrayList<>(0);
    }

    public ApiResponseWrapper(int code, List<T> objectArrayList) {
        m_code = code;
        m_error = new ApiError();
        m_error.setErrorCode(code);
        m_objectArrayList = new ArrayList<>(objectArrayList);
    }

    public int getCode() {
        return m_code;
    }

    /**
     * @return the mapped models, always an ArrayList
     */
    public List<T> getObjectArray() {
        return m_objectArrayList;
    }

    public boolean wasRequestSuccessful() {
        return m_code >= 200 && m_code < 300;
    }

    public String getErrorMessage() {
        return m_error.getErrorMessage();
    }
}
