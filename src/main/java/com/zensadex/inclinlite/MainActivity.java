/*
 * Shows a vehicle tilt meter. Orientation callbacks from Sensors go through setRotate, which
 * subtracts the stored zero angles, turns one axis into a grade percentage, and feeds two
 * ViewContainer images. checkMax then compares each absolute angle with per-axis MIN/MAX limits to
 * fade the warnings, play sounds and vibrate. Navi location updates drive the speed readout and
 * the speed-limit sound, and once the vehicle moves they replace the compass heading with the GPS
 * bearing. Settings live in Set: onResume creates the sensors and sound manager before
 * getPreference, which reloads and applies everything, and each dialog callback writes its change
 * back to Set and reapplies it. A billing flow, or a marker file, sets pro_ver, which unlocks a
 * separate lower threshold and the warning-zone sound.
 */
package com.zensadex.inclinlite;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gmail.ojvdroid.navigator.NaviConstants;
import com.gmail.ojvdroid.navigator.Navigator;
import com.gmail.oleg.j.v.fileexplorer.Explorer;
import com.gmail.oleg.j.v.sensors.Sensors;
import com.zensadex.util.IabHelper;
import com.zensadex.util.IabResult;
import com.zensadex.util.Inventory;
import com.zensadex.util.Purchase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements
		DialogPref.onPrefEventListener, View.OnClickListener,
		DialogList.onListEventListener, DialogColor.onColorEventListener,
		Sensors.OnOrientationChangeListener, ViewContainer.OnMaxChangeListener,
		View.OnLongClickListener, DialogAbout.OnDialogAboutListener,
		DialogSpeedLimit.onSpeedLimitListener, Navigator.OnLocationListener, NaviConstants,
		AppConstants, DialogSound.onSoundEventListener, Explorer.OnFileExplorerListener {

	/*
	---------ProVersion Start-------------
	 */
	private static final String TAG = "dftag";
	/**
	 * Created by startPurchaseService(true) in onCreate only when the pro flag is not yet set, and
	 * disposed and nulled in onDestroy; onActivityResult checks it for null before forwarding
	 * billing results.
	 */
	private IabHelper mHelper;
	/**
	 * Request code passed to launchPurchaseFlow; the result comes back through the default branch
	 * of onActivityResult to mHelper.handleActivityResult.
	 */
	static final int RC_REQUEST = 10211;
	/**
	 * Persisted under the same key that the billing listeners and onCreate read and write; it is
	 * passed to the containers and to the preference, list and about dialogs.
	 */
	private boolean pro_ver;
	static final String SKU_PRO_ENABLE = "com.zensadex.inclinlite.prover";
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	/**
	 * Runs once billing setup succeeds; if the inventory holds a purchase for SKU_PRO_ENABLE, the
	 * flag is set and persisted so later launches skip billing setup entirely. A failed query
	 * leaves the flag as it was.
	 */
	IabHelper.QueryInventoryFinishedListener mGIL=new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inv) {
			if (result.isFailure()) {
			} else {
				Purchase p=inv.getPurchase(SKU_PRO_ENABLE);
				if(p!=null){
					pro_ver=true;
					Set.setBooleans("com.zensadex.inclinlitepro_vers", pro_ver);
				}				
			}
		}
	};

	/**
	 * On a successful purchase of the matching SKU, the pro flag is set, persisted and confirmed
	 * with a toast; a failed result changes nothing.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener=new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result,Purchase purchase) {
			if (result.isFailure()) {}
			else if (purchase.getSku().equals(SKU_PRO_ENABLE)) {
				pro_ver=true;
				Set.setBooleans("com.zensadex.inclinlitepro_vers", pro_ver);
				showToasts(context.getString(R.string.getpro));
			}
		}
	};
	/*
	---------ProVersion End-------------
	 */
	private static final float SPEED_MIN=1f;
	/**
	 * Row 0 of maxmin and the id given to img_1; maxmin[CAR_1] is stored under PREF_NAME_MAXMIN_Z.
	 */
	private static final int CAR_1=0;// max_val array number
	/**
	 * Row 1 of maxmin and the id given to img_2; maxmin[CAR_2] is stored under PREF_NAME_MAXMIN_Y.
	 */
	private static final int CAR_2=1;// max_val array number
	private ViewCompass compass;
	private ViewSpeed speed_v;
	private Context context;
	private SoundManager sm;
	private Sensors sensors;
	private Navi navi;
	private Explorer fm;
	private Vibrator vibr;
	private Uri uri_max;
	private Uri uri_spd;
	private String str_ring_spd;
	private String str_ring_max;
	private AssetManager am;
	private Typeface dig_ttf;
	private Drawable drw_snd_on;
	private Drawable drw_snd_off;
	// Views
	private TextView txt_speed;
	private TextView txt_direct;
	private TextView txt_percent;
	private ViewContainer img_1;
	private ViewContainer img_2;
	private ImageButton btn_set;
	private ImageButton btn_snd;
	private ViewPercent percent;
	private RelativeLayout rel_main;

	// preference data
	private int[] pref_int=new int[8];
	private boolean[] pref_bool=new boolean[4];
	private int[] color_arr=new int[6];
	/**
	 * Rows are indexed by axis (0 or 1) in checkMax and onMaxChanged, and columns by MAX and MIN;
	 * the whole array is handed to both containers through setMax.
	 */
	private int[][] maxmin=new int[2][2];
	private int speed_limit;
	private String model_name;
	//flags
	private boolean first_setted;
	/**
	 * Only onFix changes it; the map request shows a toast instead of opening a map while it is
	 * false.
	 */
	private boolean fix;  // gps is working
	/**
	 * True between onPause and onResume, and also set briefly by the vibration thread in checkMax,
	 * so no second vibration thread starts while it is set.
	 */
	private boolean pause;// pause mode
	private boolean sound;
	/**
	 * True when the GPS speed in metres per second exceeds SPEED_MIN; setRotate then shows the GPS
	 * bearing instead of the sensor heading.
	 */
	private boolean speed_min;
	//system
	private static final int RX=2;// axis index for X (compass)
	private static final int RY=0;// axis index for Y
	private static final int RZ=1;// axis index for Z
	private float bearing;
	/**
	 * Last raw values for axes 0 and 1, including the orientation offset but before the zero
	 * offset; onLongClick copies them into degs to define a new zero.
	 */
	private float[] rotation=new float[2]; // Y and Z axis
	/**
	 * Zero offsets subtracted in setRotate, loaded from PREF_NAME_ANGLES; axis 0 readings subtract
	 * degs[1] and axis 1 readings subtract degs[0].
	 */
	private float[] degs=new float[2]; // correct degrees Y[1]-1 and Z[0]-0
	private int orient; // screen orientation
	/**
	 * Added to every Y reading in onChangeY; setCorrectOrient sets it from the screen orientation.
	 */
	private int cor_orient_y=0; // depends from portrait or landscape
	/**
	 * Added to every Z reading in onChangeZ; it is 90 in landscape, so a raw 5 becomes 95 before
	 * the zero offset.
	 */
	private int cor_orient_z=0; // depends from portrait or landscape
	private int speed;
	// *********************************************** MAIN ACTIVITY **********************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, otherwise the framework
		// throws.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		context=getApplicationContext();
		// Set is initialised here before any Set call in this class.
		Set.getInstance(context);
		fm=Explorer.getInstance();
		fm.setOnFileExplorerListener(this);
		pro_ver=Set.getBooleans("com.zensadex.inclinlitepro_vers");
		// Besides a purchase, the pro flag is also granted when Explorer finds this file, and is
		// then persisted.
		if(!(pro_ver) && fm.checkFile("/data/pro/pro.txt")){pro_ver=true;Set.setBooleans("com.zensadex.inclinlitepro_vers", pro_ver);}
		// Billing setup runs only for the free version, so mHelper stays null when the pro flag
		// was already stored.
		if(!(pro_ver)){startPurchaseService(true);}
		drw_snd_on=getResources().getDrawable(R.drawable.ic_sound_on);
		drw_snd_off=getResources().getDrawable(R.drawable.ic_sound_off);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		pause=false;
		am=context.getAssets();
		// Recreated on every resume because onPause stops it and drops the reference.
		sm=new SoundManager(context);
		// Read before getPreference so that setCorrectOrient sees the current orientation.
		orient=getResources().getConfiguration().orientation;
		sensors=Sensors.getInstance(context);
		sensors.orientationOn();
		sensors.setOnOrientationChangeListener(this);
		vibr=(Vibrator)getSystemService(VIBRATOR_SERVICE);
		// Must run after sensors and sm are set here, because setParams configures the sensors and
		// the sound setup uses sm.
		getPreference(); // load preferences and set parameters
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		pause=true;
		// The sound toggle is saved only here and reloaded in getPreference.
		Set.setBooleans(PREF_NAME_SOUND, sound);
		// If no navigator was ever started, navi.stop() throws, and setNavigator catches it and
		// calls sendError.
		setNavigator(false);
		if(sm!=null)sm.stop(ACTION_ALL);
		sm=null;
		sensors.stop();
		vibr.cancel();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposes the billing helper when one exists; with the pro flag set it is already null.
		startPurchaseService(false);
	}
	
	/**
	 * First run writes default colours, integers and thresholds; every run then reads all settings
	 * from Set and applies them to window, sensors, views and colours.
	 */
	private void getPreference() {
		// base setting
		first_setted=Set.getBooleans(PREF_NAME_FIRST_SET);
		if(!(first_setted)) {// first start set default
			maxmin[CAR_2][MAX]=35;
			maxmin[CAR_1][MAX]=35;
			
			if(pro_ver){
				// With the pro flag, MIN 25 and MAX 35 give a warning zone between 25 and 35
				// degrees; the free defaults make MIN equal MAX, so checkMax never sees a value
				// both above and below 35.
				maxmin[CAR_2][MIN]=25;
				maxmin[CAR_1][MIN]=25;
			}else{
				maxmin[CAR_2][MIN]=35;
				maxmin[CAR_1][MIN]=35;
			}
			
			Set.setIntArray(PREF_NAME_COLORS, COL_ARR);
			Set.setIntArray(PREF_NAME_INT, ARR_INT_DEFAULT);
			Set.setIntArray(PREF_NAME_MAXMIN_Y, maxmin[CAR_2]);
			Set.setIntArray(PREF_NAME_MAXMIN_Z, maxmin[CAR_1]);
			
			first_setted=true;
			Set.setBooleans(PREF_NAME_FIRST_SET, first_setted);
		}else{
			// On the first run this is skipped, but colours are reloaded further down in both
			// cases.
			color_arr=Set.getIntArray(PREF_NAME_COLORS, COUNT_COLORS);
		}
		
		//sound setting
		sound=Set.getBooleans(PREF_NAME_SOUND);
		// Any failure while parsing the stored URIs or reading titles skips the sound setup, and
		// loading continues.
		try {
			uri_max=Uri.parse(Set.getString(PREF_NAME_SOUND_MAX));
			uri_spd=Uri.parse(Set.getString(PREF_NAME_SOUND_SPEED));
			getRingTitles();
			if(sm!=null)sm.setSound(uri_max, uri_spd);
		} catch (Exception e) {}
		// speed limit
		speed_limit=Set.getInt(PREF_NAME_SPEED_LIMIT);
		// preference set
		pref_bool=Set.getBooleanArray(PREF_NAME_BOOL, pref_bool.length);
		pref_int=Set.getIntArray(PREF_NAME_INT, pref_int.length); // data in order
																	// of preference
		color_arr=Set.getIntArray(PREF_NAME_COLORS, color_arr.length); // color to image icons
		// set max and min values for sound
		maxmin[CAR_2]=Set.getIntArray(PREF_NAME_MAXMIN_Y, 2);
		maxmin[CAR_1]=Set.getIntArray(PREF_NAME_MAXMIN_Z, 2);
		// angle correction
		degs=Set.getFloatArray(PREF_NAME_ANGLES, 2);
		// get images model
		model_name=Set.getString(MODEL_CURRENT);
		// activate Navigator
		setNavigator(pref_int[PREF_INT_SHOW_SPD]!=0); 
		// finally set settings for screen
		setWindows();
		checkDefaultModel();
		setCorrectOrient();
		setViews();
		setParams();
		setColors();
		
	}
	
	/**
	 * Stores the picked ringtone URI for the request that asked for it and then pushes fresh
	 * titles to the open sound dialog; a null URI leaves the stored choice as it was.
	 */
	private void getRingtones(int request, Intent intent) {
		try {
			Uri uri=intent.getParcelableExtra(
					RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if(uri!=null){
				switch (request) {
				case REQUEST_SOUND_SPEED:
					Set.setString(PREF_NAME_SOUND_SPEED, uri.toString());
					uri_spd=uri;
					break;
				case REQUEST_SOUND_MAX:
					Set.setString(PREF_NAME_SOUND_MAX, uri.toString());
					uri_max=uri;
					break;
				}
			}
			try {
				getRingTitles();
				// Uses the same TAG + id tag that showDialogs gives the sound dialog; if that
				// dialog is gone, the exception is caught and reported through sendError.
				DialogSound sd=(DialogSound)
						getSupportFragmentManager().findFragmentByTag(TAG+DIALOG_SOUND);
				sd.setParams(str_ring_spd, str_ring_max);
			} catch (Exception e) {
				sendError(CAR_2);
			}
			
		} catch (Exception e) {}	
	}
	
	private void getRingTitles() {
		str_ring_spd=getRingTitle(uri_spd);
		str_ring_max=getRingTitle(uri_max);
	}
	
	private String getRingTitle(Uri uri) {
		// a ringtone that can't be opened has no title
		Ringtone ring=RingtoneManager.getRingtone(context, uri);
		return ring==null?"":ring.getTitle(context);
	}
	
	/**
	 * Unzips the bundled default model asset into FOLDER on a background thread; an IOException is
	 * only printed. onUnzip reapplies setParams when Explorer reports completion.
	 */
	private void loadDefaultModel() {
		// free version image set download
		Thread th=new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream im=am.open(MODEL_DEFAULT+ZIP, AssetManager.ACCESS_BUFFER);	
					fm.unzipFile(im, FOLDER);
					im.close();			
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		th.start();	
	}
	
	/**
	 * Both calls pass the mask of both flags, so exactly one of fullscreen and
	 * force-not-fullscreen is on afterwards.
	 */
	private void setWindows() {
		// fullscreen mode
		if(pref_bool[NUM_BOOL_FULL]){
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}else{
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		// orientation mode
		setRequestedOrientation(ORIENT_MODE[pref_int[PREF_INT_ORIENTAT]]);
	}

	private void setViews() {
		// views settings
		txt_speed=(TextView)findViewById(R.id.text_speed);
		txt_direct=(TextView)findViewById(R.id.text_dir);
		txt_percent=(TextView)findViewById(R.id.text_percent);
		dig_ttf=Typeface.createFromAsset(getAssets(), getString(R.string.dig_ttf));
		txt_speed.setTypeface(dig_ttf);
		txt_direct.setTypeface(dig_ttf);
		txt_percent.setTypeface(dig_ttf);
		percent=(ViewPercent)findViewById(R.id.view_percent);
		compass=(ViewCompass)findViewById(R.id.view_compass);
		speed_v=(ViewSpeed)findViewById(R.id.view_speed);
		img_1=(ViewContainer)findViewById(R.id.container_1);
		img_2=(ViewContainer)findViewById(R.id.container_2);
		// These ids match CAR_1 and CAR_2, which onMaxChanging and onMaxChanged receive as
		// container_id.
		img_1.setIdNum(0);
		img_2.setIdNum(1);
		img_1.setOnMaxChangeListener(this);
		img_2.setOnMaxChangeListener(this);
		btn_set=(ImageButton)findViewById(R.id.img_set);
		btn_snd=(ImageButton)findViewById(R.id.img_snd);
		btn_set.setOnClickListener(this);
		btn_snd.setOnClickListener(this);
		btn_snd.setOnLongClickListener(this);
		// Shows the icon for the sound state loaded from Set without toggling it.
		switchSound(false);
		rel_main=(RelativeLayout)findViewById(R.id.rel_main);
		txt_speed.setOnLongClickListener(this);
		txt_percent.setOnLongClickListener(this);
		percent.setOnLongClickListener(this);
		speed_v.setOnLongClickListener(this);
	}
	
	/**
	 * Shows either the graphic or the text form of a readout, or neither; any other value leaves
	 * both views as they were.
	 */
	private void setVisibility(View v, TextView tv, int vis) {
		switch (vis) {
		case SHOW_NONE:
			v.setVisibility(View.INVISIBLE);
			tv.setVisibility(View.INVISIBLE);
			break;
		case SHOW_IMGS:
			v.setVisibility(View.VISIBLE);
			tv.setVisibility(View.INVISIBLE);
			break;
		case SHOW_TEXT:
			v.setVisibility(View.INVISIBLE);
			tv.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void setParams() {
		//set parameters
		sensors.setSwap(pref_bool[NUM_BOOL_SENS]); // x to y and reverse
		// One preference index selects the matching entries of the three filter tables.
		sensors.setNewFilter(
				FILTER_ARRAY[pref_int[PREF_INT_FILTER]], 
				FILTER_AVERAGE[pref_int[PREF_INT_FILTER]], 
				FILTER_K[pref_int[PREF_INT_FILTER]]);
		sensors.setDelay(sensors.GAME);
		img_1.setPro(pro_ver);
		img_2.setPro(pro_ver);
		// The image file is the model name plus the extension picked by that container's
		// vehicle-type setting, inside FOLDER on external storage.
		img_1.setModel(Explorer.EXT_DIR+FOLDER,model_name+EXTENDS_IMG[pref_int[NUM_INT_IMG1]]);
		img_2.setModel(Explorer.EXT_DIR+FOLDER,model_name+EXTENDS_IMG[pref_int[NUM_INT_IMG2]]);
		img_1.lock(pref_bool[NUM_BOOL_LOCK]); // lock mode
		img_2.lock(pref_bool[NUM_BOOL_LOCK]);
		img_1.setView(pref_int[NUM_INT_IMG1]);// vehicle type
		img_2.setView(pref_int[NUM_INT_IMG2]);
		img_1.setMax(maxmin);
		img_2.setMax(maxmin);
	}

	/**
	 * Stop failures, for example when no navigator was started, go to sendError(CAR_1); start
	 * failures are ignored.
	 */
	private void setNavigator(boolean navi_status) {
		if (navi_status) {
		  try{
			navi = Navi.getInstance(getApplicationContext());
			navi.setOnLocationListener(this);
			navi.start(START_FORSED);
		  }catch(Exception e) {}
		}else{ 
			try {
				navi.stop();
			} catch (Exception e) {
				sendError(CAR_1);
			}
		}
	}

	private void setColors() {
		// set colors elements
		img_1.setColors(color_arr);
		img_2.setColors(color_arr);
		rel_main.setBackgroundColor(color_arr[COLOR_BCK]);
		btn_set.setColorFilter(color_arr[COLOR_IMG]);
		btn_snd.setColorFilter(color_arr[COLOR_IMG]);
		txt_speed.setTextColor(color_arr[COLOR_TXT]);
		txt_direct.setTextColor(color_arr[COLOR_TXT]);
		txt_percent.setTextColor(color_arr[COLOR_TXT]);
		compass.setColor(color_arr[COLOR_TXT]);
		setVisibility(percent, txt_percent, pref_int[PREF_INT_SHOW_ANG]);
		setVisibility(compass, txt_direct, pref_int[PREF_INT_SHOW_CMP]);
		setVisibility(speed_v, txt_speed, pref_int[PREF_INT_SHOW_SPD]);
	}

	/**
	 * Other orientation values keep the previous offsets.
	 */
	private void setCorrectOrient() {
		// portrait or landscape orientation. depends several values
		switch (orient) {
		case Configuration.ORIENTATION_PORTRAIT:
			cor_orient_y=0;
			cor_orient_z=0;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			cor_orient_y=0;
			cor_orient_z=90;
			break;
		}
	}

	/**
	 * The ax values are RY=0, RZ=1 and RX=2; axes 0 and 1 are zero-corrected, for example raw 12
	 * minus zero 2 gives 10 degrees, and drive the images and thresholds, while axis 2 drives the
	 * compass.
	 */
	protected void setRotate(float axis, int ax) {
		if (ax < 2) {
			rotation[ax]=axis;
		}
		switch (ax) {
		case 0:
			// Only axis 0 feeds the percent readout.
			float y=(axis - degs[RZ]);
			setPercent(y);
			img_1.setDegrees(y, RZ);
			img_2.setDegrees(y, RZ);
			checkMax(y, RZ);
			break;
		case 1:
			float z=(axis - degs[RY]);
			img_1.setDegrees(z, RY);
			img_2.setDegrees(z, RY);
			checkMax(z, RY);
			break;
		case 2: 
			if(!speed_min){
				// Negative headings wrap into 0..360, so -30 shows as 330.
				float x=(axis < 0 ? axis + 360 : axis);
				compass.setDirection(x);
				txt_direct.setText((int)x+SYMBOLS[SYMB_DEG]); 
			}else{
				compass.setDirection(bearing);
				txt_direct.setText((int)bearing+SYMBOLS[SYMB_DEG]);
			}
			break;
		}
	}

	/**
	 * Grade is |tan(angle)| times 100, truncated: 45 degrees gives 100%, and 5 degrees gives about
	 * 8.7, shown as 8%. The sign goes to the view separately. Exactly 90 is skipped, because the
	 * tangent grows without bound there.
	 */
	private void setPercent(float value) {
		if (value != 90) {
			int val=(int) Math.abs(Math.tan(Math.toRadians(value)) * 100);
			if (value < 0) {
				percent.setValue(val, -1);
			} else {
				percent.setValue(val, 1);
			}
			txt_percent.setText(val + "%");
		}
	}

	/**
	 * Uses three zones on the absolute angle. Strictly between MIN and MAX, the images fade by an
	 * alpha from Set.getPeriod and the pro version plays the warning sound. Above MAX, the images
	 * go fully opaque, the max sound plays and the device may vibrate. Anything else, including
	 * exactly MAX, clears both.
	 */
	private void checkMax(float iter, int ax) {
		final float _iter=Math.abs(iter);
		if ((_iter < maxmin[ax][MAX]) & (_iter > maxmin[ax][MIN])) {
			if((pro_ver) & sound)if (sm!=null)sm.start(ACTION_SOUND_MIN_Z, Set.getPeriod(maxmin[ax], _iter));
			img_1.setStop(Set.getAlpha(Set.getPeriod(maxmin[ax], _iter)), ax);
			img_2.setStop(Set.getAlpha(Set.getPeriod(maxmin[ax], _iter)), ax);
		} else if (_iter > maxmin[ax][MAX]) {
			if((pro_ver) & sound)if (sm!=null)sm.stop(ACTION_SOUND_MIN_Z);
			if(sound)if (sm!=null)sm.start(ACTION_SOUND_MAX_Z, 0);
			img_1.setStop(255, ax);
			img_2.setStop(255, ax);
			if(pref_bool[NUM_BOOL_VIBR]&!(pause)){
				// The thread keeps pause set while it starts a 50 ms vibration and sleeps 20 ms,
				// so readings above the limit during that window start no extra threads.
				Runnable run=new Runnable() {
					@Override
					public void run() {
						try {
							pause=true;
							vibr.vibrate(50);
							Thread.sleep(20);
							pause=false;
						} catch (Exception e) {}									
					}
				};
				new Thread(run).start();
			}
		} else {
			if((pro_ver) & sound)if (sm!=null)sm.stop(ACTION_SOUND_MIN_Z);
			if(sm!=null &sound)sm.stop(ACTION_SOUND_MAX_Z);
			img_1.setStop(0, ax);
			img_2.setStop(0, ax);
		}
	}
	
	/**
	 * A limit of 0 turns the check off; with limit 60, speed 65 starts the speed sound and 60
	 * stops it.
	 */
	private void checkSpeed() {
		if((speed>speed_limit) & (speed_limit!=0)){
			sm.start(ACTION_SOUND_SPD, 0);
		}else{
			sm.stop(ACTION_SOUND_SPD);
		}
	}
	
	/**
	 * Calls loadDefaultModel for each of the four default image files that Explorer does not find.
	 */
	private void checkDefaultModel() {
		// default model check
		fm.checkDir(FOLDER);
		for (int i=0; i < 4; i++) { // add extends
			String file=FOLDER+MODEL_DEFAULT+EXTENDS_IMG[i];// 4 images
			if (!(fm.checkFile(file))) {
				loadDefaultModel();
			}
		}
	}
	//----------------------------------------DIALOGS-----------------------------------------------------
	private void showDialogs(int pos, int style) {
		// create dialog and set data
		DialogFragment dialog=null;
		// The tag TAG + pos is also how getRingtones finds the sound dialog later.
		Bundle args=new Bundle();
		String dialog_tag=TAG+pos;
		switch (pos) {
		case DIALOG_PREF:
			dialog=new DialogPref();
			args.putIntArray(PREF_NAME_INT, pref_int);
			args.putBooleanArray(PREF_NAME_BOOL, pref_bool);
			args.putBoolean("com.zensadex.inclinlitepro_vers", pro_ver);
			break;
		case DIALOG_LIST:
			dialog=new DialogList();
			args.putString(MODEL_CURRENT, model_name);
			args.putBoolean("com.zensadex.inclinlitepro_vers", pro_ver);
			break;
		case DIALOG_COLORS:
			dialog=new DialogColor();
			args.putIntArray(PREF_NAME_COLORS, color_arr);
			break;
		case DIALOG_SPEED_LIMIT:
			dialog=new DialogSpeedLimit();
			args.putInt(PREF_NAME_SPEED_LIMIT, speed_limit);
			break;
		case DIALOG_ABOUT:
			dialog=new DialogAbout();
			args.putBoolean("com.zensadex.inclinlitepro_vers", pro_ver);
			break;
		case DIALOG_HELP:
			dialog=new DialogHelp();
			break;
		case DIALOG_SOUND:
			dialog=new DialogSound();
			args.putString(PREF_NAME_SOUND_SPEED, str_ring_spd);
			args.putString(PREF_NAME_SOUND_MAX, str_ring_max);
			break;
		}
		dialog.setStyle(style, style);
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), dialog_tag);
	}
	//---------------------------------------------------------------------------------------
	
	// show toast messages
	private void showToasts(String message) {
		// The toast is centred on screen.
		Toast mToast=Toast.makeText(context, message, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
	
	/**
	 * Opens the system ringtone picker for notification sounds; the choice comes back to
	 * onActivityResult under the same request code.
	 */
	private void showSound(int request) {
	     Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
	     intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select ringtone for notifications:");
	     intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
	     intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
	     intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
	     startActivityForResult( intent, request );
	}
	
	private void sendError(int method_id) {
	}
	
	/**
	 * With change true, the flag is toggled and the icon shows the new state; with false, the icon
	 * only mirrors the current flag.
	 */
	private void switchSound(boolean change) {
		if(change){
			if(sound){btn_snd.setImageDrawable(drw_snd_off);}else{btn_snd.setImageDrawable(drw_snd_on);}
			sound=!sound;
		}else{
			if(sound){btn_snd.setImageDrawable(drw_snd_on);}else{btn_snd.setImageDrawable(drw_snd_off);}
		}
	}

	@Override
	public void onClick(View v) {
		if(v==btn_set)showDialogs(DIALOG_PREF, DialogFragment.STYLE_NO_TITLE); // show preference 
		if(v==btn_snd)switchSound(true);
	}

	@Override
	public void onChangeX(float axis) {
		/** axis X rotation listener*/
		try {
			// Compass heading goes through unchanged; any exception from setRotate is ignored in
			// all three callbacks.
			setRotate(axis, RX);
		} catch (Exception e) {}
	}

	@Override
	public void onChangeY(float axis) {
		/** axis Y rotation listener*/
		try {
			// Adds the orientation offset before the zero correction in setRotate.
			setRotate(axis + cor_orient_y, RY);
		} catch (Exception e) {}
	}

	@Override
	public void onChangeZ(float axis) {
		/** axis Z rotation listener*/
		try {
			setRotate(axis + cor_orient_z, RZ);
		} catch (Exception e) {}
	}

	@Override
	public void onChangePreference(int request, int[] intar, boolean[] boolar) {
		/** listener of preference fragment*/
		switch (request) {
		// Stores the dialog's arrays, then reapplies the window, sensor, model and colour
		// settings.
		case REQUEST_PREF: // set preference
			Set.setBooleanArray(PREF_NAME_BOOL, boolar);
			Set.setIntArray(PREF_NAME_INT, intar);
			pref_int=intar;
			pref_bool=boolar;
			setWindows(); // fullscreen and orientation mode
			setParams(); // filter setting and invisible mode
			setColors(); // colors elems
			break;
		case REQUEST_LIST: // call model list
			showDialogs(DIALOG_LIST, DialogFragment.STYLE_NO_TITLE);
			break;
		case REQUEST_COLORS: // call color changer
			try {
				showDialogs(DIALOG_COLORS, DialogFragment.STYLE_NO_TITLE);
			} catch (Exception e) {}
			break;
		// Builds a geo URI from the last fix with zoom 15, starts a viewer for it and finishes
		// this activity.
		case REQUEST_MAP: // open location in a map app
			if(fix){
				double lat = navi.latitude();
				double lon = navi.longitude();
				final String loc = "geo:" + lat +","+ lon +"?z="+ 15;
				try{
					Uri uri=Uri.parse(loc);
					Intent google_map=new Intent(android.content.Intent.ACTION_VIEW, uri);
					startActivity(google_map);
					finish();
				}catch(Exception e){};
			}else{
				showToasts(getString(R.string.loc_not_found));
			}
			break;
		case REQUEST_ABOUT: // call ABOUT dialog
			showDialogs(DIALOG_ABOUT, DialogFragment.STYLE_NO_TITLE);
			break;
		case REQUEST_HELP: // call HELP dialog
			showDialogs(DIALOG_HELP, DialogFragment.STYLE_NO_TITLE);
			break;
		}
	}

	@Override
	public void onChangeModel(String model) {
		/** listener for list fragment*/
		model_name=model;
		Set.setString(MODEL_CURRENT, model); 
		setParams();
		setColors();
	}

	@Override
	public void onChangeColor(int[] color_array) {
		/** color change listener*/
		Set.setIntArray(PREF_NAME_COLORS, color_array);
		color_arr=color_array;
		setColors();
	}

	@Override
	public void onMaxChanging(int[] minmax, int container_id, int ax) {
		/** axis max sound event changer*/
		switch (container_id) {
		case CAR_1:
			if (img_2.getPosition(ax))
				img_2.setMax(minmax);
			break;
		case CAR_2:
			if (img_1.getPosition(ax))
				img_1.setMax(minmax);
			break;
		}
	}

	@Override
	public void onMaxChanged(int[] limit, int container_id, int ax) {
		/** listener for changing of Preference and containers*/
		maxmin[ax]=limit;
		switch (ax) {
		case 0:
			Set.setIntArray(PREF_NAME_MAXMIN_Z, limit);
			break;
		case 1:
			Set.setIntArray(PREF_NAME_MAXMIN_Y, limit);
			break;
		}
	}

	@Override
	public void onFreeVersion() {
		showToasts(getString(R.string.toast_pro));
	}

	@Override
	public boolean onLongClick(View v) {
		// Long-pressing the percent readout sets the current raw angles as the new zero, so both
		// corrected angles read 0 at once.
		if ((v==percent)|(v==txt_percent)){
			degs[RZ]=rotation[RY];
			degs[RY]=rotation[RZ];
			Set.setFloatArray(PREF_NAME_ANGLES, degs);
		}
		if((v==speed_v)|(v==txt_speed)){
			showDialogs(DIALOG_SPEED_LIMIT, DialogFragment.STYLE_NO_TITLE);
		}
		if(v==btn_snd){
			showDialogs(DIALOG_SOUND, DialogFragment.STYLE_NO_TITLE);
		}
		// Returning true consumes the long press.
		return true;
	}

	@Override
	public void onSpeedLimit(int speed) {/** listener of speed limit dialog*/
		speed_limit=speed;
		Set.setInt(PREF_NAME_SPEED_LIMIT, speed);
	}

	@Override
	public void onLocationUpdate() {/** location listener of navigator*/
		// Speed is truncated to an int in the chosen unit, while the bearing switch uses metres
		// per second: at 1.5 m/s, which exceeds SPEED_MIN, the compass shows the GPS bearing.
		speed=(int)navi.speed(pref_int[PREF_INT_SPD_UNIT]);
		speed_min=(navi.speed(SPEED_MPS) > SPEED_MIN);
		bearing=navi.bearing(0);
		speed_v.setValues(speed);
		txt_speed.setText(String.valueOf(speed));
		if(sound)checkSpeed();	
	}

	@Override
	public void onFix(boolean fixed) {/** GPS fix event*/
		fix=fixed;
	}

	@Override
	public void onGlonass(boolean fixed) {/** GLONASS fix event*/
		
	}

	@Override
	public void onNmea(String nmea) {/** NMEA listener*/
		
	}

	@Override
	public void onNmeaComplete() {/** NMEA listener*/
				
	}

	@Override
	public void onActivatePro(int action) {
		// Action 0 opens the app's store page through a market intent; action 1 starts the in-app
		// purchase.
		switch (action) {
		case 0:
			Intent i = new Intent(Intent.ACTION_VIEW); i.setData(Uri.parse("market://details?id=com.zensadex.inclinlite")); startActivity(i);
			break;
		case 1:
			buy();
			break;
		}

	}

	@Override
	public void onChangeSound(int request) {
		switch (request) {
		case REQUEST_SOUND_MAX:
			showSound(request);
			break;
		case REQUEST_SOUND_SPEED:
			showSound(request);
			break;
		case REQUEST_SOUND_SAVE:
			// Applies the current pair of URIs to the sound manager.
			sm.setSound(uri_max, uri_spd);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int request, int response, Intent intent) {
		// Only RESULT_OK results are handled; anything else, including billing responses, is
		// dropped.
		if(response == RESULT_OK){
			switch (request) {
			case REQUEST_SOUND_SPEED:
				getRingtones(request, intent);
				break;
			case REQUEST_SOUND_MAX:
				getRingtones(request, intent);
				break;
			default:
				if(!(mHelper == null)){
				if (!mHelper.handleActivityResult(request, response, intent)) {
					super.onActivityResult(request, response, intent);
				}
				}
				break;
			}
		}
	}
	
	/**
	 * true creates the helper and queries the inventory once setup succeeds; false disposes it.
	 */
	private void startPurchaseService(boolean close) {
		if(close){
        mHelper = new IabHelper(this, BASE64_PUBLIC_KEY);
        mHelper.enableDebugLogging(false);       
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!(result.isSuccess())) {
                } else {
                	mHelper.queryInventoryAsync(mGIL);           	
                }
            }
        });
		}else{
			if(!(mHelper==null)){mHelper.dispose();mHelper = null;}
		}
	}
	
	private void buy() {
		// The purchase result goes to mPurchaseFinishedListener; RC_REQUEST routes it back through
		// onActivityResult.
		mHelper.launchPurchaseFlow(this, SKU_PRO_ENABLE, RC_REQUEST,
				mPurchaseFinishedListener, "");
	}

	/**
	 * FTP, HTTP and unzip-count callbacks belong to the Explorer listener interface and do nothing
	 * here.
	 */
	@Override
	public void onFtpListLoaded(ArrayList<String> list) {/** FTP change listener*/
		
	}

	@Override
	public void onFtpReplyString(String reply) {/** FTP reply listener*/
		
	}

	@Override
	public void onHttpLoaded() {/** HTTP listener*/
		
	}

	@Override
	public void onHttpProgress(int progr, String info) {/** HTTP listener*/
		
	}

	@Override
	public void onUnzipCount(int total_num) {/** UNZIP listener*/
		
	}

	@Override
	public void onUnzip() {/** UNZIP listener*/
		// Reloads the container images after Explorer reports an unzip, for example of the default
		// model.
		try {
			setParams();
		} catch (Exception e) {}
	}

	@Override
	public void onError(int id_er) {/** Explorer error listener*/
		
	}

	@Override
	public void onLoadedModel(int container_id) {
		// Starts the sensors and repeats the filter settings from setParams when a container
		// reports its model loaded; the container id is not used.
		sensors.start();
		//set parameters
		sensors.setSwap(pref_bool[NUM_BOOL_SENS]); // x to y and reverse
		sensors.setNewFilter(
				FILTER_ARRAY[pref_int[PREF_INT_FILTER]], 
				FILTER_AVERAGE[pref_int[PREF_INT_FILTER]], 
				FILTER_K[pref_int[PREF_INT_FILTER]]);
		sensors.setDelay(sensors.GAME);
	}
}
