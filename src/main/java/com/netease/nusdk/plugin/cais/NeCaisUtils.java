/*
 * Static helpers for the CAIS checks. They read the on/off flag from the app's manifest meta-data
 * and decide adulthood from a yyyy-MM-dd birthday. They also derive such a birthday from an age or
 * an age type when none is given.
 */
package com.netease.nusdk.plugin.cais;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NeCaisUtils
{
  public static boolean isCaisTurnOn(Context context)
  {
    boolean turnedOn = false;
    try
    {
      // 128 is PackageManager.GET_META_DATA. With no meta-data, metaData is null and the exception
      // path returns false.
      ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
      if (applicationInfo.metaData.getBoolean("com.nesh.cais.flag"))
        turnedOn = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return turnedOn;
  }

  @SuppressLint("SimpleDateFormat")
  public static boolean isAdult(String birthday)
  {
    boolean adult = false;
    if (!birthday.isEmpty())
      try
      {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Both dates become yyyyMMdd integers. Their difference is 10000 times the year gap plus
        // the month-day gap, and the month-day gap lies between -1130 and 1130. The result
        // therefore tops 180000 only when the gap is over 18 years, or exactly 18 with today's
        // month-day after the birthday's. On the 18th birthday itself the difference is exactly
        // 180000 and the answer is false.
        int today = Integer.valueOf(dayFormat.format(new Date(calendar.getTimeInMillis()))).intValue();
        SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyy-MM-dd");
        // yyyyMMdd values differing by more than 180000 means more than 18 years
        if (today - Integer.valueOf(dayFormat.format(birthdayFormat.parse(birthday))).intValue() > 180000)
          adult = true;
      }
      catch (Exception e)
      {
        // An unparseable birthday counts as not adult; an empty one skips parsing and also returns
        // false.
        adult = false;
      }
    return adult;
  }

  @SuppressLint("SimpleDateFormat")
  public static String convertBirthday(String birthday, int age, int ageType)
  {
    try
    {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      // Only an empty birthday is filled in; a non-empty one is returned as given, unchecked.
      // Field 1 is Calendar.YEAR, so age 20 yields today's date 20 years back.
      if (birthday.isEmpty())
        if (age != -1)
        {
          Calendar calendar = Calendar.getInstance();
          calendar.setTime(new Date());
          calendar.add(1, 0 - age);
          birthday = format.format(new Date(calendar.getTimeInMillis()));
        }
        else
          if (ageType == 0)
          {
            // Without an age, ageType 0 gives a date 17 years back and ageType 1 a date 18 years
            // back. Any other ageType, or an exception, gives the empty string.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(1, -17);
            birthday = format.format(new Date(calendar.getTimeInMillis()));
          }
          else
            if (ageType == 1)
            {
              Calendar calendar = Calendar.getInstance();
              calendar.setTime(new Date());
              calendar.add(1, -18);
              birthday = format.format(new Date(calendar.getTimeInMillis()));
            }
            else
            {
              birthday = "";
            }
    }
    catch (Exception e)
    {
      birthday = "";
    }
    return birthday;
  }
}
