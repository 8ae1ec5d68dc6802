/*
 * Lets the user pick, delete and download models in one dialog that switches between a local mode
 * and an online mode. In local mode it lists the names Explorer finds in FOLDER: a tap picks the
 * current model, a long press opens a delete confirmation, and OK reports the pick to the host
 * activity. The download button switches to online mode, where FTP listings arrive through
 * onFtpListLoaded and getFtpList fills the list, in two rounds when load_all starts false. Tapping
 * an online row downloads it over HTTP, and onHttpLoaded returns to local mode, which reloads the
 * local names.
 */
package com.zensadex.inclinlite;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gmail.oleg.j.v.fileexplorer.Explorer;
import com.gmail.oleg.j.v.fileexplorer.ExplorerConst;

import java.util.ArrayList;

public class DialogList extends DialogFragment implements OnClickListener, OnItemClickListener, 
																OnItemLongClickListener, AppConstants,
																Explorer.OnFileExplorerListener,
																ExplorerConst {
	
	/**
	 * Must be implemented by the host activity; onAttach throws a ClassCastException otherwise.
	 */
	public interface onListEventListener {
		public void onChangeModel(String name);
	}
	
	private onListEventListener listListener;
	private static final int LIST_LOCAL = 0;
	private static final int LIST_ONLINE = 1;
	/**
	 * When load_all is false, the next FTP listing is the first of two rounds; when it is true,
	 * the listing is the full list to show.
	 */
	private boolean pro_ver, load_all;
	private int list_mode;
	private ArrayList<ItemList> arr_item;
	private View sel_mid;
	private String mod_name, mod_delete;
	/**
	 * Names from the first FTP round that are not already local; in the lite version only these
	 * can be downloaded.
	 */
	ArrayList<String> model_free = new ArrayList<String>();
	/**
	 * Names found in the local FOLDER, which both FTP rounds leave out, so models already on the
	 * device are not offered again.
	 */
	ArrayList<String> model_loaded = new ArrayList<String>();
	/**
	 * Names from the full FTP round that are not already local; the rows of the online list come
	 * from it.
	 */
	ArrayList<String> model_pro = new ArrayList<String>();
	private Context context;
	private Resources res;
	private TextView txt_title, txt_load, txt_del;
	private ProgressBar prg_wait, prg_load;
	private RelativeLayout lay_del;
	private ImageButton btn_del_ok, btn_del_no;
	private ListView list;
	private Button btn_list_ok, btn_load;
	private Explorer exp;
	private AdapterList adapter;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listListener = (onListEventListener) activity;
	    } catch (ClassCastException e) {
	        // Rethrown with the activity's description as the message, so the error names the host
	        // that lacks the interface.
	        throw new ClassCastException(activity.toString());
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_list, container, false);
				
		this.context = getActivity().getApplicationContext();
		this.res = context.getResources();
		Bundle bundle = this.getArguments();
		
		// getArguments returns null when no arguments were set, so the caller must set them before
		// the dialog is created.
		this.pro_ver = bundle.getBoolean("com.zensadex.inclinlitepro_vers");
		this.mod_name = bundle.getString(MODEL_CURRENT); 
		
		// The dialog registers itself as Explorer's listener, so listings, errors and download
		// progress come back through the interface methods at the end of the class.
		exp = Explorer.getInstance();
		exp.setOnFileExplorerListener(this);
		
		this.setViews(v);
		return v;
	}
	
	/**
	 * Every error code ends online mode, but only the two listed codes show a toast first.
	 */
	protected void checkError(int err) {
		
		switch(err) {
			case ERROR_FTP_DISCONNECT:
				showToast(context.getString(R.string.toast_ftp_err));
				break;
			case ERROR_HTTP_IO:
				showToast(context.getString(R.string.toast_http_err));
				break;
		}
		
		this.setViewMode(LIST_LOCAL);
	}
	
	protected void getFtpList(ArrayList<String> arr) {
		
		// First round: for example, a lite folder holding A and B with B local gives model_free
		// [A], and then the full folder is requested, whose reply takes the else branch.
		if(!load_all) {
			model_free.clear();
			
			for(int i = 0; i < arr.size(); i++) 
				if(!model_loaded.contains(arr.get(i)))
					model_free.add(arr.get(i));
			
			load_all = true;
			
			exp.getFileList("models.example", "FTP_USER", 
					"FTP_PASSWORD", FTP_FULL);
			
		} else {
			
			// Second round: for example, a full folder holding A, B and C with B local gives
			// model_pro [A, C], and the wait spinner gives way to the list.
			model_pro.clear();
			
			for(int i = 0; i < arr.size(); i++) 
				if(!model_loaded.contains(arr.get(i)))
					model_pro.add(arr.get(i));
			
			prg_wait.setVisibility(View.GONE);
			
			list.setVisibility(View.VISIBLE);
			
			this.setList();
		}
		
	}
	
	private void setViews(View v) {
		list = (ListView) v.findViewById(R.id.list_mod);
		
		btn_list_ok = (Button) v.findViewById(R.id.button_list_ok);
		txt_title = (TextView) v.findViewById(R.id.text_model_title);
		txt_load = (TextView) v.findViewById(R.id.text_model_load);
		txt_del = (TextView) v.findViewById(R.id.text_model_delete);
		lay_del = (RelativeLayout) v.findViewById(R.id.lay_delete);
		// The delete panel and the loading text stay hidden until a long press or a download shows
		// them.
		lay_del.setVisibility(View.GONE);
		txt_load.setVisibility(View.GONE);
		btn_del_ok = (ImageButton) v.findViewById(R.id.image_list_delete_ok);
		btn_del_no = (ImageButton) v.findViewById(R.id.image_list_delete_no);
		
		btn_del_ok.setOnClickListener(this);
		btn_del_no.setOnClickListener(this);
		
		sel_mid = v.findViewById(R.id.view_sel_mid);
		
		txt_title.setText(mod_name);
		
		btn_list_ok.setOnClickListener(this);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		
		btn_load = (Button) v.findViewById(R.id.button_download);
		btn_load.setOnClickListener(this);
		
		prg_wait = (ProgressBar) v.findViewById(R.id.progress_wait);
		prg_load = (ProgressBar) v.findViewById(R.id.progress_load);
		
		this.setViewMode(LIST_LOCAL);
		this.getArray();
	}
	
	/**
	 * LIST_LOCAL restores the base views, hides all progress views and reloads the local names,
	 * while LIST_ONLINE only hides the base views and leaves the progress views to the caller.
	 */
	private void setViewMode(int i) {
		
		switch(i) {
			case LIST_LOCAL:
				
				this.showBase(true);
				this.list_mode = LIST_LOCAL;
				
				prg_load.setVisibility(View.GONE);
				prg_wait.setVisibility(View.GONE);
				txt_load.setVisibility(View.GONE);
				
				this.getArray();
				
				break;
			case LIST_ONLINE:
				
				this.showBase(false);
				this.list_mode = LIST_ONLINE;
				
				break;
		}
	}
	
	/**
	 * When true, this shows the title, the selection marker, both buttons and the list; when
	 * false, it hides them, with the list set to GONE and the rest set to INVISIBLE.
	 */
	private void showBase(boolean b) {
		
		if(b) {
			txt_title.setVisibility(View.VISIBLE);		
			sel_mid.setVisibility(View.VISIBLE);
			
			btn_list_ok.setEnabled(true);
			btn_list_ok.setVisibility(View.VISIBLE);
			
			btn_load.setEnabled(true);
			btn_load.setVisibility(View.VISIBLE);
			
			list.setVisibility(View.VISIBLE);
		} else {
			txt_title.setVisibility(View.INVISIBLE);		
			sel_mid.setVisibility(View.INVISIBLE);
			
			btn_list_ok.setEnabled(false);
			btn_list_ok.setVisibility(View.INVISIBLE);
			
			btn_load.setEnabled(false);
			btn_load.setVisibility(View.INVISIBLE);
			
			list.setVisibility(View.GONE);
		}
	}
	
	private void getArray() {
		switch(list_mode) {
		
			case LIST_LOCAL:
				
				this.model_loaded = exp.getFileList(FOLDER, 6);
				this.setList();
				
				break;
			case LIST_ONLINE:
				
				String folder;
				
				// Picks the lite folder for the first round and the full folder once load_all is
				// set; the reply comes back through onFtpListLoaded.
				if(!load_all)
					folder = FTP_LITE;
				else
					folder = FTP_FULL;
				exp.getFileList("models.example", "FTP_USER", 
								"FTP_PASSWORD", folder);
				
				break;
		}
	}
	
	private void setList() {
		
		// arr_item is created once and then cleared on each call, but a new adapter is built and
		// set every time.
		if(arr_item == null)
			arr_item = new ArrayList<ItemList>();
		else
			arr_item.clear();
		
		switch(list_mode) {
			case LIST_LOCAL:
				
				for(int i = 0; i < model_loaded.size(); i++) 
					arr_item.add(new ItemList(model_loaded.get(i), true));
				
				break;
			
			case LIST_ONLINE:
				
				for(int i = 0; i < model_pro.size(); i++) {
					boolean b = true;
					
					// In the lite version a row is marked true only when its name is also in
					// model_free; the pro version marks every row true.
					if(!pro_ver)
						b = model_free.contains(model_pro.get(i));
						
					arr_item.add(new ItemList(model_pro.get(i), b));
				}

				break;
		}
		
		adapter = new AdapterList(context, arr_item);
		
		list.setAdapter(adapter);
	}
	
	private void showToast(String s) {
		Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	private void loadFile(String s) {
		this.setViewMode(LIST_ONLINE);
		prg_load.setVisibility(View.VISIBLE);
		txt_load.setVisibility(View.VISIBLE);
		
		txt_load.setText(res.getString(R.string.loading) + " " + s);
		
		// Saves the file into FOLDER, with onHttpProgress and onHttpLoaded reporting back.
		exp.getFromHttpToSd("http://files.example/ifull/", s, FOLDER, true);
	}
	
	@Override
	public void onClick(View v) {
		
		if(v == btn_list_ok) {
			listListener.onChangeModel(mod_name);
			this.dismiss();
		} else if(v == btn_del_ok) {
			// Tries the first four extensions in EXTENDS_IMG for the chosen name, ignoring a
			// failure on one so that the others are still tried.
			for(int i = 0; i < 4; i++) {
				try { 
					exp.deleteFromSd(FOLDER + mod_delete + EXTENDS_IMG[i]); 
				} catch(Exception e) { }
			}
			showBase(true);
			lay_del.setVisibility(View.GONE);
			// Reloads the local list so the deleted name disappears from it.
			getArray();
		} else if(v == btn_del_no) {
			showBase(true);
			lay_del.setVisibility(View.GONE);
		} else if(v == btn_load) {
			// the free list is fetched anew each time, as the local models may have changed
			load_all = pro_ver;
			
			// With pro_ver true, load_all starts true, so only the full folder is listed and the
			// lite round is skipped.
			prg_wait.setVisibility(View.VISIBLE);
			this.setViewMode(LIST_ONLINE);
			// setViewMode has just set list_mode to LIST_ONLINE, so this call starts the FTP
			// listing.
			this.getArray();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's toString is used as the model name.
		String s = adapter.getItem(position).toString();
		
		switch(list_mode) {
			case LIST_LOCAL:
				// Only the title changes here; the activity learns of the pick when OK is pressed.
				mod_name = s;
				txt_title.setText(s);
				
				break;
				
			case LIST_ONLINE:
		
				// ZIP is appended to the name to form the file name; the lite version downloads
				// only names in model_free and shows a toast for the rest.
				if(pro_ver) {
					loadFile(s + ZIP);
				} else {
					if(model_free.contains(s))
						loadFile(s + ZIP);
					else {
						showToast(res.getString(R.string.toast_pro));
					}
				} 
				
				break;
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		switch(list_mode) {
			case LIST_LOCAL:
				mod_delete = adapter.getItem(position).toString();			
				txt_del.setText(res.getString(R.string.delete) + " " + mod_delete);
				
				this.showBase(false);
				// The base views stay hidden while the confirmation panel is shown, and both panel
				// buttons restore them.
				lay_del.setVisibility(View.VISIBLE);
				
				break;
				
			case LIST_ONLINE:
				//DO NOTHING
				break;
		}
		// consumed, so the long press does not also click the item
		return true;
	}

	//************************************* METHODS OF INTERFACE ******************************************//


	@Override
	public void onUnzip() {		
	}

	@Override
	public void onError(final int error) {
		// Explorer reports some errors from its background thread: toasts and views need the main one.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				checkError(error);
			}
		});
	}

	@Override
	public void onFtpListLoaded(ArrayList<String> filelist) {
		// Each listing goes to getFtpList, where load_all tells the two rounds apart.
		getFtpList(filelist);
	}

	@Override
	public void onUnzipCount(int cnt) { }

	@Override
	public void onFtpReplyString(String reply) { }

	@Override
	public void onHttpLoaded() {
		// Leaving through LIST_LOCAL reloads the local names, so the downloaded model appears in
		// the list.
		prg_load.setVisibility(View.GONE);
		
		setViewMode(LIST_LOCAL);
	}

	@Override
	public void onHttpProgress(int progress, String filename) {
		prg_load.setProgress(progress);
	}
	
}
