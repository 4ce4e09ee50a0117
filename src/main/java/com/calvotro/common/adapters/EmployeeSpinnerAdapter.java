package com.calvotro.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.sdk.v3.employees.Employee;
import com.calvotro.sdk.v3.employees.EmployeeUtils;

import java.util.List;

/**
 * Spinner adapter for employees, with an optional "all employees" row at position 0.
 */
public class EmployeeSpinnerAdapter extends ArrayAdapter<Employee> {

    private static final String TAG = EmployeeSpinnerAdapter.class.getSimpleName();

    private Context mContext;

    private final LayoutInflater mInflater;

    /**
     * When true, position 0 is the synthetic "all employees" entry and not a real employee.
     */
    private final boolean mAddAllEmployeesOption;

    private int mSpinnerDropdownItem;

    private int mSpinnerDropdownTextField;

    /**
     * Constructor
     *
     * @param context the activity context
     * @param textViewResourceId the default text view resource id
     * @param employees the {@link List} of employees to display in the drop-down
     * @param addAllEmployeesOption true for the inclusion of the added "all employees"
     *            option in the drop-down; false, otherwise
     */
    public EmployeeSpinnerAdapter(Activity context, int textViewResourceId, List<Employee> employees,
            boolean addAllEmployeesOption) {
        super(context, textViewResourceId, employees);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mAddAllEmployeesOption = addAllEmployeesOption;

        // set the default custom drop-down style, which can be changed via
        // setSpinnerDropdownStyle(...)
        mSpinnerDropdownItem = android.R.layout.simple_spinner_dropdown_item;
        mSpinnerDropdownTextField = android.R.id.text1;

        if (mAddAllEmployeesOption) {
            Bundle args = new Bundle();
            String allEmployeesTitle = context.getResources().getString(R.string.all_employees);
            Employee allEmployee = new Employee();
            allEmployee.setNickname(allEmployeesTitle);
            // Changes the caller's list in place, so that list must be modifiable and should not
            // be passed twice.
            employees.add(0, allEmployee); // Add the default option to the list
        }
    }

    /**
     * Sets the specified style for the drop-down, overriding the default custom drop-down style.
     *
     * @param dropdownItemResource layout resource used for each drop-down row
     * @param dropdownTextFieldResource id of the text view within the drop-down row
     */
    public void setSpinnerDropdownStyle(final int dropdownItemResource,
            final int dropdownTextFieldResource) {
        this.mSpinnerDropdownItem = dropdownItemResource;
        this.mSpinnerDropdownTextField = dropdownTextFieldResource;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // Reuses a recycled row when one is given and inflates a new one only when none is.
        if (row == null) {
            row = mInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        String name = getName(position);
        TextView text = (TextView) row.findViewById(android.R.id.text1);
        // An empty name leaves whatever text the recycled row already showed.
        if (text != null && !TextUtils.isEmpty(name)) {
            text.setText(name);
        }

        return row;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#getDropDownView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            row = mInflater.inflate(mSpinnerDropdownItem, parent, false);
        }

        String name = getName(position);
        // Uses the text field id set through setSpinnerDropdownStyle, which must exist in the
        // chosen drop-down layout.
        TextView text = (TextView) row.findViewById(mSpinnerDropdownTextField);
        if (text != null && !TextUtils.isEmpty(name)) {
            text.setText(name);
        }

        return row;
    }
    
    /**
     * Returns null for a null item; position 0 uses the localized "all employees" title when that
     * option is enabled.
     */
    protected String getName(int position) {
        Employee employee = getItem(position);
        String empText = null;

        if (employee != null) {
            if ((position == 0) && mAddAllEmployeesOption) {
                empText = mContext.getString(R.string.all_employees);
            } else {
                empText = EmployeeUtils.getDisplayName(employee);
            }
        }

        return empText;
    }
}
