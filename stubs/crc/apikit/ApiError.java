// Stand-in for the maker's crc.apikit ApiError: the status code and message of a failed request.
package crc.apikit;

public class ApiError {

    private int m_errorCode;
    private String m_message;

    public int getErrorCode() {
        return m_errorCode;
    }

    public void setErrorCode(int errorCode) {
        m_errorCode = errorCode;
    }

    public String getErrorMessage() {
        return m_message;
    }

    public void setMessage(String message) {
        m_message = message;
    }
}
