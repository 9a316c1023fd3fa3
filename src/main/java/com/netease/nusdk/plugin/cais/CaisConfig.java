package com.netease.nusdk.plugin.cais;

/**
 * Values shared by every CAIS request.
 */
public final class CaisConfig
{
  /**
   * Key that signs openId for appSignature. Its value is not in the source tree and is unknown, so
   * it stays empty until the real key is supplied.
   */
  public static String secretKey = "";
  /**
   * Token of the channel user whose session is checked.
   */
  public static String token;
}
