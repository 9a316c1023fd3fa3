package com.netease.nusdk.plugin.cais;

/**
 * One CAIS reply as the tasks map it: the server status (or -1 for no usable reply), its message,
 * and the data fields the status carries.
 */
public final class CaisResult
{
  public int status;
  public String message;
  public long playedTime;
  public long leftTime;
  public boolean realName;
  public double paidAmount;
}
