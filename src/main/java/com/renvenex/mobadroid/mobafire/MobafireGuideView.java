/*
 * Presents a Mobafire guide on four pages, a summary page with the summary and items plus three
 * mastery pages, and lets the user switch between several builds. setupGuide either applies the
 * only build or fills the action bar spinner with the sorted build names. onItemSelected then
 * swaps the header image and reapplies the chosen build. process fills only page 0, and show
 * displays that page and chains the mastery pages to be processed and swapped in afterwards.
 */
package com.renvenex.mobadroid.mobafire;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.renvenex.mobadroid.GuideView;
import com.renvenex.mobadroid.GuideViewer;
import com.renvenex.mobadroid.R;
import com.renvenex.mobadroid.types.Build;
import com.renvenex.mobadroid.types.Guide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class MobafireGuideView extends GuideView implements AdapterView.OnItemSelectedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The views are set up and any existing build applied before super.onCreate runs.
        setupViews(4, inflater);


        // Runs only when a build or a build map exists; a missing currentBuild is looked up by
        // currentBuildName.
        if (currentBuild != null || builds != null) {
            if (currentBuild == null) {
                currentBuild = builds.get(currentBuildName);
            }
            update();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getView(int idx, LayoutInflater inflater) {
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
    protected void setupGuide() {
        // builds must hold at least one entry; with none, the else branch reaches toArray()[0] and
        // throws.
        if (builds.size() == 1) {
            currentBuildName = (String) builds.keySet().toArray()[0];

            updateFragmentsWithBuild(builds.get(currentBuildName));
        } else {

            // An unknown currentBuildName falls back to the first key in the set's iteration
            // order.
            if (!builds.containsKey(currentBuildName)) {
                currentBuildName = (String) builds.keySet().toArray()[0];
            }

            multiGuide = true;

            Resources res = getResources();

            ArrayList<String> keys = new ArrayList<String>();
            GuideViewer gvr = (GuideViewer) getSherlockActivity();


            gvr.spinAdapter = new ArrayAdapter<String>(gvr, R.layout.guide_spinner_item);

            if (builds != null) {
                if (builds.size() > 0) {
                    // Keys are sorted, so spinner positions follow sorted order; onItemSelected
                    // relies on that when it reads a name from the adapter by position.
                    keys.addAll(builds.keySet());
                    Collections.sort(keys);
                    for (String s : keys) {
                        gvr.spinAdapter.add(s);
                    }
                }
            }

            View header = gvr.getSupportActionBar().getCustomView();
            header.findViewById(R.id.guide_image_multi).setVisibility(View.VISIBLE);
            ((ImageView) header.findViewById(R.id.guide_image)).setImageResource(builds.get(currentBuildName).champion.getImageId(res));

            gvr.spinAdapter.setDropDownViewResource(R.layout.guide_spinner_item);
            gvr.spinner = (Spinner) header.findViewById(R.id.guide_spinner);
            gvr.spinner.setAdapter(gvr.spinAdapter);
            gvr.spinner.setPrompt(getString(R.string.multi_prompt));
            gvr.spinner.setOnItemSelectedListener(this);

            // Selects the spinner entry that matches currentBuildName, e.g. with keys "A", "B",
            // "C" and current "B", position 1.
            for (int i = 0; i < keys.size(); i++) {
                if (currentBuildName.equals(keys.get(i))) {
                    gvr.spinner.setSelection(i, true);
                    break;
                }
            }

            updateFragmentsWithBuild(builds.get(currentBuildName));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int pos, long id) {
        Log.d("SELECTED", "" + pos);

        // The adapter holds the sorted build names, so pos maps straight to a key in builds.
        currentBuildName = (String) parent.getAdapter().getItem(pos);

        Build build = builds.get(currentBuildName);

        int imageId = build.champion.getImageId(getResources());
        View header = getSherlockActivity().getSupportActionBar().getCustomView();

        ((ImageView) header.findViewById(R.id.guide_image)).setImageResource(imageId);

        updateFragmentsWithBuild(build);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void process(HashSet<Section> sections) {
        // Only page 0 is processed here; the mastery pages are processed later inside the chain
        // that show posts.
        processSummary(sections, 0);
        processItems(sections, 0);
    }

    @Override
    protected void show(HashSet<Section> sections) {
        ChainRunnable chain = new ChainRunnable();


        showSummary(sections, 0, chain);

        showItems(sections, 0, chain);

        // The scratch copy of page 0 is marked as loaded before it is swapped in.
        scratch[0].findViewById(R.id.guide_loading).setVisibility(View.GONE);
        scratch[0].findViewById(R.id.guide_view_content).setVisibility(View.VISIBLE);
        handler.post(chain);

        swapViewAndScratch(0, true);

        // After the swap, scratch[0] is put back into its loading state.
        scratch[0].findViewById(R.id.guide_loading).setVisibility(View.VISIBLE);
        scratch[0].findViewById(R.id.guide_view_content).setVisibility(View.GONE);

        // the mastery pages are built after the summary is shown
        chain.addNext(new Runnable() {
            @Override
            public void run() {
                // The mastery sections are processed before their pages are swapped in.
                processOffense(sections, 1);
                processDefense(sections, 2);
                processUtility(sections, 3);

                swapViewAndScratch(1, false);
                swapViewAndScratch(2, false);
                swapViewAndScratch(3, true);
            }
        }, 50);

    }

    @Override
    protected String[] getTitles() {
        return new String[]{getString(R.string.summary),
                "Offense", "Defense", "Utility"};
    }
}
