/*
 * Builds a TxliteAvTrtcView whenever Flutter creates a view of the registered type. Creation
 * arguments are decoded with StandardMessageCodec, but create ignores both id and args.
 */
package com.example.txlite_av_trtc;

import android.content.Context;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class TxliteAvTrtcViewFactory  extends PlatformViewFactory{

    public TxliteAvTrtcViewFactory(PluginRegistry.Registrar registrar){
        super(StandardMessageCodec.INSTANCE);
        mRegistrar = registrar;
    }

    final PluginRegistry.Registrar mRegistrar;

    @Override
    public PlatformView create(Context context, int id, Object args) {
        return new TxliteAvTrtcView(context);
    }
}
