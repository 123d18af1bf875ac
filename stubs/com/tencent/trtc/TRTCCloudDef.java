// Stand-in for the TRTC SDK's TRTCCloudDef: the room parameters.
package com.tencent.trtc;

public class TRTCCloudDef {
  public static class TRTCParams {
    public int sdkAppId;
    public String userId;
    public String userSig;
    public int roomId;
  }
}
