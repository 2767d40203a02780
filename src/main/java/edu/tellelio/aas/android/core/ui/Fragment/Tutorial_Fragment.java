/*
 * Shows one page of a tutorial: an image, a header and a body text chosen by a page key from the
 * arguments, plus left and right navigation icons. Position 0 hides the left icons and position
 * 999 hides the right ones, so the first and last pages show only the arrows that lead somewhere.
 * Each recognised key maps to a fixed drawable and a pair of string resources; an unknown key
 * leaves the inflated layout as it is. onAttach still tries to obtain the host communication
 * interface, as in the question fragments.
 */
package edu.tellelio.aas.android.core.ui.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.util.i_Activity_Communication;

public class Tutorial_Fragment extends Fragment
{
    private TextView     _Header, _Body;
    private ImageView    _ImageView;
    private LinearLayout _Left_Icons, _Right_Icons;

    /**
     * The key that selects which page this fragment shows.
     */
    private String  _Parcelable_Image;
    /**
     * Only the values 0 and 999 change the view; any other position shows both icon groups.
     */
    private int     _Parcelable_Position;

    private i_Activity_Communication _i_Activity_Communication;

    /**--------------------------------------------------------- [ Framework ] --------------------------------------------------------
     --------------------------------------------------------------------------------------------------------------------------------*/

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        // A failed cast is swallowed and leaves the field null.
        try { _i_Activity_Communication = (i_Activity_Communication) context; } catch(ClassCastException exception) { }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Arguments are read first because Initialize switches on them.
     */
    @Override public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Get_Data();
        View view = layoutInflater.inflate(R.layout.content_tutorial, container, false);
        Initialize(view);
        return view;
    }

    /**--------------------------------------------------------- [ Initialization ] ---------------------------------------------------
     --------------------------------------------------------------------------------------------------------------------------------*/

    private void Get_Data()
    {
        // The same argument key holds both questionnaire and app-data page keys. A missing key
        // yields null, and switching on a null string throws NullPointerException in Initialize.
        _Parcelable_Image = getArguments().getString("Questionnaire_Image_1");
        // A missing "Position" reads as 0, which hides the left icons as on a first page.
        _Parcelable_Position = getArguments().getInt("Position");
    }

    /**
     * Binds the views, applies the edge rules for the icons, and then fills the image and texts
     * for the page key.
     */
    private void Initialize(View view) {

        // The image is set as a background resource, so the drawable is stretched to the
        // ImageView's bounds.
        _ImageView = view.findViewById(R.id.Content_Tutorial__ImageView);
        _Header    = view.findViewById(R.id.Content_Tutorial__TextView_Header);
        _Body      = view.findViewById(R.id.Content_Tutorial__TextView_Body);
        _Left_Icons  = view.findViewById(R.id.Content_Tutorial__Left_Icons);
        _Right_Icons = view.findViewById(R.id.Content_Tutorial__Right_Icons);

        // Hide left icons at position 0, right icons at position 999

        if(_Parcelable_Position == 0) { _Left_Icons.setVisibility(View.INVISIBLE); }
        else if(_Parcelable_Position == 999) { _Right_Icons.setVisibility(View.INVISIBLE); }

        // Set image and texts

        switch (_Parcelable_Image) {
            // The six questionnaire pages each pair a numbered drawable with header and body
            // strings of the same number.
            case "Questionnaire_Tutorial_1":
                _ImageView.setBackgroundResource(R.drawable.tutorial_questionnaire_1);
                _Header.setText(getString(R.string.Tutorial_Questionnaire_1_Header));
                _Body.setText(getString(R.string.Tutorial_Questionnaire_1_Body));
                break;
            case "Questionnaire_Tutorial_2":
                _ImageView.setBackgroundResource(R.drawable.tutorial_questionnaire_2);
                _Header.setText(getString(R.string.Tutorial_Questionnaire_2_Header));
                _Body.setText(getString(R.string.Tutorial_Questionnaire_2_Body));
                break;
            case "Questionnaire_Tutorial_3":
                _ImageView.setBackgroundResource(R.drawable.tutorial_questionnaire_3);
                _Header.setText(getString(R.string.Tutorial_Questionnaire_3_Header));
                _Body.setText(getString(R.string.Tutorial_Questionnaire_3_Body));
                break;
            case "Questionnaire_Tutorial_4":
                _ImageView.setBackgroundResource(R.drawable.tutorial_questionnaire_4);
                _Header.setText(getString(R.string.Tutorial_Questionnaire_4_Header));
                _Body.setText(getString(R.string.Tutorial_Questionnaire_4_Body));
                break;
            case "Questionnaire_Tutorial_5":
                _ImageView.setBackgroundResource(R.drawable.tutorial_questionnaire_5);
                _Header.setText(getString(R.string.Tutorial_Questionnaire_5_Header));
                _Body.setText(getString(R.string.Tutorial_Questionnaire_5_Body));
                break;
            case "Questionnaire_Tutorial_6":
                _ImageView.setBackgroundResource(R.drawable.tutorial_questionnaire_6);
                _Header.setText(getString(R.string.Tutorial_Questionnaire_6_Header));
                _Body.setText(getString(R.string.Tutorial_Questionnaire_6_Body));
                break;
            // The four app-data pages follow the same pattern with their own drawables and
            // strings.
            case "App_Data_Tutorial_1":
                _ImageView.setBackgroundResource(R.drawable.tutorial_app_data_1);
                _Header.setText(getString(R.string.Tutorial_App_Data_1_Header));
                _Body.setText(getString(R.string.Tutorial_App_data_1_Body));
                break;
            case "App_Data_Tutorial_2":
                _ImageView.setBackgroundResource(R.drawable.tutorial_app_data_2);
                _Header.setText(getString(R.string.Tutorial_App_Data_2_Header));
                _Body.setText(getString(R.string.Tutorial_App_data_2_Body));
                break;
            case "App_Data_Tutorial_3":
                _ImageView.setBackgroundResource(R.drawable.tutorial_app_data_3);
                _Header.setText(getString(R.string.Tutorial_App_Data_3_Header));
                _Body.setText(getString(R.string.Tutorial_App_data_3_Body));
                break;
            case "App_Data_Tutorial_4":
                _ImageView.setBackgroundResource(R.drawable.tutorial_app_data_4);
                _Header.setText(getString(R.string.Tutorial_App_Data_4_Header));
                _Body.setText(getString(R.string.Tutorial_App_data_4_Body));
                break;
            // An unrecognised key leaves image, header and body as inflated from the layout, with
            // no error.
            default:
                break;
        }
    }
}
