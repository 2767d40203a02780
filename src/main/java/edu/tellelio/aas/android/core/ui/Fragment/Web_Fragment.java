package edu.tellelio.aas.android.core.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.collection.Question_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.util.String_Parser;
import edu.tellelio.aas.android.core.util.i_Activity_Communication;

/**
 * Its HTML/JS content will be displayed using a {@code WebView} and a
 * {@code WebChromeClient}.
 * After the questionnaire has been filled out, the data will be sent to the app
 * via the {@code App} object to persist it.
 */
public class Web_Fragment extends Fragment {

  private i_Activity_Communication _i_Activity_Communication; // Used to send result object

  private Question_Object _Question; // Question object
  private long _Trial_Idx;
  private String _Open_Timestamp;
  private Result_Object _Result_Object;

  private WebView _WebView;
  private TextView _Header;
  private String _Result;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    try {
      // If the host does not implement i_Activity_Communication, the exception is swallowed and
      // the field stays null, so Save() has no receiver to call.
      _i_Activity_Communication = (i_Activity_Communication) context;
    } catch (ClassCastException cce) {
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The open timestamp is taken once per fragment creation, not per view rebuild. Save() pairs
    // it with the finish time taken when the widget reports its result.
    _Open_Timestamp = String_Parser.Get_Current_Timestamp();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    // This must run before Initialize(), which reads _Question for the header and the HTML.
    Get_Data();

    View _View = inflater.inflate(
        R.layout.content_webview,
        container,
        false
    );

    // Handle Touch events
    _View.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          // Only ACTION_UP is broadcast, so one tap sends one "ACTION_TOUCH".
          // Action_Broadcast_Receiver then moves the questionnaire touch alarm ten minutes ahead.
          // Returning true consumes every event on this view.
          getActivity().sendBroadcast(new Intent("ACTION_TOUCH"));
        }

        return true;
      }
    });

    Initialize(_View);

    return _View;
  }

  /**
   * Gets the data from the arguments
   */
  private void Get_Data() {
    _Question = getArguments().getParcelable("Questions");
    _Trial_Idx = getArguments().getLong("Trials");
  }

  /**
   * This method saves the widget input to the Result_Object model and sends it
   * to the activity via the method send.
   */
  private void Save() {
    _Result_Object = new Result_Object(
        0,
        _Trial_Idx,
        _Question.getIdx(),
        _Result,
        _Open_Timestamp,
        String_Parser.Get_Current_Timestamp(),
        0
    );

    _i_Activity_Communication.Send(_Result_Object);
  }

  /**
   * Initializes the {@code WebView} using JS and the {@code Component Header}.
   *
   * @param v View from {@code onCreateView} method
   */
  private void Initialize(View v) {
    _Header = v.findViewById(R.id.Component_Header__TextView);
    _WebView = v.findViewById(R.id.Content_WebView__Layout);

    _WebView.setWebChromeClient(new WebChromeClient());
    WebSettings _WebSettings = _WebView.getSettings();
    _WebSettings.setJavaScriptEnabled(true);
    _WebSettings.setDomStorageEnabled(true); // For local storage

    // The indicator "None" hides the header entirely. Any other value is shown as the header text.
    if (_Question.getIndicator().equals("None"))
      _Header.setVisibility(View.GONE);
    else
      _Header.setText(_Question.getIndicator());

    // The page script reaches Finish_Widget as App.Finish_Widget(result). The interface is
    // registered before loadData so it exists when the page first runs.
    _WebView.addJavascriptInterface(new Web_App_Interface(), "App");
    _WebView.loadData(_Question.getArguments(), "text/html", null);
  }

  /**
   * Allows communication from the JS of a {@code WebView} to the {@code App}.
   */
  class Web_App_Interface {

    public Web_App_Interface() {
    }

    /**
     * The result form the web widget will be passed to this method. It will be
     * used to persist the data.
     * <p>
     * Since it's running on a diffrent thread than the UI this method is
     * encapsulated by {@code runOnUiThread} to prevent exceptions.
     */
    @JavascriptInterface
    public void Finish_Widget(String result) {
      // JavascriptInterface methods run on a WebView background thread. Switching to the UI thread
      // keeps the _Result write and the Save() call on the fragment's thread.
      getActivity().runOnUiThread(new Runnable() {
        public void run() {
          _Result = result;
          Save();
        }
      });
    }
  }
}
