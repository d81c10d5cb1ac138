// Stand-in for a type of the MiroZa game SDK, which can't be had here.
package com.miroza.data;

public class RoleInfo {
	public static final String ENTER_SERVER = "enterServer";
	public static final String ENTER_GAME = "enterGame";
	public static final String LEVEL_UP = "levelUp";
	public static final String CREATE_ROLE = "createRole";

	private String sceneId, roleId, roleName, roleLevel, serverId, serverName;
	private String balance, vip, partyName, rolecTime, roleLevelTime;

	public RoleInfo setSceneId(String v) { sceneId = v; return this; }

	public RoleInfo setRoleId(String v) { roleId = v; return this; }

	public RoleInfo setRoleName(String v) { roleName = v; return this; }

	public RoleInfo setRoleLevel(String v) { roleLevel = v; return this; }

	public RoleInfo setServerId(String v) { serverId = v; return this; }

	public RoleInfo setServerName(String v) { serverName = v; return this; }

	public RoleInfo setBalance(String v) { balance = v; return this; }

	public RoleInfo setVip(String v) { vip = v; return this; }

	public RoleInfo setPartyName(String v) { partyName = v; return this; }

	public RoleInfo setRolecTime(String v) { rolecTime = v; return this; }

	public RoleInfo setRoleLevelTime(String v) { roleLevelTime = v; return this; }
}
