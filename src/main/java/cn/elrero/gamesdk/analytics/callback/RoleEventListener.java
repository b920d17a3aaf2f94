/*
 * Contract for reporting a game role's launch, creation and upgrade from a QSRoleInfo, each
 * returning a boolean.
 */
package cn.elrero.gamesdk.analytics.callback;

import android.content.Context;

import cn.elrero.gamesdk.base.entity.QSRoleInfo;

public interface RoleEventListener {

    boolean reportRoleLauncher(Context context, QSRoleInfo roleInfo);

    boolean reportRoleCreate(Context context, QSRoleInfo roleInfo);

    boolean reportRoleUpgrade(Context context, QSRoleInfo roleInfo);
}
