/*
 * Logs gift-order analytics events under in_app_purchase: one for a gift result by order number
 * and one per query entry, each tagged with its own action name.
 */
package app.solsania;

import android.text.TextUtils;

import com.common.common.utils.AnalyticsEvents;
import com.common.common.utils.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftStatisticUtils {

  private static String TAG = "GivenGiftStatisticUtils";

  public static void sendGivenGiftResult(String orderNo) {
    DebugLog.log(TAG, "sendGivenGiftResultStatistic---orderNo:" + orderNo);
    Map<String, Object> data = new HashMap<>();
    data.put("action", "send_given_gift_result");
    data.put(app.codec.StringDecoder.decode(new byte[]{}, new byte[]{}), orderNo);
    AnalyticsEvents.logEventWithMapValues("in_app_purchase", new HashMap<>(data));
  }

  public static void queryGivenGiftStatistic(List<Map<String, String>> messageParams) {
    DebugLog.log(TAG, "queryGivenGiftStatistic");
    // Null or empty lists log nothing; each entry becomes its own event.
    if (messageParams != null && messageParams.size() > 0) {
      for (int i = 0; i < messageParams.size(); i++) {
        Map<String, String> params = messageParams.get(i);
        queryGivenGiftEvent(params);
      }
    }
  }

  private static void queryGivenGiftEvent(Map<String, String> messageParams) {
    DebugLog.log(TAG, "queryGivenGiftEvent");
    // A missing orderNo or prodId key is stored as a null value in the event map.
    String orderNo = messageParams.get("orderNo");
    String prodId = messageParams.get("prodId");
    // Quantity defaults to 1 when missing, empty or not an integer; for example '3' gives 3, while
    // 'x' keeps 1 after printing the stack trace.
    int quantity = 1;
    String value = messageParams.get("quantity");
    if (value != null && !TextUtils.isEmpty(value)) {
      try {
        quantity = Integer.parseInt(value);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    Map<String, Object> data = new HashMap<>();
    data.put("action", "send_given_gift_query");
    data.put(app.codec.StringDecoder.decode(new byte[]{}, new byte[]{}), orderNo);
    data.put("", prodId);
    data.put("quantity", quantity);

    // Unlike sendGivenGiftResult, this logging call passes an extra argument of 1.
    AnalyticsEvents.logEventWithMapValues("in_app_purchase", new HashMap<>(data), 1);
  }


}
