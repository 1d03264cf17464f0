/*
 * Pairs a CMS message with a flag saying whether its list row is a floodgate or a plain message.
 */
package crc.oneapp.modules.cms;

/**
 * A row of the message list: a message and whether it is a floodgate or a plain message.
 */
public class FloodgateCmsItem {

    private CMSMessageItem cmsMessageItem;
    /**
     * The message itself carries no kind, so this flag alone chooses the floodgate colour over the
     * plain one.
     */
    private boolean floodgateItem;

    public FloodgateCmsItem(CMSMessageItem cmsMessageItem, boolean floodgateItem) {
        this.cmsMessageItem = cmsMessageItem;
        this.floodgateItem = floodgateItem;
    }

    public boolean isFloodgateItem() {
        return floodgateItem;
    }

    public CMSMessageItem getCmsMessageItem() {
        return cmsMessageItem;
    }
}
