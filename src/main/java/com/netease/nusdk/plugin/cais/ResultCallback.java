package com.netease.nusdk.plugin.cais;

/**
 * Receives the result of one CAIS request, on the thread that ran the request.
 */
public interface ResultCallback
{
  void onResult(CaisResult result);
}
