/*
 * Response wrapping a single WelcomeData object, stored under the field name splashes, with a
 * plain getter and setter.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.WelcomeData;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;

public class WelcomeDataGetInfo extends ResponseInfo {
    private WelcomeData splashes;

    public WelcomeData getSplashes() {
        return splashes;
    }

    public void setSplashes(WelcomeData splashes) {
        this.splashes = splashes;
    }
}
