/*
 * Keeps one demo role per open id in the app's preferences as JSON text. setDemoRoleInfo makes a
 * role with every field the SDK's role and charge checks require filled (level "1", creation time
 * in seconds) and stores it under the open id; getDemoRoleInfo reads it back, or gives null when
 * none was stored for that open id.
 */
package com.branefen.elrero

import android.content.Context
import org.json.JSONObject

object CacheRoleInfo {

    private const val SP_NAME = "elrero_demo_role_info"

    data class RoleInfo(
        val roleId: String,
        val roleName: String,
        val roleGender: String,
        val roleLevel: String,
        val serverName: String,
        val serverCode: String,
        val roleCTime: String,
        val balance: String,
        val power: String,
        val vipLevel: String
    )

    fun getDemoRoleInfo(context: Context, openId: String): RoleInfo? {
        val text = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(openId, null) ?: return null
        val json = JSONObject(text)
        return RoleInfo(
            json.getString("roleId"),
            json.getString("roleName"),
            json.getString("roleGender"),
            json.getString("roleLevel"),
            json.getString("serverName"),
            json.getString("serverCode"),
            json.getString("roleCTime"),
            json.getString("balance"),
            json.getString("power"),
            json.getString("vipLevel")
        )
    }

    /**
     * commit, not apply, so the role is on disk before the app can be closed.
     */
    fun setDemoRoleInfo(context: Context, openId: String): RoleInfo {
        val seconds = "${System.currentTimeMillis() / 1000}"
        val role = RoleInfo(seconds, "角色$seconds", "男", "1", "测试服1", "1", seconds, "0", "100", "0")
        val json = JSONObject()
            .put("roleId", role.roleId)
            .put("roleName", role.roleName)
            .put("roleGender", role.roleGender)
            .put("roleLevel", role.roleLevel)
            .put("serverName", role.serverName)
            .put("serverCode", role.serverCode)
            .put("roleCTime", role.roleCTime)
            .put("balance", role.balance)
            .put("power", role.power)
            .put("vipLevel", role.vipLevel)
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(openId, json.toString()).commit()
        return role
    }
}
