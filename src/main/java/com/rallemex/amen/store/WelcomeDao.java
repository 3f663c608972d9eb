package com.rallemex.amen.store;

import com.rallemex.amen.entity.WelcomeData;

/**
 * Saves welcome data, finds whether a new one with a given image URL is stored, and clears the
 * new flags.
 */
public interface WelcomeDao {


    boolean saveWelcome(WelcomeData welcome);

    boolean clearNewFlags();

    boolean hasNewWelcome(String imageUrl);
}
