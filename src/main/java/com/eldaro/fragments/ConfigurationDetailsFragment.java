/*
 * Builds a two-level list of feature groups, each holding child items with a name, icon and
 * description, shows it in a RecyclerView, and keeps each child's selected flag in step with
 * boolean preferences kept through App. onCreateView runs the steps in a fixed order: it takes the
 * host activity as context, builds the groups with prepareListData, loads every child's flag with
 * setUserData, then attaches the layout manager and adapter. Some groups are built only when their
 * FIRST_* preference reads true, so the group list changes in length and content between runs.
 * Tapping a group toggles that group's own flag and clears the others. updateData writes the
 * children's flags back under the same keys setUserData reads.
 */
package com.eldaro.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.adapters.ExpandableListAdapter;
import com.eldaro.interfaces.RecyclerViewClickListener;
import com.eldaro.pojo.CustomizeChildModel;
import com.eldaro.utils.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Details screen
 *
 */

public class ConfigurationDetailsFragment extends BaseFragment {
    /**
     * Kept as a field because the click listener below calls notifyDataSetChanged on it; the
     * listener only runs on a tap, after the assignment in onCreateView, so the field is set by
     * then.
     */
    private ExpandableListAdapter listAdapter;
    /**
     * RecyclerView from fragment_customize_details that lists the groups.
     */
    private RecyclerView expListView;
    /**
     * Top-level groups in the order prepareListData adds them; each group's children come from
     * getChildModelList. Both setUserData and updateData walk this list, and the click listener
     * uses its indices.
     */
    private List<CustomizeChildModel> listDataHeader;
    /**
     * Used by setUserData and updateData to read string resources for name matching, and by the
     * visibility check in onCreateView; onCreateView replaces it with the host activity.
     */
    private Context context;

    /**
     * Public no-argument constructor, which Android uses when it re-creates a fragment; context is
     * then null until onCreateView sets it.
     */
    public ConfigurationDetailsFragment() {

    }

    /**
     * Lint flags fragment constructors that take arguments because re-creation goes through the
     * no-argument one; the context stored here is overwritten in onCreateView in any case.
     */
    @SuppressLint("ValidFragment")
    public ConfigurationDetailsFragment(Context context) {
        this.context = context;

    }

  /**
   * Order matters here: context must be set before setUserData reads resources through it, and
   * prepareListData must fill listDataHeader before setUserData and the adapter use it.
   */
  @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      super.onViewCreated(this);
      View v = inflater.inflate(R.layout.fragment_customize_details, container, false);

      // Taken from the host activity so that setUserData, which calls context.getResources(), has
      // a context even when the no-argument constructor left it null.
      context = getActivity();
        expListView = v.findViewById(R.id.recycler_view);
        // Reads strings and drawables through the fragment itself, which needs the fragment
        // attached to an activity, as it is while onCreateView runs.
        prepareListData();
        // Overlays the stored preferences onto the newly built children; it must follow
        // prepareListData, since each call of that method creates fresh child objects.
        setUserData();

      /*
       * Set Configuration Data
       */
      RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
      // LinearLayoutManager lays rows out vertically unless told otherwise.
      expListView.setLayoutManager(mLayoutManager);

      // The listener treats position as an index into listDataHeader and changes the selected
      // flags on those group objects in place.
      listAdapter = new ExpandableListAdapter(context, listDataHeader, new RecyclerViewClickListener() {
          @Override
          public void onRecyclerItemClick(int position) {
              // Toggle the tapped group and deselect all others
              for (int i = 0; i < listDataHeader.size(); i++) {
                  // Example with three groups where group 0 is selected: tapping group 2 sets 0 to
                  // false, 1 to false and 2 to true; tapping group 2 again sets it to false,
                  // leaving none selected. So at most one group is selected after any tap.
                  if (i == position) {
                      listDataHeader.get(i).setSelected(!listDataHeader.get(i).getSelected());
                  } else {
                      listDataHeader.get(i).setSelected(false);
                  }
              }
              // Rebinds every row, since one tap can change two groups: the one toggled and the
              // one cleared.
              listAdapter.notifyDataSetChanged();
          }
      });
        expListView.setAdapter(listAdapter);

		// The two header texts are hidden when the host is NavigationActivity and shown for any
		// other host; context here is the activity fetched above.
		if(context instanceof NavigationActivity){
			v.findViewById(R.id.tv_customize).setVisibility(View.GONE);
			v.findViewById(R.id.tv_customize_detail).setVisibility(View.GONE);
		}
		else{
			v.findViewById(R.id.tv_customize).setVisibility(View.VISIBLE);
			v.findViewById(R.id.tv_customize_detail).setVisibility(View.VISIBLE);
		}
        return v;
    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // A new list each call, so calling this again drops all earlier groups together with the
        // selected flags set on their children.
        listDataHeader = new ArrayList<>();
        // Reassigned to a new list before each group's children are added, so no two groups share
        // one child list object, even when an optional group in between is skipped.
        List<CustomizeChildModel> mChild;

        /**
         * DASHBOARD SUBMENUS
         */
        mChild = new ArrayList<>();
        // Children get a name, icon and description; groups below get a name, icon, position and
        // child list, and no description.
        CustomizeChildModel fitness = new CustomizeChildModel();
        fitness.setName(getString(R.string.fitness));
        fitness.setIcon(getResources().getDrawable(R.drawable.ic_fitness));
        fitness.setDescription(getString(R.string.fitness_desc));
        CustomizeChildModel medical = new CustomizeChildModel();
        medical.setName(getString(R.string.medical));
        medical.setIcon(getResources().getDrawable(R.drawable.ic_medical));
        medical.setDescription(getString(R.string.medical_desc));
        CustomizeChildModel nutrition = new CustomizeChildModel();
        nutrition.setName(getString(R.string.nutrition));
        nutrition.setIcon(getResources().getDrawable(R.drawable.ic_nutrition));
        nutrition.setDescription(getString(R.string.nutrition_desc));
        // This insertion order fixes the indices that setUserData and updateData switch on:
        // fitness is 0, medical 1, nutrition 2. Reordering these adds changes which preference key
        // each child reads and writes.
        mChild.add(fitness);
        mChild.add(medical);
        mChild.add(nutrition);
        CustomizeChildModel dashModel = new CustomizeChildModel();
        dashModel.setName(getString(R.string.Dashboard));
        dashModel.setIcon(getResources().getDrawable(R.drawable.ic_dashboard));
        // position is stored apart from the list index. With the optional groups left out the two
        // differ: Reports keeps position 3 even when it ends up at index 1.
        dashModel.setPosition(0);
        dashModel.setChildModelList(mChild);
        listDataHeader.add(dashModel);


		/**
		 * RESEARCH SUBMENUS
		 */
		if (App.getBoolean(App.PREF.FIRST_RESEARCH, true)) {
			// Reached only when FIRST_RESEARCH reads true, with true as the fallback; when it is
			// false the whole group is absent, so neither sync method reads or writes the studies,
			// interventions or eventBased keys.
			mChild = new ArrayList<>();
			CustomizeChildModel studies = new CustomizeChildModel();
			studies.setName(getString(R.string.studies));
			studies.setIcon(getResources().getDrawable(R.drawable.ic_studies));
			studies.setDescription(getString(R.string.studies_desc));
			CustomizeChildModel interventions = new CustomizeChildModel();
			interventions.setName(getString(R.string.interventions));
			interventions.setIcon(getResources().getDrawable(R.drawable.ic_interventions));
			interventions.setDescription(getString(R.string.interventions_desc));
			CustomizeChildModel event = new CustomizeChildModel();
			event.setName(getString(R.string.eventBased));
			event.setIcon(getResources().getDrawable(R.drawable.ic_event));
			event.setDescription(getString(R.string.eventBased_desc));
			// Indices 0, 1 and 2 map to studies, interventions and eventBased in both sync
			// methods.
			mChild.add(studies);
			mChild.add(interventions);
			mChild.add(event);
			CustomizeChildModel researchModel = new CustomizeChildModel();
			researchModel.setName(getString(R.string.Research));
			researchModel.setIcon(getResources().getDrawable(R.drawable.ic_research));
			researchModel.setPosition(1);
			researchModel.setChildModelList(mChild);
			listDataHeader.add(researchModel);
		}

        /**
         * CARE NETWORK SUBMENUS
         */
		if (App.getBoolean(App.PREF.FIRST_CARE, true)) {
			// Reached only when FIRST_CARE reads true; the group then has two or three children
			// depending on FIRST_COMMUNITY.
			mChild = new ArrayList<>();

			// people is optional, which moves caregivers and researchers between indices 1, 2 and
			// 0, 1; the Network branches in setUserData and updateData match children by name, so
			// this shift does not change which key each child uses.
			if (App.getBoolean(App.PREF.FIRST_COMMUNITY, true)) {
				CustomizeChildModel people = new CustomizeChildModel();
				people.setName(getString(R.string.people));
				people.setIcon(getResources().getDrawable(R.drawable.ic_people));
				people.setDescription(getString(R.string.people_desc));
				mChild.add(people);
			}

			CustomizeChildModel caregivers = new CustomizeChildModel();
			caregivers.setName(getString(R.string.caregivers));
			caregivers.setIcon(getResources().getDrawable(R.drawable.ic_caregivers));
			caregivers.setDescription(getString(R.string.caregivers_desc));
			CustomizeChildModel researchers = new CustomizeChildModel();
			researchers.setName(getString(R.string.researchers));
			researchers.setIcon(getResources().getDrawable(R.drawable.ic_researchers));
			researchers.setDescription(getString(R.string.researchers_desc));
			// Added after people, so with people present the order is people, caregivers,
			// researchers.
			mChild.add(caregivers);
			mChild.add(researchers);
			CustomizeChildModel networkModel = new CustomizeChildModel();
			networkModel.setName(getString(R.string.Network));
			networkModel.setIcon(getResources().getDrawable(R.drawable.ic_network));
			// Position 2 is set even when people is absent; the position value does not depend on
			// the child count.
			networkModel.setPosition(2);
			networkModel.setChildModelList(mChild);
			listDataHeader.add(networkModel);
		}

        /**
         * REPORTS SUBMENUS
         */
        mChild = new ArrayList<>();
        // Indices 0 to 2 in this group are myHealth, feedback and rewards, matching the sync
        // switches.
        CustomizeChildModel myhealth = new CustomizeChildModel();
        myhealth.setName(getString(R.string.myHealth));
        myhealth.setIcon(getResources().getDrawable(R.drawable.ic_myhealth));
        myhealth.setDescription(getString(R.string.myHealth_desc));
        CustomizeChildModel feedback = new CustomizeChildModel();
        feedback.setName(getString(R.string.feedback));
        feedback.setIcon(getResources().getDrawable(R.drawable.ic_comparisons));
        feedback.setDescription(getString(R.string.feedback_desc));
        CustomizeChildModel rewards = new CustomizeChildModel();
        rewards.setName(getString(R.string.rewards));
        rewards.setIcon(getResources().getDrawable(R.drawable.ic_rewards));
        rewards.setDescription(getString(R.string.rewards_desc));
        mChild.add(myhealth);
        mChild.add(feedback);
        mChild.add(rewards);
        // Added unconditionally, like Dashboard, Sources, Documents and the groups after
        // Self-help.
        CustomizeChildModel reportsModel = new CustomizeChildModel();
        reportsModel.setName(getString(R.string.Reports));
        reportsModel.setIcon(getResources().getDrawable(R.drawable.ic_reports));
        reportsModel.setPosition(3);
        reportsModel.setChildModelList(mChild);
        listDataHeader.add(reportsModel);

        /**
         * DATA SOURCES
         */
        mChild = new ArrayList<>();
        // Reuses the fitness and medical icons of the Dashboard children, but these are separate
        // child objects with their own flags and their own keys, fitnessSource and medicalSource.
        CustomizeChildModel fitnessSource = new CustomizeChildModel();
        fitnessSource.setName(getString(R.string.fitnessSource));
        fitnessSource.setIcon(getResources().getDrawable(R.drawable.ic_fitness));
        fitnessSource.setDescription(getString(R.string.fitnessSource_desc));
        CustomizeChildModel medicalSource = new CustomizeChildModel();
        medicalSource.setName(getString(R.string.medicalSource));
        medicalSource.setIcon(getResources().getDrawable(R.drawable.ic_medical));
        medicalSource.setDescription(getString(R.string.medicalSource_desc));
        CustomizeChildModel appSource = new CustomizeChildModel();
        appSource.setName(getString(R.string.application));
        appSource.setIcon(getResources().getDrawable(R.drawable.ic_application));
        appSource.setDescription(getString(R.string.application_desc));
        // Indices 0 to 2 are fitnessSource, medicalSource and application.
        mChild.add(fitnessSource);
        mChild.add(medicalSource);
        mChild.add(appSource);
        CustomizeChildModel sourcesModel = new CustomizeChildModel();
        sourcesModel.setName(getString(R.string.Sources));
        sourcesModel.setIcon(getResources().getDrawable(R.drawable.ic_sources));
        sourcesModel.setPosition(4);
        sourcesModel.setChildModelList(mChild);
        listDataHeader.add(sourcesModel);

        /**
         * DOCUMENTS AND CONTACTS SUBMENUS
         */
        mChild = new ArrayList<>();
        // Held in a local that the Self-help block below adds to its own list as well.
        CustomizeChildModel journal = new CustomizeChildModel();
        journal.setName(getString(R.string.journal));
        journal.setIcon(getResources().getDrawable(R.drawable.ic_journal));
        journal.setDescription(getString(R.string.journal_desc));
        CustomizeChildModel records = new CustomizeChildModel();
        records.setName(getString(R.string.records));
        records.setIcon(getResources().getDrawable(R.drawable.ic_reports_new));
        records.setDescription(getString(R.string.records_desc));
        CustomizeChildModel contacts = new CustomizeChildModel();
        contacts.setName(getString(R.string.contacts));
        contacts.setIcon(getResources().getDrawable(R.drawable.ic_contact));
        contacts.setDescription(getString(R.string.contacts_desc));
        // Indices 0 to 2 are journal, records and contacts.
        mChild.add(journal);
        mChild.add(records);
        mChild.add(contacts);
        CustomizeChildModel documentsModel = new CustomizeChildModel();
        documentsModel.setName(getString(R.string.Documents));
        documentsModel.setIcon(getResources().getDrawable(R.drawable.ic_documents));
        documentsModel.setPosition(5);
        documentsModel.setChildModelList(mChild);
        listDataHeader.add(documentsModel);



		/**
		 * SELF-HELP SUBMENUS
		 */
		if (App.getBoolean(App.PREF.FIRST_SELFCARE, true)) {
			// Reached only when FIRST_SELFCARE reads true; when false, the shared journal object
			// stays only in the Documents group.
			mChild = new ArrayList<>();
			CustomizeChildModel dtx = new CustomizeChildModel();
			dtx.setName(getString(R.string.text_dtx));
			dtx.setIcon(getResources().getDrawable(R.drawable.ic_chronic));
			dtx.setDescription(getString(R.string.chronic_desc));
			CustomizeChildModel alerts = new CustomizeChildModel();
			alerts.setName(getString(R.string.alerts));
			alerts.setIcon(getResources().getDrawable(R.drawable.ic_alerts));
			alerts.setDescription(getString(R.string.alerts_desc));
			mChild.add(dtx);
			// Adds the very journal object already in the Documents group, not a new one, so one
			// selected flag backs both rows. Both sync methods map it to App.PREF.journal:
			// Documents at index 0, Self-help at index 1.
			mChild.add(journal);
			mChild.add(alerts);
			CustomizeChildModel self_helpModel = new CustomizeChildModel();
			self_helpModel.setName(getString(R.string.Self_help));
			self_helpModel.setIcon(getResources().getDrawable(R.drawable.ic_self_help));
			self_helpModel.setPosition(6);
			self_helpModel.setChildModelList(mChild);
			listDataHeader.add(self_helpModel);
		}

        /**
		 * PROGRAMS SUBMENUS
         */
        mChild = new ArrayList<>();
		// The single child and the group both take their name from R.string.programs, and the
		// Programs branches in the sync methods match the group against that same string.
		CustomizeChildModel programs = new CustomizeChildModel();
		programs.setName(getString(R.string.programs));
		programs.setIcon(getResources().getDrawable(R.drawable.ic_programs));
		programs.setDescription(getString(R.string.programs_desc));
		mChild.add(programs);
		CustomizeChildModel programsModel = new CustomizeChildModel();
		programsModel.setName(getString(R.string.programs));
		programsModel.setIcon(getResources().getDrawable(R.drawable.ic_programs_white));
		// The FAQ group below is given position 10 as well, so the position value alone does not
		// tell these two groups apart.
		programsModel.setPosition(10);
		programsModel.setChildModelList(mChild);
		listDataHeader.add(programsModel);

        /**
         * HEALTH TOPICS SUBMENUS
         */
		mChild = new ArrayList<>();
		CustomizeChildModel videos = new CustomizeChildModel();
		videos.setName(getString(R.string.videos));
		videos.setIcon(getResources().getDrawable(R.drawable.ic_quizzify));
		videos.setDescription(getString(R.string.videos_desc));
		CustomizeChildModel quizzify = new CustomizeChildModel();
		quizzify.setName(getString(R.string.quizzify));
		quizzify.setIcon(getResources().getDrawable(R.drawable.ic_quizzify));
		quizzify.setDescription(getString(R.string.quizzify_desc));
		CustomizeChildModel selfassessment = new CustomizeChildModel();
		selfassessment.setName(getString(R.string.selfAssessments));
		selfassessment.setIcon(getResources().getDrawable(R.drawable.ic_onsite_trials));
		selfassessment.setDescription(getString(R.string.selfAssessments_desc));
		// Indices 0 to 2 are videos, quizzify and selfAssessments.
		mChild.add(videos);
        mChild.add(quizzify);
		mChild.add(selfassessment);
        CustomizeChildModel assessmentModel = new CustomizeChildModel();
        assessmentModel.setName(getString(R.string.Health_topics));
        assessmentModel.setIcon(getResources().getDrawable(R.drawable.ic_assessments));
        // Groups from here on are added as Programs, Health topics, Health finder, Locations, FAQ
        // with positions 10, 8, 9, 7, 10, so list order and position order differ.
        assessmentModel.setPosition(8);
        assessmentModel.setChildModelList(mChild);
        listDataHeader.add(assessmentModel);


		/**
		 * HEALTH FINDER SUBMENUS
		 */
		mChild = new ArrayList<>();
		CustomizeChildModel symptomChecker = new CustomizeChildModel();
		symptomChecker.setName(getString(R.string.symptomChecker));
		symptomChecker.setIcon(getResources().getDrawable(R.drawable.ic_symptoms));
		symptomChecker.setDescription(getString(R.string.symptomChecker_desc));

		CustomizeChildModel checkups = new CustomizeChildModel();
		checkups.setName(getString(R.string.checkups));
		checkups.setIcon(getResources().getDrawable(R.drawable.ic_checkup));
		checkups.setDescription(getString(R.string.checkups_desc));

		CustomizeChildModel bodysystems = new CustomizeChildModel();
		bodysystems.setName(getString(R.string.bodysystems));
		bodysystems.setIcon(getResources().getDrawable(R.drawable.ic_body_system));
		bodysystems.setDescription(getString(R.string.bodysystems_desc));

		// Three children at indices 0 to 2: symptomChecker, checkups and bodysystems.
		mChild.add(symptomChecker);
		mChild.add(checkups);
		mChild.add(bodysystems);
		CustomizeChildModel healthFinderModel = new CustomizeChildModel();
		healthFinderModel.setName(getString(R.string.Health_finder));
		healthFinderModel.setIcon(getResources().getDrawable(R.drawable.ic_infospace));
		// Position 9, though it is added before Locations with position 7.
		healthFinderModel.setPosition(9);
		healthFinderModel.setChildModelList(mChild);
		listDataHeader.add(healthFinderModel);

        /**
         * LOCATIONS SUBMENUS
         */
        mChild = new ArrayList<>();
        CustomizeChildModel map = new CustomizeChildModel();
        map.setName(getString(R.string.indoorOutdoor));
        map.setIcon(getResources().getDrawable(R.drawable.ic_indoor_outdoor));
        map.setDescription(getString(R.string.indoorOutdoor_desc));
        CustomizeChildModel gps = new CustomizeChildModel();
        gps.setName(getString(R.string.gpsSetup));
        gps.setIcon(getResources().getDrawable(R.drawable.ic_geofence));
        gps.setDescription(getString(R.string.gpsSetup_desc));
        CustomizeChildModel beacon = new CustomizeChildModel();
        beacon.setName(getString(R.string.beaconSetup));
        beacon.setIcon(getResources().getDrawable(R.drawable.ic_beacon));
        beacon.setDescription(getString(R.string.beaconSetup_desc));
        // Indices 0 to 2 are indoorOutdoor, gpsSetup and beaconSetup.
        mChild.add(map);
        mChild.add(gps);
        mChild.add(beacon);
        CustomizeChildModel locationsModel = new CustomizeChildModel();
        locationsModel.setName(getString(R.string.Locations));
        locationsModel.setIcon(getResources().getDrawable(R.drawable.ic_locations));
        locationsModel.setPosition(7);
        locationsModel.setChildModelList(mChild);
        listDataHeader.add(locationsModel);


        /**
		 * FAQ
         */
        mChild = new ArrayList<>();
		// As with Programs, the child and the group share one name string, R.string.faq; the group
		// uses the ic_faq_white icon and the child ic_faq.
		CustomizeChildModel faq = new CustomizeChildModel();
		faq.setName(getString(R.string.faq));
		faq.setIcon(getResources().getDrawable(R.drawable.ic_faq));
		faq.setDescription(getString(R.string.faq_desc));
		mChild.add(faq);
		CustomizeChildModel faqModel = new CustomizeChildModel();
		faqModel.setName(getString(R.string.faq));
		faqModel.setIcon(getResources().getDrawable(R.drawable.ic_faq_white));
		faqModel.setPosition(10);
		faqModel.setChildModelList(mChild);
		// FAQ is always the last group in the list.
		listDataHeader.add(faqModel);
    }

    /**
     * Copies stored preferences into each child's selected flag. A group is found by comparing its
     * name, ignoring case, with a string resource; a child is found by its index in the group,
     * except in Network, where the child's own name decides. Every read passes true as the
     * default, so on a first run with nothing stored every child comes out selected. Needs
     * listDataHeader built and context set.
     */
    private void setUserData() {
        for (int i = 0; i < listDataHeader.size(); i++) {
            CustomizeChildModel mGroupModel = listDataHeader.get(i);
            List<CustomizeChildModel> mChildModel = mGroupModel.getChildModelList();

            // The group-name checks sit inside this child loop, so they run once per child; a
            // group with no children is skipped, and a group whose name matches no branch keeps
            // its children's flags as they are.
            for (int j = 0; j < mChildModel.size(); j++) {

                /**
                 * DASHBOARD SUBMENU SETUP
                 */
                if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Dashboard))) {
                    // Index 0 is fitness, 1 medical, 2 nutrition, following insertion order in
                    // prepareListData; a higher index falls to default and is left unchanged.
                    switch (j) {
                        case 0:
                            // Each case sets the flag to exactly the stored value, so a stored
                            // false deselects a child even if it was selected before.
                            if (App.getBoolean(App.PREF.fitness, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        case 1:
                            if (App.getBoolean(App.PREF.medical, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        case 2:
                            if (App.getBoolean(App.PREF.nutrition, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        default:
                            break;
                    }
                }

                /**
                 * RESEARCH SUBMENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Research))) {
					// Index 0 is studies, 1 interventions, 2 eventBased. This branch is reached
					// only if FIRST_RESEARCH let the group be built.
					switch (j) {
						case 0:
							if (App.getBoolean(App.PREF.studies, true)) {
								mChildModel.get(j).setSelected(true);
							} else {
								mChildModel.get(j).setSelected(false);
							}
							break;
						case 1:
							if (App.getBoolean(App.PREF.interventions, true)) {
								mChildModel.get(j).setSelected(true);
							} else {
								mChildModel.get(j).setSelected(false);
							}
							break;
						case 2:
							if (App.getBoolean(App.PREF.eventBased, true)) {
								mChildModel.get(j).setSelected(true);
							} else {
								mChildModel.get(j).setSelected(false);
							}
							break;
						default:
							break;
					}
                }

                /**
                 * CARE NETWORK SUBMENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Network))) {

                    // Example: with FIRST_COMMUNITY false the children are caregivers at 0 and
                    // researchers at 1; matching on the name still gives caregivers the caregivers
                    // key and researchers the researchers key.
                    CustomizeChildModel mChild = mChildModel.get(j);
                    if (mChild.getName().equalsIgnoreCase(context.getResources().getString(R.string.people))) {
                        // Only reached when the people child exists, so the people key is read
                        // only in that case.
                        if (App.getBoolean(App.PREF.people, true)) {
                            mChildModel.get(j).setSelected(true);
                        } else {
                            mChildModel.get(j).setSelected(false);
                        }
                    } else if (mChild.getName().equalsIgnoreCase(context.getResources().getString(R.string.caregivers))) {
                        if (App.getBoolean(App.PREF.caregivers, true)) {
                            mChildModel.get(j).setSelected(true);
                        } else {
                            mChildModel.get(j).setSelected(false);
                        }
                    } else {
                        // Any child named neither people nor caregivers lands here and takes the
                        // researchers key.
                        if (App.getBoolean(App.PREF.researchers, true)) {
                            mChildModel.get(j).setSelected(true);
                        } else {
                            mChildModel.get(j).setSelected(false);
                        }
                    }
                }

                /**
                 * REPORTS SUBMENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Reports))) {
                    // Index 0 is myHealth, 1 feedback, 2 rewards.
                    switch (j) {
                        case 0:
                            if (App.getBoolean(App.PREF.myHealth, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        case 1:
                            if (App.getBoolean(App.PREF.feedback, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        case 2:
                            if (App.getBoolean(App.PREF.rewards, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        default:
                            break;
                    }
                }

                /**
                 * DATA SOURCES SUBMENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Sources))) {
                    // Index 0 is fitnessSource, 1 medicalSource, 2 application, following
                    // prepareListData.
                    switch (j) {
                        case 0:
                            if (App.getBoolean(App.PREF.fitnessSource, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        case 1:
                            if (App.getBoolean(App.PREF.medicalSource, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        case 2:
                            if (App.getBoolean(App.PREF.application, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        default:
                            break;
                    }
                }

                /**
                 * DOCUMENTS SUBMENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Documents))) {
                    // Index 0 is the journal object that Self-help also holds, so its flag may be
                    // set here and again in the Self-help branch, both times from App.PREF.journal
                    // and so to the same value.
                    switch (j) {
                        case 0:
							if (App.getBoolean(App.PREF.journal, true)) {
								mChildModel.get(j).setSelected(true);
							} else {
								mChildModel.get(j).setSelected(false);
							}
                            break;
                        case 1:
							if (App.getBoolean(App.PREF.records, true)) {
								mChildModel.get(j).setSelected(true);
							} else {
								mChildModel.get(j).setSelected(false);
							}
                            break;
                        case 2:
							if (App.getBoolean(App.PREF.contacts, true)) {
								mChildModel.get(j).setSelected(true);
							} else {
								mChildModel.get(j).setSelected(false);
							}
                            break;
                        default:
                            break;
                    }
                }

				/**
				 * SELF-HELP SUBMENU SETUP
				 */
				else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Self_help))) {
					// Index 0 is dtx, 1 the shared journal object, 2 alerts; index 1 reads the
					// same key as Documents index 0, so both groups show one state for it.
					switch (j) {
						case 0:
							if (App.getBoolean(App.PREF.dtx, true)) {
								mChildModel.get(j).setSelected(true);
							} else {
								mChildModel.get(j).setSelected(false);
							}
							break;
						case 1:
							if (App.getBoolean(App.PREF.journal, true)) {
								mChildModel.get(j).setSelected(true);
							} else {
								mChildModel.get(j).setSelected(false);
							}
							break;
						case 2:
							if (App.getBoolean(App.PREF.alerts, true)) {
								mChildModel.get(j).setSelected(true);
							} else {
								mChildModel.get(j).setSelected(false);
							}
							break;
						default:
							break;
					}
				}

                /**
                 * LOCATION SUBMENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Locations))) {
                    // Index 0 is indoorOutdoor, 1 gpsSetup, 2 beaconSetup.
                    switch (j) {
                        case 0:
                            if (App.getBoolean(App.PREF.indoorOutdoor, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        case 1:
                            if (App.getBoolean(App.PREF.gpsSetup, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        case 2:
                            if (App.getBoolean(App.PREF.beaconSetup, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        default:
                            break;
                    }
                }

                /**
                 * HEALTH TOPICS SUBMENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Health_topics))) {
                    // Index 0 is videos, 1 quizzify, 2 selfAssessments.
                    switch (j) {
                        case 0:
                            if (App.getBoolean(App.PREF.videos, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        case 1:
                            if (App.getBoolean(App.PREF.quizzify, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        case 2:
                            if (App.getBoolean(App.PREF.selfAssessments, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        default:
                            break;
                    }
                }

				/**
				 * HEALTH FINDER SUBMENU SETUP
				 */
				else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Health_finder))) {
					// Index 0 is symptomChecker, 1 checkups, 2 bodysystems, in the order
					// prepareListData adds them.
					switch (j) {
						case 0:
							if (App.getBoolean(App.PREF.symptomChecker, true)) {
								mChildModel.get(j).setSelected(true);
							} else {
								mChildModel.get(j).setSelected(false);
							}
							break;
						case 1:
							if (App.getBoolean(App.PREF.checkups, true)) {
								mChildModel.get(j).setSelected(true);
							} else {
								mChildModel.get(j).setSelected(false);
							}
							break;
						case 2:
							if (App.getBoolean(App.PREF.bodysystems, true)) {
								mChildModel.get(j).setSelected(true);
							} else {
								mChildModel.get(j).setSelected(false);
							}
							break;
						case 3:
							if (App.getBoolean(App.PREF.physician, true)) {
								mChildModel.get(j).setSelected(true);
							} else {
								mChildModel.get(j).setSelected(false);
							}
							break;
						default:
							break;
					}
				}

                /**
                 * PROGRAMS SUBMENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.programs))) {
                    // One child at index 0, read from App.PREF.programs.
                    switch (j) {
                        case 0:
                            if (App.getBoolean(App.PREF.programs, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        default:
                            break;
                    }
                }

                /**
                 * FAQ
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.faq))) {
                    // One child at index 0, read from App.PREF.faq.
                    switch (j) {
                        case 0:
                            if (App.getBoolean(App.PREF.faq, true)) {
                                mChildModel.get(j).setSelected(true);
                            } else {
                                mChildModel.get(j).setSelected(false);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Writes each child's selected flag back to App under the key setUserData reads it from, using
     * the same matching: group by name, child by index, and child by name inside Network. Groups
     * left out by the FIRST_* checks are not in the list, so their keys keep whatever was stored
     * before. Must run after onCreateView, since it needs listDataHeader built and context set.
     */
    public void updateData() {
        for (int i = 0; i < listDataHeader.size(); i++) {
            CustomizeChildModel mGroupModel = listDataHeader.get(i);
            List<CustomizeChildModel> mChildModel = mGroupModel.getChildModelList();

            for (int j = 0; j < mChildModel.size(); j++) {

                /**
                 * DASHBOARD SUBMENU SETUP
                 */
                if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Dashboard))) {
                    // Read once per child and stored as it is, so true stores true and false
                    // stores false.
                    Boolean isChecked = mChildModel.get(j).getSelected();
                    switch (j) {
                        case 0:
                            App.putBoolean(App.PREF.fitness, isChecked);
                            break;
                        case 1:
                            App.putBoolean(App.PREF.medical, isChecked);
                            break;
                        case 2:
                            App.putBoolean(App.PREF.nutrition, isChecked);
                            break;
                        default:
                            break;
                    }
                }

				/**
				 * RESEARCH SUBMENU SETUP
				 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Research))) {
					// Index 0 writes studies, 1 interventions, 2 eventBased; when FIRST_RESEARCH
					// was false these keys are left untouched.
					Boolean isChecked = mChildModel.get(j).getSelected();
					switch (j) {
						case 0:
							App.putBoolean(App.PREF.studies, isChecked);
							break;
						case 1:
							App.putBoolean(App.PREF.interventions, isChecked);
							break;
						case 2:
							App.putBoolean(App.PREF.eventBased, isChecked);
							break;
						default:
							break;
					}
                }

                /**
                 * CARE NETWORK MENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Network))) {

                    // Same name matching as in setUserData, so when the people child is absent the
                    // people key is not written and keeps its earlier value.
                    CustomizeChildModel mChild = mChildModel.get(j);
                    Boolean isChecked = mChildModel.get(j).getSelected();
                    if (mChild.getName().equalsIgnoreCase(context.getResources().getString(R.string.people))) {
                        // Both arms store the value isChecked already holds; the same pattern
                        // repeats in the branches below.
                        if (isChecked) {
                            App.putBoolean(App.PREF.people, true);
                        } else {
                            App.putBoolean(App.PREF.people, false);
                        }
                    } else if (mChild.getName().equalsIgnoreCase(context.getResources().getString(R.string.caregivers))) {
                        if (isChecked) {
                            App.putBoolean(App.PREF.caregivers, true);
                        } else {
                            App.putBoolean(App.PREF.caregivers, false);
                        }
                    } else {
                        if (isChecked) {
                            App.putBoolean(App.PREF.researchers, true);
                        } else {
                            App.putBoolean(App.PREF.researchers, false);
                        }
                    }
                }

                /**
                 * REPORTS SUBMENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Reports))) {
                    // Index 0 writes myHealth, 1 feedback, 2 rewards.
                    Boolean isChecked = mChildModel.get(j).getSelected();
                    switch (j) {
                        case 0:
							if (isChecked) {
								App.putBoolean(App.PREF.myHealth, true);
							} else {
								App.putBoolean(App.PREF.myHealth, false);
							}
                            break;
                        case 1:
                            if (isChecked) {
                                App.putBoolean(App.PREF.feedback, true);
                            } else {
                                App.putBoolean(App.PREF.feedback, false);
                            }
                            break;
                        case 2:
                            if (isChecked) {
                                App.putBoolean(App.PREF.rewards, true);
                            } else {
                                App.putBoolean(App.PREF.rewards, false);
                            }
                            break;
                        default:
                            break;
                    }
                }

                /**
                 * DATA SOURCES SUBMENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Sources))) {
                    // Index 0 writes fitnessSource, 1 medicalSource, 2 application.
                    Boolean isChecked = mChildModel.get(j).getSelected();
                    switch (j) {
                        case 0:
							if (isChecked) {
								App.putBoolean(App.PREF.fitnessSource, true);
							} else {
								App.putBoolean(App.PREF.fitnessSource, false);
							}
                            break;
                        case 1:
							if (isChecked) {
								App.putBoolean(App.PREF.medicalSource, true);
							} else {
								App.putBoolean(App.PREF.medicalSource, false);
							}
                            break;
                        case 2:
							if (isChecked) {
								App.putBoolean(App.PREF.application, true);
							} else {
								App.putBoolean(App.PREF.application, false);
							}
                            break;
                        default:
                            break;
                    }
                }

                /**
                 * DOCUMENTS SUBMENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Documents))) {
                    // journal is written here from index 0 and again in the Self-help branch from
                    // index 1; both read one shared object, so the key ends up with that single
                    // value either way.
                    Boolean isChecked = mChildModel.get(j).getSelected();
                    switch (j) {
                        case 0:
							if (isChecked) {
								App.putBoolean(App.PREF.journal, true);
							} else {
								App.putBoolean(App.PREF.journal, false);
							}
                            break;
                        case 1:
							if (isChecked) {
								App.putBoolean(App.PREF.records, true);
							} else {
								App.putBoolean(App.PREF.records, false);
							}
                            break;
                        case 2:
							if (isChecked) {
								App.putBoolean(App.PREF.contacts, true);
							} else {
								App.putBoolean(App.PREF.contacts, false);
							}
                            break;
                        default:
                            break;
                    }
                }

				/**
				 * SELF-HELP SUBMENU SETUP
				 */
				else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Self_help))) {
					// Index 0 writes dtx, 1 journal, 2 alerts; this runs only if FIRST_SELFCARE
					// let the group be built.
					Boolean isChecked = mChildModel.get(j).getSelected();
					switch (j) {
						case 0:
							if (isChecked) {
								App.putBoolean(App.PREF.dtx, true);
							} else {
								App.putBoolean(App.PREF.dtx, false);
							}
							break;
						case 1:
							if (isChecked) {
								App.putBoolean(App.PREF.journal, true);
							} else {
								App.putBoolean(App.PREF.journal, false);
							}
							break;
						case 2:
							if (isChecked) {
								App.putBoolean(App.PREF.alerts, true);
							} else {
								App.putBoolean(App.PREF.alerts, false);
							}
							break;
						default:
							break;
					}
				}


                /**
                 * LOCATIONS SUBMENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Locations))) {
                    // Index 0 writes indoorOutdoor, 1 gpsSetup, 2 beaconSetup.
                    Boolean isChecked = mChildModel.get(j).getSelected();
                    switch (j) {
                        case 0:
							if (isChecked) {
								App.putBoolean(App.PREF.indoorOutdoor, true);
							} else {
								App.putBoolean(App.PREF.indoorOutdoor, false);
							}
                            break;
                        case 1:
							if (isChecked) {
								App.putBoolean(App.PREF.gpsSetup, true);
							} else {
								App.putBoolean(App.PREF.gpsSetup, false);
							}
                            break;
                        case 2:
							if (isChecked) {
								App.putBoolean(App.PREF.beaconSetup, true);
							} else {
								App.putBoolean(App.PREF.beaconSetup, false);
							}
                            break;
                        default:
                            break;
                    }
                }


                /**
                 * HEALTH TOPICS SUBMENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Health_topics))) {
					// Index 0 writes videos, 1 quizzify, 2 selfAssessments.
					Boolean isChecked = mChildModel.get(j).getSelected();
					switch (j) {
						case 0:
							if (isChecked) {
								App.putBoolean(App.PREF.videos, true);
							} else {
								App.putBoolean(App.PREF.videos, false);
							}
							break;
						case 1:
							if (isChecked) {
								App.putBoolean(App.PREF.quizzify, true);
							} else {
								App.putBoolean(App.PREF.quizzify, false);
							}
							break;
						case 2:
							if (isChecked) {
								App.putBoolean(App.PREF.selfAssessments, true);
							} else {
								App.putBoolean(App.PREF.selfAssessments, false);
							}
							break;
						default:
							break;
					}
				}

				/**
				 * HEALTH FINDER SUBMENU SETUP
				 */
				else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.Health_finder))) {
					// Index 0 writes symptomChecker, 1 checkups, 2 bodysystems, mirroring the
					// reads in setUserData.
					Boolean isChecked = mChildModel.get(j).getSelected();
					switch (j) {
						case 0:
							if (isChecked) {
								App.putBoolean(App.PREF.symptomChecker, true);
							} else {
								App.putBoolean(App.PREF.symptomChecker, false);
							}
							break;
						case 1:
							if (isChecked) {
								App.putBoolean(App.PREF.checkups, true);
							} else {
								App.putBoolean(App.PREF.checkups, false);
							}
							break;
						case 2:
							if (isChecked) {
								App.putBoolean(App.PREF.bodysystems, true);
							} else {
								App.putBoolean(App.PREF.bodysystems, false);
							}
							break;
						case 3:
							if (isChecked) {
								App.putBoolean(App.PREF.physician, true);
							} else {
								App.putBoolean(App.PREF.physician, false);
							}
							break;
						default:
							break;
					}
				}

                /**
                 * PROGRAMS SUBMENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.programs))) {
					// One child at index 0, written to App.PREF.programs.
					Boolean isChecked = mChildModel.get(j).getSelected();
					switch (j) {
						case 0:
							if (isChecked) {
								App.putBoolean(App.PREF.programs, true);
							} else {
								App.putBoolean(App.PREF.programs, false);
							}
							break;
						default:
							break;
					}
                }

                /**
                 * FAQ SUBMENU SETUP
                 */
                else if (mGroupModel.getName().equalsIgnoreCase(context.getResources().getString(R.string.faq))) {
                    // One child at index 0, written to App.PREF.faq; FAQ is the last group in the
                    // list, so this is the last write of a pass.
                    Boolean isChecked = mChildModel.get(j).getSelected();
					switch (j) {
						case 0:
							if (isChecked) {
								App.putBoolean(App.PREF.faq, true);
							} else {
								App.putBoolean(App.PREF.faq, false);
							}
							break;
						default:
							break;
					}
                }
            }
        }
    }
}
