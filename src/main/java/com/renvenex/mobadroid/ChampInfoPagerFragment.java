/*
 * Shows one champion in a swipeable pager with two pages, Summary and Counters, and a title strip
 * with a triangle marker under it. The champion comes from the "champ" argument and is handed on
 * unchanged to each page fragment in a fresh Bundle.
 */
package com.renvenex.mobadroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.renvenex.mobadroid.types.Champion;
import com.viewpagerindicator.TitlePageIndicator;

public class ChampInfoPagerFragment extends SherlockFragment
{
  Champion champ;
  String[] titles = { "Summary", "Counters" };

  public void onCreate(Bundle savedInstanceState)
  {
    Bundle args = getArguments();
    // With no arguments champ stays null, and the page fragments receive null under "champ".
    if (args != null)
      this.champ = args.getParcelable("champ");
    super.onCreate(savedInstanceState);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.champ_info_pager, null);
    ViewPager pager = (ViewPager)view.findViewById(R.id.viewpager);
    pager.setAdapter(new FragmentPagerAdapter(getSherlockActivity().getSupportFragmentManager())
    {
      public int getCount()
      {
        // Must match the length of titles, since getPageTitle indexes that array directly.
        return 2;
      }

      public Fragment getItem(int position)
      {
        Bundle args = new Bundle();
        args.putParcelable("champ", ChampInfoPagerFragment.this.champ);
        Fragment fragment;
        // Position 0 is the summary; every other position, which with a count of 2 means only 1,
        // falls to the counters page.
        switch (position)
        {
        case 0:
          fragment = new ChampionSummaryFragment();
          break;
        default:
          fragment = new CountersFragment();
          break;
        }
        fragment.setArguments(args);
        return fragment;
      }

      public String getPageTitle(int position)
      {
        return ChampInfoPagerFragment.this.titles[position];
      }
    });
    TitlePageIndicator indicator = (TitlePageIndicator)view.findViewById(R.id.indicator);
    // The indicator must be bound to the pager before its current item is set.
    indicator.setViewPager(pager);
    indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
    indicator.setCurrentItem(0);
    return view;
  }
}
