/*
 * Blocking HTTP POST helper for the CAIS tasks. postRequest writes the headers and body, and
 * readStream turns a 200 response stream into a UTF-8 string. Callers must treat both "error" and
 * null as failure, as PayCheckTask does with TextUtils.isEmpty and an equalsIgnoreCase check.
 */
package com.netease.nusdk.plugin.cais;

import android.util.Log;

import com.netease.nusdk.device.RequestState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public final class CaisHttpUtils
{
  private static String TAG = "NUSDK_NeCaisHttpUtils";

  /**
   * Returns the body on HTTP 200 and "error" otherwise, or null if reading the body fails. Headers
   * carry the ids and a signature of openId made with CaisConfig.secretKey. Only a 3 s read timeout
   * is set.
   */
  public static String postRequest(String url, long openId, int appId, int launcherId, String body)
  {
    // Content-Length is taken from these same bytes, so the header matches what is written.
    byte[] bytes = body.getBytes();
    HttpURLConnection connection = null;
    try
    {
      Log.e(TAG, "request url = " + url);
      URL requestUrl = new URL(url);
      connection = (HttpURLConnection)requestUrl.openConnection();
      connection.setRequestMethod("POST");
      connection.setReadTimeout(3000);
      connection.setDoOutput(true);
      connection.setRequestProperty("openId", String.valueOf(openId));
      connection.setRequestProperty("appId", String.valueOf(appId));
      connection.setRequestProperty("launcherId", String.valueOf(launcherId));
      connection.setRequestProperty("appSignature", RequestState.sign(Long.valueOf(openId), CaisConfig.secretKey));
      connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
      connection.setRequestProperty("accept", "application/json");
      connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
      OutputStream output = connection.getOutputStream();
      output.write(bytes);
      output.flush();
      output.close();
      // Any other response code falls through, after the log line, to the final return of "error".
      if (connection.getResponseCode() == 200)
      {
        String response = readStream(connection.getInputStream());
        return response;
      }
      Log.e(TAG, "HttpURLConnection respCode = " + connection.getResponseCode());
    }
    catch (MalformedURLException e)
    {
      Log.e(TAG, "MalformedURLException: " + e.toString());
      e.printStackTrace();
      return "error";
    }
    catch (ProtocolException e)
    {
      Log.e(TAG, "ProtocolException: " + e.toString());
      e.printStackTrace();
      return "error";
    }
    catch (IOException e)
    {
      Log.e(TAG, "IOException: " + e.toString());
      e.printStackTrace();
    }
    finally
    {
      // Runs on every path, including the early returns.
      if (connection != null)
        connection.disconnect();
    }
    return "error";
  }

  /**
   * Reads in 1024-byte chunks until read returns -1, then decodes all the bytes at once as UTF-8,
   * so a multi-byte character split across chunks stays intact. Any exception yields null.
   */
  private static String readStream(InputStream input)
  {
    String result = null;
    try
    {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      while (true)
      {
        int read = input.read(buffer);
        if (read == -1)
          break;
        output.write(buffer, 0, read);
      }
      output.close();
      input.close();
      byte[] data = output.toByteArray();
      String text = new String(data, "utf-8");
      return text;
    }
    catch (Exception e)
    {
    }
    return result;
  }
}
