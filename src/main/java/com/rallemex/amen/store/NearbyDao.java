/*
 * Declares saving, listing and clearing of stored Nearby entries.
 */
package com.rallemex.amen.store;

import com.rallemex.amen.entity.group.Nearby;

import java.util.List;

public interface NearbyDao {


    boolean saveNearby(Nearby nearby);

    List<Nearby> listNearby();

    boolean clearNearby();
}
