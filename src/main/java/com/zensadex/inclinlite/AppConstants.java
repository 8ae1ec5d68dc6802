/*
 * Gathers the shared constants of the app: preference keys and their index layouts, dialog and
 * request codes, screen size fractions, filter presets, colors and image suffixes. Index constants
 * such as CAR_B or COLOR_BCK pick entries from the arrays declared beside them.
 */
package com.zensadex.inclinlite;

public interface AppConstants {
	
	String MODEL_CURRENT="com.zensadex.inclinlitecurr_mod";//имя с значением
	String MODEL_DEFAULT = "Ford Maverick";//значение по умолчанию

	String FTP_RES="files.example",FTP_LITE="/http/ifree/",FTP_FULL="/http/ifull/",FTP_LOG = "FTP_LOGIN_PLACEHOLDER",FTP_PWD="FTP_PASSWORD_PLACEHOLDER";
	
	String HTTP_URL = "http://web.files.example/ifull/";
	String ZIP=".zip";
	
	/**
	 * Dialog, request and action codes reuse the same small numbers, for example DIALOG_PREF,
	 * REQUEST_PREF and ACTION_RATE are all 0, so a value only means something together with its
	 * kind.
	 */
	int DIALOG_PREF=0,DIALOG_LIST=1,
			REQUEST_PREF=0,REQUEST_LIST=1,DIALOG_COLORS=2,REQUEST_COLORS=2,
			REQUEST_MAP=3,DIALOG_SPEED_LIMIT=3,REQUEST_ABOUT=4,DIALOG_ABOUT=4,							
					  REQUEST_HELP=5,DIALOG_HELP=5,
					  DIALOG_SOUND=6,REQUEST_SOUND_SAVE=6,
			REQUEST_SOUND_MAX=765,
			REQUEST_SOUND_SPEED=567,
			ACTION_RATE=0,ACTION_PURCHASE=1,ACTION_SOUND_MAX_Z=1,ACTION_SOUND_MIN_Z=0,ACTION_SOUND_MAX_Y=3,ACTION_SOUND_MIN_Y=2,ACTION_SOUND_SPD=4,
			ACTION_ALL=5;
	float COMP_TXT_SIZE_L=0.4f,COMP_TXT_SIZE_LB=0.8f,COMP_TXT_SIZE_P=0.22f,COMP_SIZE_PORT=0.28f,COMP_SIZE_LAND_W=0.99f,
			COMP_SIZE_LAND_H=0.08f;
	float SIZE_PORT=0.475f,SIZE_LAND=0.45f,SIZE_UP_DN_PORT=0.3f,SIZE_UP_DN_LAND=0.18f,SIZE_SPEED_PORT=0.26f,SIZE_SPEED_LAND=0.3f,SIZE_SPEED_TEXT=0.45f;
	int SHOW_NONE=0,SHOW_IMGS=1,SHOW_TEXT=2,
			ORIENT_MODE[]=new int[] {0,1,4},
			VIEW_CORR[]=new int[] {1,-1,-1,1},
			CORRECT_Z=0,CORRECT_Y=1,CORRECT_COUNT=2;

	// filter consts
	int FILTER_NULL=0,FILTER_MED=1,FILTER_HIGH=2,
			FILTER_ARRAY[]=new int[]{0,9,19},
			FILTER_AVERAGE[]=new int[]{0,15,30};
	/**
	 * FILTER_ARRAY, FILTER_AVERAGE and FILTER_K line up by a FILTER_NULL, FILTER_MED or
	 * FILTER_HIGH index: FILTER_MED gives a median over 9 values averaged over 15. The 0 at
	 * FILTER_NULL is the size that Sensors.setNewFilter treats as filtering off.
	 */
	float[] FILTER_K=new float[]{0.01f,0.01f,0.01f};
	//for imgs
	int COL_ARR[]={0xFF000000,0xFF00FF00,0xFFFFFFFF,0xFF00FF00,0xFFFFFF00,0xFFFF0000};
	/**
	 * Indices into COL_ARR; COUNT_COLORS matches its six entries.
	 */
	int COLOR_MID=4,COLOR_MAX=5,COLOR_BCK=0,COLOR_IMG=1,COLOR_TXT=2,COLOR_SCL=3,
			COUNT_COLORS=6;
	String EXTENDS_IMG[]=new String[]{"_B.png","_L.png","_F.png","_R.png"};
	int CAR_B=0,CAR_L=1,CAR_F=2,CAR_R=3;
	// options	
	String PREF_NAME_BOOL = "com.zensadex.inclinlitepref_bool_val",
					PREF_NAME_INT = "com.zensadex.inclinlitepref_int_val",
					PREF_NAME_BOOL_VER = "com.zensadex.inclinlitepro_vers",
					PREF_NAME_COLORS="com.zensadex.inclinlitecolarr",
					PREF_NAME_ANGLES="com.zensadex.inclinliteang",
					PREF_NAME_SPEED_LIMIT="com.zensadex.inclinlitespeedlim",
					PREF_NAME_FIRST_SET = "com.zensadex.inclinlitefirstsetted",
					PREF_NAME_SOUND="com.zensadex.inclinlitesound",
					PREF_NAME_MAXMIN_Z="com.zensadex.inclinlitemidmaxz",
					PREF_NAME_MAXMIN_Y="com.zensadex.inclinlitemidmaxy",
					PREF_NAME_DEFAULT_MAX="com.zensadex.inclinlitesoundmaxdef",
					PREF_NAME_DEFAULT_SPD="com.zensadex.inclinlitesoundspddef",
					PREF_NAME_SOUND_MAX="com.zensadex.inclinlitesoundmax",
					PREF_NAME_SOUND_SPEED="com.zensadex.inclinlitesoundspd";
					

	boolean STATE_NEW=true,STATE_OLD=false;
	String FOLDER ="/data/inclinometer/"; 
	int NUM_BOOL_FULL=0,
			NUM_BOOL_VIBR=1,
			NUM_BOOL_LOCK=2,
			NUM_BOOL_SENS=3;
	int COUNT_PREF_BOOL=4;
	/**
	 * Holds eight defaults while COUNT_PREF_INT is 6: slots 0 to 5 follow the PREF_INT constants
	 * and slots 6 and 7 are NUM_INT_IMG1 and NUM_INT_IMG2.
	 */
	int[] ARR_INT_DEFAULT=new int[] {1,1,1,0,1,1,0,1};		
	String FILE_PRO = "/data/pro/pro.txt";
	int COUNT_PREF_INT=6,
			PREF_INT_SHOW_ANG=0,
			PREF_INT_SHOW_CMP=1,
			PREF_INT_SHOW_SPD=2,
			PREF_INT_SPD_UNIT=3,
			PREF_INT_ORIENTAT=4,
			PREF_INT_FILTER=5;
	
	String RATE = "market://details?id=com.zensadex.inclinlite",P="com.zensadex.inclinlite",
			SYMBOL_PROC="%";
	
	int NUM_INT_IMG1=6,NUM_INT_IMG2=7;
	int MAX=0,MIN=1;
	int BF=0,LR=1;
	/**
	 * The values equal Window.FEATURE_NO_TITLE and the WindowManager.LayoutParams flags for full
	 * screen, forced non-full screen and keeping the screen on.
	 */
	int NO_TITLE=1,
		FL_FULL_SCR=1024,
		FL_NOT_FULL=2048,
		FL_KEEPS_ON=128;
	
	
}
