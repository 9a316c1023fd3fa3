/*
 * Runs the CAIS pay check. Outside CAIS it shows the 140018 pay tip without sending any request.
 * Otherwise it posts the amount to /payCheck, maps the reply's status into a CaisResult and passes
 * it on. showPayTips needs CaisWorker.context to be an Activity.
 */
package com.netease.nusdk.plugin.cais;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.base.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayCheckTask
  implements Runnable
{
  private final ResultCallback callback;
  private final PayInfo payInfo;
  private CaisWorker worker;

  public PayCheckTask(CaisWorker caisWorker, PayInfo info, ResultCallback resultCallback)
  {
    this.worker = caisWorker;
    this.payInfo = info;
    this.callback = resultCallback;
  }

  public final void run()
  {
    String url = NEConst.CAIS_URL + "/payCheck";
    JSONObject args = new JSONObject();
    CaisResult result = new CaisResult();
    if (!CaisWorker.inCais)
    {
      CaisWorker.showPayTips(140018, 0.0D, this.payInfo);
    }
    else
    {
      try
      {
        args.put("payAmount", this.payInfo.unitPrice * this.payInfo.defaultCount / 100);
        String response = CaisHttpUtils.postRequest(url, CaisWorker.openId, CaisWorker.appId, CaisWorker.launcherId, args.toString());
        Log.e(CaisWorker.TAG, "payCheck args: " + args.toString());
        Log.e(CaisWorker.TAG, "payCheck result: " + response);
        // postRequest returns null when the body cannot be read and "error" for other failures;
        // both end here as status -1.
        if ((TextUtils.isEmpty(response)) || (response.equalsIgnoreCase("error")))
        {
          result.status = -1;
          result.message = "error";
        }
        else
        {
          JSONObject json = new JSONObject(response);
          int status = json.optInt("status");
          switch (status)
          {
          // These two statuses read paidAmount from the data object, which the response must
          // include for them.
          case 140015:
          case 140017:
            result.status = status;
            result.message = json.optString("message");
            JSONObject data = json.optJSONObject("data");
            result.paidAmount = Double.valueOf(data.optDouble("paidAmount"));
            break;
          case 140013:
          case 140014:
          case 140016:
            result.status = status;
            result.message = json.optString("message");
            break;
          case 200:
            result.status = status;
            result.message = "success";
            break;
          // Unknown statuses are reported as -1, and so is a missing status, which optInt reads as
          // 0.
          default:
            result.status = -1;
            result.message = "error";
          }
        }
        // Only status 200 reaches the callback; all others show pay tips instead. A malformed JSON
        // response is logged and treated as status -1.
        if (result.status == 200)
          this.callback.onResult(result);
        else
          CaisWorker.showPayTips(result.status, result.paidAmount, this.payInfo);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        result.status = -1;
        result.message = "error";
        CaisWorker.showPayTips(result.status, result.paidAmount, this.payInfo);
      }
    }
  }
}
