// Stand-in for the maker's crc.uikit DialogMessageData: what a UserMessageDialogFragment shows.
package crc.uikit;

import java.io.Serializable;

public class DialogMessageData implements Serializable {

    private String m_title;
    private String m_detailMessage;
    private int m_callbackId;
    private boolean m_shouldHaveCancelOption;

    public String getTitle() {
        return m_title;
    }

    public void setTitle(String title) {
        m_title = title;
    }

    public String getDetailMessage() {
        return m_detailMessage;
    }

    public void setDetailMessage(String detailMessage) {
        m_detailMessage = detailMessage;
    }

    public int getCallbackId() {
        return m_callbackId;
    }

    public void setCallbackId(int callbackId) {
        m_callbackId = callbackId;
    }

    public boolean getShouldHaveCancelOption() {
        return m_shouldHaveCancelOption;
    }

    public void setShouldHaveCancelOption(boolean shouldHaveCancelOption) {
        m_shouldHaveCancelOption = shouldHaveCancelOption;
    }
}
