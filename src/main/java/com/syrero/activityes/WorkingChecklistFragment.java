package com.syrero.activityes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Checklist screen of 29 numbered questions, each a text label paired with a check box, plus a
 * date line. All views are looked up in onCreateView, so these fields stay null until it has run.
 */
public class WorkingChecklistFragment extends Fragment {


    /**
     * Label N is bound to view id txt_QN, and dateText is bound to txt_date.
     */
    TextView questionText1, questionText2, questionText3, dateText, questionText4, questionText5,
            questionText6, questionText7, questionText8, questionText9, questionText10, questionText11,
            questionText12, questionText13, questionText14, questionText15, questionText16, questionText17,
            questionText18, questionText19, questionText20, questionText21, questionText22, questionText23,
            questionText24, questionText25, questionText26, questionText27, questionText28, questionText29;
    /**
     * Check box N is bound to Checkbox_QN, so each box and its label share a number.
     */
    CheckBox questionCheckBox1, questionCheckBox2, questionCheckBox3, questionCheckBox4, questionCheckBox5,
            questionCheckBox6, questionCheckBox7, questionCheckBox8, questionCheckBox9, questionCheckBox10,
            questionCheckBox11, questionCheckBox12, questionCheckBox13, questionCheckBox14, questionCheckBox15,
            questionCheckBox16, questionCheckBox17, questionCheckBox18, questionCheckBox19, questionCheckBox20,
            questionCheckBox21, questionCheckBox22, questionCheckBox23, questionCheckBox24, questionCheckBox25,
            questionCheckBox26, questionCheckBox27, questionCheckBox28, questionCheckBox29;


    /**
     * Inflates the checklist layout and binds every question view and the date line. The container
     * is passed with attachToRoot false, so the returned view is not yet a child of it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_working_checklist, container, false);

        super.onCreate(savedInstanceState);
        // findViewById yields null for an id that is not in this layout, and the cast throws if
        // the view is of another type. Both lists must match the layout's ids 1 to 29.
        questionText1 = (TextView) view.findViewById(R.id.txt_Q1);
        questionText2 = (TextView) view.findViewById(R.id.txt_Q2);
        questionText3 = (TextView) view.findViewById(R.id.txt_Q3);
        questionText4 = (TextView) view.findViewById(R.id.txt_Q4);
        questionText5 = (TextView) view.findViewById(R.id.txt_Q5);
        questionText6 = (TextView) view.findViewById(R.id.txt_Q6);
        questionText7 = (TextView) view.findViewById(R.id.txt_Q7);
        questionText8 = (TextView) view.findViewById(R.id.txt_Q8);
        questionText9 = (TextView) view.findViewById(R.id.txt_Q9);
        questionText10 = (TextView) view.findViewById(R.id.txt_Q10);
        questionText11 = (TextView) view.findViewById(R.id.txt_Q11);
        questionText12 = (TextView) view.findViewById(R.id.txt_Q12);
        questionText13 = (TextView) view.findViewById(R.id.txt_Q13);
        questionText14 = (TextView) view.findViewById(R.id.txt_Q14);
        questionText15 = (TextView) view.findViewById(R.id.txt_Q15);
        questionText16 = (TextView) view.findViewById(R.id.txt_Q16);
        questionText17 = (TextView) view.findViewById(R.id.txt_Q17);
        questionText18 = (TextView) view.findViewById(R.id.txt_Q18);
        questionText19 = (TextView) view.findViewById(R.id.txt_Q19);
        questionText20 = (TextView) view.findViewById(R.id.txt_Q20);
        questionText21 = (TextView) view.findViewById(R.id.txt_Q21);
        questionText22 = (TextView) view.findViewById(R.id.txt_Q22);
        questionText23 = (TextView) view.findViewById(R.id.txt_Q23);
        questionText24 = (TextView) view.findViewById(R.id.txt_Q24);
        questionText25 = (TextView) view.findViewById(R.id.txt_Q25);
        questionText26 = (TextView) view.findViewById(R.id.txt_Q26);
        questionText27 = (TextView) view.findViewById(R.id.txt_Q27);
        questionText28 = (TextView) view.findViewById(R.id.txt_Q28);
        questionText29 = (TextView) view.findViewById(R.id.txt_Q29);

        questionCheckBox1 = (CheckBox) view.findViewById(R.id.Checkbox_Q1);
        questionCheckBox2 = (CheckBox) view.findViewById(R.id.Checkbox_Q2);
        questionCheckBox3 = (CheckBox) view.findViewById(R.id.Checkbox_Q3);
        questionCheckBox4 = (CheckBox) view.findViewById(R.id.Checkbox_Q4);
        questionCheckBox5 = (CheckBox) view.findViewById(R.id.Checkbox_Q5);
        questionCheckBox6 = (CheckBox) view.findViewById(R.id.Checkbox_Q6);
        questionCheckBox7 = (CheckBox) view.findViewById(R.id.Checkbox_Q7);
        questionCheckBox8 = (CheckBox) view.findViewById(R.id.Checkbox_Q8);
        questionCheckBox9 = (CheckBox) view.findViewById(R.id.Checkbox_Q9);
        questionCheckBox10 = (CheckBox) view.findViewById(R.id.Checkbox_Q10);
        questionCheckBox11 = (CheckBox) view.findViewById(R.id.Checkbox_Q11);
        questionCheckBox12 = (CheckBox) view.findViewById(R.id.Checkbox_Q12);
        questionCheckBox13 = (CheckBox) view.findViewById(R.id.Checkbox_Q13);
        questionCheckBox14 = (CheckBox) view.findViewById(R.id.Checkbox_Q14);
        questionCheckBox15 = (CheckBox) view.findViewById(R.id.Checkbox_Q15);
        questionCheckBox16 = (CheckBox) view.findViewById(R.id.Checkbox_Q16);
        questionCheckBox17 = (CheckBox) view.findViewById(R.id.Checkbox_Q17);
        questionCheckBox18 = (CheckBox) view.findViewById(R.id.Checkbox_Q18);
        questionCheckBox19 = (CheckBox) view.findViewById(R.id.Checkbox_Q19);
        questionCheckBox20 = (CheckBox) view.findViewById(R.id.Checkbox_Q20);
        questionCheckBox21 = (CheckBox) view.findViewById(R.id.Checkbox_Q21);
        questionCheckBox22 = (CheckBox) view.findViewById(R.id.Checkbox_Q22);
        questionCheckBox23 = (CheckBox) view.findViewById(R.id.Checkbox_Q23);
        questionCheckBox24 = (CheckBox) view.findViewById(R.id.Checkbox_Q24);
        questionCheckBox25 = (CheckBox) view.findViewById(R.id.Checkbox_Q25);
        questionCheckBox26 = (CheckBox) view.findViewById(R.id.Checkbox_Q26);
        questionCheckBox27 = (CheckBox) view.findViewById(R.id.Checkbox_Q27);
        questionCheckBox28 = (CheckBox) view.findViewById(R.id.Checkbox_Q28);
        questionCheckBox29 = (CheckBox) view.findViewById(R.id.Checkbox_Q29);
        // The date is taken once, when the view is built, and is not refreshed while the view
        // stays on screen. FULL style in the device locale gives weekday, day, month name and
        // year.
        Calendar c = Calendar.getInstance();
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
        String formattedDate = dateFormat.format(c.getTime());
        dateText = (TextView) view.findViewById(R.id.txt_date);
        dateText.setText(formattedDate);
        return view;
    }


    /**
     * Returns true for the settings id with no other effect. Every other id gets super.onOptionsItemSelected's result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
