// Stand-in for a type of the MiroZa game SDK, which can't be had here.
package com.miroza.ad;

public enum AdType {
	RewardVideo
}
