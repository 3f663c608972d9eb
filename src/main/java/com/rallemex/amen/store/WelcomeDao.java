package com.rallemex.amen.store;

import com.rallemex.amen.entity.WelcomeData;

/**
 * Saves welcome data and tracks whether it was shown, marked with a version string.
 */
public interface WelcomeDao {


    boolean saveWelcome(WelcomeData welcome);

    boolean isWelcomeShown();

    boolean markWelcomeShown(String version);
}
