package mivito.android.pQ_pack.en;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lists the files in the asset folder "PQ" and, after an Ok in the confirmation dialog, copies the
 * chosen one into Dir on external storage.
 */
public class pQ_pack extends Activity {
	//File location on SD card - name of external directory on the card
	public static final String Dir = "/mnt/sdcard/personalquotes";
	public static AssetManager am;
	ListView MyListView = null;	//Lists the files available for download
	public String[] am_list;	//Array of file names
	static ArrayAdapter<String> aa = null;	//Used to populate the ListView
	public AlertDialog.Builder builder;	//Used for the alert box before download
	public AlertDialog alert;
	/**
	 * Holds a name relative to "PQ"; the same name is used under Dir, so an existing copy is
	 * overwritten.
	 */
	public String curFilelist;	//Variable to store the current file to be downloaded
	
	//This is what happens when a file is clicked in the main list
	private AdapterView.OnItemClickListener MyOnItem=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			//Sets the current list item 
			curFilelist = am_list[position];
			//Brings up Dialog
			alert.show();	
		}};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        //Check to see if the SDcard is readable/writeable
        String state = Environment.getExternalStorageState();  
    	
        if (Environment.MEDIA_MOUNTED.equals(state)) 
        {
        	//Checks to see if storage directory exists, makes it if it doesn't
        	File MyDir = new File(Dir);
        	if (!MyDir.exists()) {MyDir.mkdirs();}
        	
        	// am is set, and the list filled, only when storage is mounted, so a click that
        	// reaches saveAssetFile always finds am set.
        	am = getAssets();
        	am_list = null;
        	try 
        	{am_list = am.list("PQ");} 
        	catch (IOException e) {e.printStackTrace();}
        
        	MyListView=(ListView)findViewById(R.id.ListView01);
        	MyListView.setOnItemClickListener(MyOnItem);
        
        	aa = new ArrayAdapter<String>(this,R.layout.item, am_list);
        	MyListView.setAdapter(aa);
        	aa.notifyDataSetChanged();
        }
        //AlertDialog builder that asks for confirmation of copy before it happens
        builder = new AlertDialog.Builder(this);  
        builder.setTitle(R.string.dialog_title);
        //On yes
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) 
           {
        		//Execute copy
        	   saveAssetFile(curFilelist);
        	   dialog.cancel();
           }
       });
        //On no/cancel
       builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
               dialog.cancel();
           }
       });   
       // The alert must exist before any list click, because the item listener only shows it.
       alert= builder.create();  
    }
    
    //Takes ListBox file, copies asset to external 
    public void saveAssetFile(String file) 
    {
    	String state = Environment.getExternalStorageState();  
    	// Storage is checked again at copy time, since the card can be unmounted after onCreate.
    	if (Environment.MEDIA_MOUNTED.equals(state)) 
    	{
        try 
        {
        //Get input stream
        InputStream in = am.open("PQ/" + file);
        //Set output location
        FileOutputStream out;
        try {out = new FileOutputStream(Dir + "/" + file);}
        catch (FileNotFoundException e) {in.close(); throw e;}
        // read returns -1 at the end, and only len bytes are written because the last chunk can be
        // short: a 2500-byte file goes as 1024, 1024, 452.
        byte[] buf = new byte[1024];
        int len;
        //Copy in chunks of the buffer size
        try 
        {while((len = in.read(buf)) != -1)
         { out.write(buf, 0, len);
         }
        } 
        // A failed read or write (a full or removed card) closes both, drops the part copied and
        // skips the toast.
        catch (IOException e) {out.close(); in.close(); new File(Dir + "/" + file).delete(); throw e;}
        //Close streams
        out.close();
        in.close();
        //Show a toast that says file is copied.
        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_success), Toast.LENGTH_SHORT);
        toast.show(); 
        }
        catch (FileNotFoundException e1) 
        	{e1.printStackTrace();}
        catch (IOException e) 
        	{e.printStackTrace();}
    	}
    }
 }
