/*
 * Fills a champion detail screen from the Parcelable "champ" argument: five skill icons and a
 * table of base and per-level stats. Each skill icon gets its own SkillClickListener, which opens
 * a SkillDialogFragment for that skill through the activity's support fragment manager. The
 * champion is read in onCreate and used in onCreateView, so the arguments must be supplied before
 * the fragment is created.
 */
package com.renvenex.mobadroid;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renvenex.mobadroid.types.Champion;
import com.renvenex.mobadroid.types.Skill;

public class ChampionSummaryFragment extends SherlockFragment
{
  Champion champ;

  public void onCreate(Bundle savedInstanceState)
  {
    // Unlike the pager fragment, this does not check for missing arguments; getArguments() must
    // return a Bundle containing "champ".
    this.champ = getArguments().getParcelable("champ");
    super.onCreate(savedInstanceState);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.champion_info, null);
    // Image ids are looked up against these resources, so icons follow the current configuration.
    Resources res = getResources();
    ((ImageView)view.findViewById(R.id.info_skills_p)).setImageResource(this.champ.skills[0].getImageId(res));
    // Skills are read by position: index 0 goes to the P icon, then 1 to 4 to Q, W, E and R, so
    // champ.skills must hold at least five entries.
    view.findViewById(R.id.info_skills_p).setOnClickListener(new SkillClickListener(this.champ.skills[0]));
    ((ImageView)view.findViewById(R.id.info_skills_q)).setImageResource(this.champ.skills[1].getImageId(res));
    view.findViewById(R.id.info_skills_q).setOnClickListener(new SkillClickListener(this.champ.skills[1]));
    ((ImageView)view.findViewById(R.id.info_skills_w)).setImageResource(this.champ.skills[2].getImageId(res));
    view.findViewById(R.id.info_skills_w).setOnClickListener(new SkillClickListener(this.champ.skills[2]));
    ((ImageView)view.findViewById(R.id.info_skills_e)).setImageResource(this.champ.skills[3].getImageId(res));
    view.findViewById(R.id.info_skills_e).setOnClickListener(new SkillClickListener(this.champ.skills[3]));
    ((ImageView)view.findViewById(R.id.info_skills_r)).setImageResource(this.champ.skills[4].getImageId(res));
    view.findViewById(R.id.info_skills_r).setOnClickListener(new SkillClickListener(this.champ.skills[4]));
    ((TextView)view.findViewById(R.id.info_base_health)).setText(String.format("%.2f", this.champ.healthBase));
    ((TextView)view.findViewById(R.id.info_lvl_health)).setText(String.format("%.2f", this.champ.healthLevel));
    ((TextView)view.findViewById(R.id.info_base_hregen)).setText(String.format("%.2f", this.champ.healthRegenBase));
    ((TextView)view.findViewById(R.id.info_lvl_hregen)).setText(String.format("%.2f", this.champ.healthRegenLevel));
    ((TextView)view.findViewById(R.id.info_base_mana)).setText(String.format("%.2f", this.champ.manaBase));
    ((TextView)view.findViewById(R.id.info_lvl_mana)).setText(String.format("%.2f", this.champ.manaLevel));
    ((TextView)view.findViewById(R.id.info_base_mregen)).setText(String.format("%.2f", this.champ.manaRegenBase));
    ((TextView)view.findViewById(R.id.info_lvl_mregen)).setText(String.format("%.2f", this.champ.manaRegenLevel));
    ((TextView)view.findViewById(R.id.info_base_armor)).setText(String.format("%.2f", this.champ.armorBase));
    ((TextView)view.findViewById(R.id.info_lvl_armor)).setText(String.format("%.2f", this.champ.armorLevel));
    ((TextView)view.findViewById(R.id.info_base_resist)).setText(String.format("%.2f", this.champ.magicResistBase));
    ((TextView)view.findViewById(R.id.info_lvl_resist)).setText(String.format("%.2f", this.champ.magicResistLevel));
    ((TextView)view.findViewById(R.id.info_base_attack)).setText(String.format("%.2f", this.champ.attackBase));
    ((TextView)view.findViewById(R.id.info_lvl_attack)).setText(String.format("%.2f", this.champ.attackLevel));
    ((TextView)view.findViewById(R.id.info_base_crit)).setText(String.format("%.2f", this.champ.criticalChanceBase));
    ((TextView)view.findViewById(R.id.info_lvl_crit)).setText(String.format("%.2f", this.champ.criticalChanceLevel));
    ((TextView)view.findViewById(R.id.info_base_movespeed)).setText(String.format("%.2f", this.champ.moveSpeed));
    ((TextView)view.findViewById(R.id.info_base_range)).setText(String.format("%.2f", this.champ.range));
    // Every stat is written with "%.2f" under the default locale, so 2.5 shows as "2.50", or
    // "2,50" in a locale that uses a decimal comma; move speed and range have no per-level value.
    return view;
  }

  /**
   * Each listener is bound to one skill when the view is built.
   */
  private class SkillClickListener
    implements View.OnClickListener
  {
    private SkillDialogFragment skillDialog;
    Skill skill;

    public SkillClickListener(Skill skill)
    {
      this.skill = skill;
    }

    public void onClick(View v)
    {
      // A new dialog is made on each click, so repeated taps can stack several dialogs that share
      // the "skill_dialog" tag.
      this.skillDialog = new SkillDialogFragment(this.skill);
      this.skillDialog.show(ChampionSummaryFragment.this.getSherlockActivity().getSupportFragmentManager(), "skill_dialog");
    }
  }
}
