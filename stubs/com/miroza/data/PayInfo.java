// Stand-in for a type of the MiroZa game SDK, which can't be had here.
package com.miroza.data;

public class PayInfo {
	private String amount, currency, billno, extrainfo, producatId, description, subject;
	private String roleId, roleName, roleLevel, serverName, serverId;

	public PayInfo setAmount(String v) { amount = v; return this; }

	public PayInfo setCurrency(String v) { currency = v; return this; }

	public PayInfo setBillno(String v) { billno = v; return this; }

	public PayInfo setExtrainfo(String v) { extrainfo = v; return this; }

	public PayInfo setProducatId(String v) { producatId = v; return this; }

	public PayInfo setDescription(String v) { description = v; return this; }

	public PayInfo setSubject(String v) { subject = v; return this; }

	public PayInfo setRoleId(String v) { roleId = v; return this; }

	public PayInfo setRoleName(String v) { roleName = v; return this; }

	public PayInfo setRoleLevel(String v) { roleLevel = v; return this; }

	public PayInfo setServerName(String v) { serverName = v; return this; }

	public PayInfo setServerId(String v) { serverId = v; return this; }
}
