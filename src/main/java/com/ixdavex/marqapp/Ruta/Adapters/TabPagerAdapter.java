package com.ixdavex.marqapp.Ruta.Adapters;

import android.support.v4.app.FragmentManager;

/**
 * Tab pages of the Ruta containers: the Administracion TabPagerAdapter.
 */
public class TabPagerAdapter extends com.ixdavex.marqapp.Administracion.Adapters.TabPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
