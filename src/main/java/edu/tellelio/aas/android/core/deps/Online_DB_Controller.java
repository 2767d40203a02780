package edu.tellelio.aas.android.core.deps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.util.DB_Factory;
import edu.tellelio.aas.android.core.util.Triplet;
import edu.tellelio.aas.android.core.util.i_DB_Controller;
import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class Online_DB_Controller implements i_DB_Controller {

	/**
	 * The UI context
	 */
	private Context _Context;
	
	/**
	 * Loading dialog for active thread
	 */
	private ProgressDialog _Dialog;

	// **********************************************************
	// * CONSTRUCT ONLINE_DB_CONTROLLER
	// **********************************************************
	
	public Online_DB_Controller(Context context) {
		this._Context = context;
	}

	// **********************************************************
	// * DB INTERACTION
	// **********************************************************

	/**
	 * Checks whether the remote is available
	 * {@inheritDoc}
	 */
	@Override
	public boolean Is_Available() {
	    boolean is_Available = false;
        try {
            is_Available = new Available().execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return is_Available;
	}

	// **********************************************************
	// * CRUD-FUNCTIONS
	// **********************************************************

	/**
	 * Starts a background thread to push
	 * the data and returns null
	 * {@inheritDoc}
	 */
	@Override
	public List<i_DB_Table> Write(List<i_DB_Table> xs) {
		new Upload(xs).execute();

		return null;
	}

	/**
	 * Starts a background thread to download
	 * the data and returns null
	 * {@inheritDoc}
	 */
	@Override
	public List<i_DB_Table> Read(List<Triplet> xs) {
		new Download(xs).execute();

		return null;
	}

	/**
	 * Not implemented yet
	 * {@inheritDoc}
	 */
	@Override
	public List<i_DB_Table> Update(List<i_DB_Table> xs) {
		return null;
	}

	// **********************************************************
	// * HELPER-FUNCTIONS
	// **********************************************************

	/**
	 * Closes the dialog window that was displayed
	 * during a background thread reading or writing
	 * the remote server. A broadcast is send to
	 * notify that the writing or reading process is
	 * finished.
	 */
	private void Stop_Dialog() {
		this._Dialog.dismiss();
		Intent local = new Intent();
		local.setAction("ACTION_TABLES_PUSHED");
		this._Context.sendBroadcast(local);
	}

	// **********************************************************
	// * SUBCLASS: UPLOAD
	// **********************************************************

	/**
	 * Uploads all objects that were passed
	 * to the constructor
	 */
	private class Upload extends AsyncTask<Void, Void, Void> {
		/**
		 * A list of objects that should be uploaded
		 */
		private List<i_DB_Table> xs = new ArrayList<i_DB_Table>();

		// **********************************************************
		// * CONSTRUCT UPLOAD
		// **********************************************************

		/**
		 * Just to set the the objects that should be uploaded
		 *
		 * @param xs List of database objects
		 */
		Upload(List<i_DB_Table> xs) {
			this.xs = xs;
		}

		// **********************************************************
		// * ACTIVITY OVERRIDES
		// **********************************************************

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			_Dialog = new ProgressDialog(_Context);
			_Dialog.setMessage(_Context.getResources().getString(R.string.Dialog_Upload));
			_Dialog.setIndeterminate(false);
			_Dialog.setCancelable(true);
			_Dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg) {

			for (i_DB_Table x : xs) {
				DB_Factory.Upload(x, _Context);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void resultado) {
			super.onPostExecute(resultado);
			Online_DB_Controller.this.Stop_Dialog();
		}

	}

	// **********************************************************
	// * SUBCLASS: DOWNLOAD
	// **********************************************************

	/**
	 * Downloads objects from the remote database and write them
	 * into a database.
	 */
	private class Download extends AsyncTask<Void, Void, Void> {
		/**
		 * List of triplets in order to select to be donwloaded
		 * tables.
		 */
		private List<Triplet> xs = new ArrayList<Triplet>();

		// **********************************************************
		// * CONSTRUCT DOWNLOAD
		// **********************************************************

		/**
		 * Just sets the triplet list to select the table
		 *
		 * @param xs Triplets for tables to be downloaded
		 */
		Download(List<Triplet> xs) {
			this.xs = xs;
		}

		// **********************************************************
		// * ACTIVITY OVERRIDES
		// **********************************************************

		@Override
        protected void onPreExecute() {
            super.onPreExecute();

            _Dialog = new ProgressDialog(_Context);
            _Dialog.setMessage(_Context.getResources().getString(R.string.Dialog_Download));
            _Dialog.setIndeterminate(false);
            _Dialog.setCancelable(false);
            _Dialog.show();
        }

		@Override
		protected Void doInBackground(Void... arg) {

			List<i_DB_Table> ys = new ArrayList<i_DB_Table>();
			
			for (Triplet x : xs) {
				ys.addAll(DB_Factory.Download(x.getValue_1(), x.getValue_3()));
			}

            Local_DB_Controller local = new Local_DB_Controller(_Context);
            local.Open_DB();
			local.Write(ys);
            local.Close_DB();

			return null;
		}

		@Override
		protected void onPostExecute(Void resultado) {
			super.onPostExecute(resultado);
			Online_DB_Controller.this.Stop_Dialog();
		}

	}

	// **********************************************************
	// * SUBCLASS: AVAILABLE
	// **********************************************************

	/**
	 * Checks if the remote is available.
	 */
	private class Available extends AsyncTask<Void, Void, Boolean> {

		// **********************************************************
		// * ACTIVITY OVERRIDES
		// **********************************************************

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			_Dialog = new ProgressDialog(_Context);
			_Dialog.setMessage(_Context.getResources().getString(R.string.Dialog_Available));
			_Dialog.setIndeterminate(false);
			_Dialog.setCancelable(true);
			_Dialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... arg) {
			Boolean is_Available = false;

			try {
			    // Try out for DOWNLOAD
			    URL url = new URL("http://aas-server.example/experiencesampling/Select_Tables.php");
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                // Each try-out gives up after 5 s, as the caller waits on the UI thread
                connection.setConnectTimeout(5000);
                connection.connect();
                connection.disconnect();

                // Try out for UPLOAD
                url = new URL("http://aas-server.example/experiencesampling/Insert_Tables.php");
                connection = (HttpURLConnection)url.openConnection();
                connection.setConnectTimeout(5000);
                connection.connect();
                connection.disconnect();
			    is_Available = true;

                Online_DB_Controller.this._Dialog.dismiss();
			} catch (IOException e) {
			    Log.e("Tag", "Exception", e);
                Online_DB_Controller.this._Dialog.dismiss();
			}

			return is_Available;
		}

		@Override
		protected void onPostExecute(Boolean is_Available) {
			super.onPostExecute(is_Available);
		}

	}

}
