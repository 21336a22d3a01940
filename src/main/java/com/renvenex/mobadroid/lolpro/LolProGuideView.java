/*
 * Presents a LolPro build across four pages: a summary page that holds the summary and item
 * sections, then offense, defense and utility mastery pages. The base GuideView drives it through
 * the overridden hooks. getView inflates each page, process fills the pages from the parsed
 * sections, show makes them visible, and getTitles names them.
 */
package com.renvenex.mobadroid.lolpro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.renvenex.mobadroid.GuideView;
import com.renvenex.mobadroid.R;
import com.renvenex.mobadroid.types.Guide;

import java.util.HashSet;

public class LolProGuideView extends GuideView {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Four pages are set up, matching the indices 0 to 3 that getView, process, show and
        // getTitles all use.
        setupViews(4, getActivity().getLayoutInflater());


        // Runs only when a single build or a build map is already set; a null currentBuild is taken
        // from builds under currentBuildName, which may still be null if the key is absent.
        if (currentBuild != null || builds != null) {
            if (currentBuild == null) {
                currentBuild = builds.get(currentBuildName);
            }
            update();
        }
    }

    @Override
    protected View getView(int idx, LayoutInflater inflater) {
        // Index 0, and any index outside 1 to 3, falls through to the general guide layout.
        switch (idx) {
            case 1:
                return inflater.inflate(R.layout.mastery_offense, null, false);
            case 2:
                return inflater.inflate(R.layout.mastery_defense, null, false);
            case 3:
                return inflater.inflate(R.layout.mastery_utility, null, false);
        }
        return inflater.inflate(R.layout.guide_view, null, false);
    }

    @Override
    protected void process(HashSet<Section> sections) {
        // The summary and the items both target page 0, the index that getView gives the
        // guide_view layout, while indices 1 to 3 receive the mastery sections.
        processSummary(sections, 0);
        processItems(sections, 0);
        processOffense(sections, 1);
        processDefense(sections, 2);
        processUtility(sections, 3);
    }

    @Override
    protected void show(HashSet<Section> sections) {

        ChainRunnable chain = new ChainRunnable();

        showSummary(sections, 0, chain);
        
        showItems(sections, 0, chain);
       
        // The loading indicator is hidden and the content shown on the scratch copy of page 0
        // before it is swapped in, so the page appears already loaded. The chain is then posted to
        // the handler to run its queued steps.
        scratch[0].findViewById(R.id.guide_loading).setVisibility(View.GONE);
        scratch[0].findViewById(R.id.guide_view_content).setVisibility(View.VISIBLE);
        handler.post(chain);

        swapViewAndScratch(0, true);
        swapViewAndScratch(1, false);
        swapViewAndScratch(2, false);
        swapViewAndScratch(3, true);

    }

    @Override
    protected String[] getTitles() {
        // One title per page, in the same index order as getView.
        return new String[]{ getString(R.string.summary), 
        				"Offense", "Defense", "Utility" };
    }
}
