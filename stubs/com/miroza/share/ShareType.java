// Stand-in for a type of the MiroZa game SDK, which can't be had here.
package com.miroza.share;

public enum ShareType {
	VIDEO, PIC, URL
}
