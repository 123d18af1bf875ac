/*
 * Declares the getView hook that the plugin implements.
 */
package com.example.txlite_av_trtc;

import android.view.View;

public interface TxliteAvTrtcViewCallback {
    View getView();
}
