// Stand-in for a type of the MiroZa game SDK, which can't be had here.
package com.miroza.plugin.manager.tool;

public enum Currency {
	USD;

	public String getCurrency() {
		return name();
	}
}
