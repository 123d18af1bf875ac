// Stand-in for the TRTC SDK's TRTCCloudListener: the callbacks the plugin overrides, empty here.
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {
  public void onError(int errCode, String errMsg, Bundle extraInfo) {}

  public void onEnterRoom(long result) {}

  public void onExitRoom(int reason) {}

  public void onRemoteUserEnterRoom(String userId) {}

  public void onRemoteUserLeaveRoom(String userId, int reason) {}

  public void onUserAudioAvailable(String userId, boolean available) {}

  public void onConnectionLost() {}

  public void onTryToReconnect() {}

  public void onConnectionRecovery() {}
}
