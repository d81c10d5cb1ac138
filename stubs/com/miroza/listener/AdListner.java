// Stand-in for a type of the MiroZa game SDK, which can't be had here.
package com.miroza.listener;

import com.miroza.ad.AdState;

public interface AdListner {
	void adState(AdState adState);
}
