/*
 * Returns a device identifier that is generated once and then cached under "uuid" in private
 * shared preferences. Later calls return the stored string without reading device info again.
 */
package cn.elrero.gamesdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.yyxx.support.device.DeviceInfoUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class UUIDUtils {

  public static String getUUID(Context context) {
    SharedPreferences mShare = context.getSharedPreferences("elrero_game_unique_id", Context.MODE_PRIVATE);
    String uuid = mShare.getString("uuid", "");
    if (TextUtils.isEmpty(uuid)) {
      String androidId = DeviceInfoUtils.getAndroidDeviceId(context);
      String imei = DeviceInfoUtils.getImei(context);
      try {
        UUID idOne;
        // When the Android ID equals this fixed value, the IMEI is used instead if it is neither
        // "0" nor empty, and otherwise a random UUID is used. Name-based UUIDs are deterministic,
        // so the same ID text gives the same UUID if preferences are cleared, while the random
        // branch does not.
        if ("9774d56d682e549c".equals(androidId)) {
          if (!imei.equals("0") && !TextUtils.isEmpty(imei)) {
            idOne = UUID.nameUUIDFromBytes(imei.getBytes("UTF-8"));
          } else {
            idOne = UUID.randomUUID();
          }
        } else {
          idOne = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
        }
        uuid = idOne.toString();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      // commit writes synchronously, so the value is stored before the method returns.
      mShare.edit().putString("uuid", uuid).commit();
    }
    return uuid;
  }
}
