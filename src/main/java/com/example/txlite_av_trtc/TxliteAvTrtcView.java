/*
 * Serves as the platform view Flutter embeds. Each instance wraps one blank View, and a static
 * plugin reference, set by the plugin constructor, lets getView call back into the plugin.
 */
package com.example.txlite_av_trtc;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.platform.PlatformView;

public class TxliteAvTrtcView implements PlatformView {

    @Override public View getView() {
        // The plugin reference is null until a TxliteAvTrtcPlugin has been constructed.
        if(mTxliteAvTrtcPlugin!=null){
            mTxliteAvTrtcPlugin.getView();
        }
        return view;
    }

    @Override public void dispose() {}

    TxliteAvTrtcView(Context context) {
        view = new View(context);
    }

    public static void addTxliteAvTrtcPlugin(TxliteAvTrtcPlugin txliteAvTrtcPlugin){
        mTxliteAvTrtcPlugin = txliteAvTrtcPlugin;
    }

    static TxliteAvTrtcPlugin mTxliteAvTrtcPlugin;

    View view;
}
