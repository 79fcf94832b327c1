package com.ixdavex.marqapp.Administracion.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, each a fragment with its tab title (getPageTitle feeds
 * TabLayout.setupWithViewPager; the title may be null). The Ruta and Consignacion TabPagerAdapter
 * are this class.
 * A state adapter: the pages it takes out are removed from the FragmentManager, so after
 * limpiarAdapter and setAdapter again only the new pages are shown (a FragmentPagerAdapter would
 * find the old pages again by their position tags).
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titulos = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String titulo) {
        fragments.add(fragment);
        titulos.add(titulo);
    }

    /**
     * Empties the pages before a new set is added. The caller sets the adapter on the pager again
     * afterwards, which takes the old pages out.
     */
    public void limpiarAdapter() {
        fragments.clear();
        titulos.clear();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titulos.get(position);
    }
}
