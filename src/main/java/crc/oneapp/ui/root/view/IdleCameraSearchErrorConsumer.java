package crc.oneapp.ui.root.view;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * Adapts an Rx error callback into the listener's static onSearchError by holding every list and
 * the text captured when the search was built.
 */
public final class IdleCameraSearchErrorConsumer implements Consumer {
    public final MapManagerFragment.OnIdleCameraSearchEventListener listener;
    public final List items1;
    public final List items2;
    public final List items3;
    public final List items4;
    public final List items5;
    public final List items6;
    public final List items7;
    public final List items8;
    public final List items9;
    public final List items10;
    public final List items11;
    public final List items12;
    public final List items13;
    public final List items14;
    public final List items15;
    public final String text;
    public final List items16;
    public final List items17;

    public IdleCameraSearchErrorConsumer(MapManagerFragment.OnIdleCameraSearchEventListener onIdleCameraSearchEventListener, List items1, List items2, List items3, List items4, List items5, List items6, List items7, List items8, List items9, List items10, List items11, List items12, List items13, List items14, List items15, String text, List items16, List items17 ) {
        listener = onIdleCameraSearchEventListener;
        this.items1 = items1;
        this.items2 = items2;
        this.items3 = items3;
        this.items4 = items4;
        this.items5 = items5;
        this.items6 = items6;
        this.items7 = items7;
        this.items8 = items8;
        this.items9 = items9;
        this.items10 = items10;
        this.items11 = items11;
        this.items12 = items12;
        this.items13 = items13;
        this.items14 = items14;
        this.items15 = items15;
        this.text = text;
        this.items16 = items16;
        this.items17 = items17;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        // Rx passes the error as Object; it is cast to Throwable and handed on with the captured
        // lists in their constructor order.
        MapManagerFragment.OnIdleCameraSearchEventListener.onSearchError(listener,items1,items2,items3,items4,items5,items6,items7,items8,items9,items10,items11,items12,items13,items14,items15,text,items16,items17, (Throwable) obj);
    }
}
