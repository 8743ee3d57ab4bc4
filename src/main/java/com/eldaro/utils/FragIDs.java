/*
 * Holds integer screen identifiers and the two Intent extra keys used to request a screen by ID.
 * Every ID value is distinct, so any of them can sit together as cases of one switch; the values
 * fall in runs 1–9, 16–25, 32–41, 48–57, 64–73, 80–87 and 273–275.
 */
package com.eldaro.utils;

public class FragIDs {
    /**
     * Intent extra under which a push message or a deep link names the screen NavigationActivity
     * opens. It must stay distinct from FRAGMENTS_SERIESE_KEY so the two values don't overwrite
     * each other.
     */
    public static final String FRAGMENTS_ID_KEY = "fragment_id";
    /**
     * As static final primitives these are compile-time constants copied into each class that
     * reads them, so changing a value means recompiling every class that uses it.
     */
    public static final int BLOOD_PRESSURE_ID = 1;
    public static final int BLOOD_GLUCOSE_ID = 2;
    public static final int HEIGHT_WEIGHT_ID = 3;
    /**
     * STEPS_ID (4) and STEPS_FRAG_ID (33) are separate values, as are FAQ_ID (275) and FAQ_FRAG_ID
     * (64), so a check against one never matches the other.
     */
    public static final int STEPS_ID = 4;
    public static final int TEMPRATURE_ID = 5;
    public static final int CHOLESTROL_ID = 6;

    public static final int PHYSICAL_ACTIVITY_ID = 7;
    public static final int WEIGHT_FOOD_ID = 8;
    public static final int FOOD_CAL_ID = 9;
    /**
     * Values are not in declaration order here: FOOD_ACT_ID is 16 while FOODNWEIGHT_ID is 22. A
     * new ID has to be checked against the whole list, not only its neighbours; 10 to 15 are
     * currently unused.
     */
    public static final int FOOD_ACT_ID = 16;
    public static final int FOOD_WEIGHTFRAG_ID = 17;
    public static final int FOODNWEIGHT_ID = 22;
    public static final int SLEEP_ID = 19;
    public static final int MOOD_ID = 20;
    public static final int DOCUMENT_ID = 21;
    public static final int HISTORY_ID = 32;

    public static final int HOME_ID = 273;
    public static final int PROGRAM_ID = 274;
    public static final int FAQ_ID = 275;
    public static final int DASHBOART_DETAIL_ID = 18;
    public static final int APPOINTMENT_FRAG_ID = 24;
    public static final int PEOPLE_FRAG_ID = 23;
    public static final int SETTING_PROFILE_FRAG_ID = 38;
    public static final int REPORTS_FRAGMENT = 70;
    public static final int RESERACH_DASHBOARD_FRAGMENT = 71;
    public static final int NETWORK_DASHBOARD_FRAGMENT=72;
    public static final int DASHBOARD_ID = 25;
    /**
     * This is a String extra key placed among the int IDs; it names an extra, not a screen, so it
     * takes no part in ID comparisons.
     */
    public static final String FRAGMENTS_SERIESE_KEY = "fragments_seriese_key";

    public static final int DOC_FRAG_ID = 37;
    public static final int BLOG_FRAG_ID = 36;
    public static final int LOCATION_FRAG_ID = 34;
    public static final int STEPS_FRAG_ID = 33;
    public static final int SETTINGS_FRAG_ID = 35;
    public static final int ASSESSMENT_FRAG_ID = 39;
    public static final int RESEARCHER_FRAG_ID = 41;
    public static final int CAREGIVER_FRAG_ID = 40;
    public static final int EVENT_BASED_STUDY_FRAG_ID = 73;
    public static final int CLINICAL_GRAPH_VIEW_FRAG_ID = 65;
    public static final int NOTIFICATION_FRAG_ID = 48;
    public static final int BLUE_BUTTON_FRAG_ID = 57;
    public static final int REWARDS_FRAG_ID = 54;
    public static final int STDNTRIAL_FRAG_ID = 53;
    public static final int SOCIAL_FRAG_ID = 55;
    public static final int KNOLEDGEBASE_FRAG_ID = 51;
    public static final int DOMAIN_FRAG_ID = 52;
    public static final int CONNECTED_DEVICE_FRAG_ID = 50;
    public static final int HEALTH_FRAG_ID = 56;
    public static final int FITNESS_FRAG_ID = 66;
    public static final int INTERVENTION_STUDY_FRAG_ID = 67;
    public static final int FAQ_FRAG_ID = 64;
    public static final int DASHBOARD_HEALTH_FINDER_FRAGMENT = 68;
    public static final int DASHBOARD_HEALTH_TOPICS_FRAGMENT = 69;
    public static final int TRIGGER_BASED_FRAGMENT=81;
    public static final int BEACON_FRAGMENT=80;
    public static final int REQUESTED_PEOPLE_FRAGMENT=83;
    public static final int CONNECTED_PEOPLE_FRAGMENT=82;
    public static final int CONNECTED_CAREGIVER_FRAGMENT=84;
    public static final int WORKFLOW_FRAGMENT=86;
    public static final int REQUESTED_CAREGIVER_FRAGMENT=85;
    public static final int STUDY_FRAG_ID = 49;
    public static final int DASHBOARD_SELFHELP_FRAGMENT=87;
}
