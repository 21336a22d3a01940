/*
 * Dialog fragment without a title that shows one skill's name, icon, cost, cooldown, range and
 * effect. Tapping anywhere on the content dismisses it, and tapping the effect text switches
 * between the description and the effect text. The skill is written to the saved state under
 * "SKILL" and read back in onCreateView when the fragment is recreated. genText turns each label
 * and value into HTML through one of the four templates.
 */
package com.renvenex.mobadroid;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenex.mobadroid.types.Skill;

public class SkillDialogFragment extends DialogFragment {
	Skill skill;
	/**
	 * Starts true to match the initial effect text, which shows the description.
	 */
	boolean advanced=true;
	/**
	 * Each template takes a colour, a label and a value; only the tab runs differ between them.
	 */
	private static final String FMT_EFFECT = "<font color=\"%s\"><b>%s:</b></font><br />%s";
	private static final String FMT_RANGE = "<font color=\"%s\"><b>%s:</b></font>\t\t\t%s";
	private static final String FMT_COST = "<font color=\"%s\"><b>%s:</b></font>\t\t\t\t%s";
	private static final String FMT_COOLDOWN = "<font color=\"%s\"><b>%s:</b></font>\t%s";

	public SkillDialogFragment() {
	}
	/**
	 * When the framework recreates the fragment it uses the no-argument constructor, so skill
	 * stays null until onCreateView restores it from the saved Bundle.
	 */
	public SkillDialogFragment(Skill skill) {
		this.skill = skill;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.skill_dialog_fragment,null);
        v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkillDialogFragment.this.getDialog().dismiss();
			}
		});
        
        if (savedInstanceState != null) {
        	Skill saved = savedInstanceState.getParcelable("SKILL");
        	if (saved!=null)
        		skill = saved;
        }

		TextView title = (TextView)v.findViewById(R.id.skill_dialog_title);
		ImageView image = (ImageView)v.findViewById(R.id.skill_dialog_image);
		TextView cost = (TextView)v.findViewById(R.id.skill_dialog_cost);
		TextView cooldown = (TextView)v.findViewById(R.id.skill_dialog_cooldown);
		TextView range = (TextView)v.findViewById(R.id.skill_dialog_range);
		TextView effect = (TextView)v.findViewById(R.id.skill_dialog_effect);
		// tapping the effect text toggles between the short and the detailed description
		effect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				advanced = !advanced;
				// Rank 1 skills always show the description; for other ranks the first tap sets
				// advanced to false and shows skill.effect, and the next tap brings the
				// description back.
				effect.setText(genText(FMT_EFFECT, getString(R.string.effect), (skill.rank==1 || advanced)?
						"("+getString(R.string.click_for_advanced_skill_description)+") "+skill.description:
						skill.effect));
			}
		});
		
		title.setText(skill.name.trim());
		
		// Removes the last four characters and lowercases the rest to form a drawable name, e.g.
		// "Flash.png" becomes "flash"; iconPath must be at least four characters long.
		String iconName = skill.iconPath.substring(0, skill.iconPath.length()-4).toLowerCase();
		// Looks the drawable up by name in the package given by the package_name string resource.
		int iconId = getResources().getIdentifier(iconName, "drawable", getResources().getString(R.string.package_name));

		image.setImageResource(iconId);
		cost.setText(genText(FMT_COST, getString(R.string.cost), skill.cost));
		cooldown.setText(genText(FMT_COOLDOWN, getString(R.string.cooldown), skill.cooldown));
		// range is turned into text by concatenation before formatting.
		range.setText(genText(FMT_RANGE, getString(R.string.range), skill.range+""));
		effect.setText(genText(FMT_EFFECT, getString(R.string.effect), 
				"("+getString(R.string.click_for_advanced_skill_description)+") "+skill.description));
		
		return v;
	}
	
	private CharSequence genText(String fmt, String label, String value) {
		// A null value is shown as "N/A"; newlines become <br /> because HTML rendering ignores
		// raw line breaks.
		if (value==null) value = "N/A";
		return Html.fromHtml(String.format(fmt, "#FFEDAA", label, value.replace("\n", "<br />").trim()));
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// Stores the current skill so that onCreateView can restore it after recreation.
		bundle.putParcelable("SKILL",skill);
		super.onSaveInstanceState(bundle);
	}

}
