/*
 * Edit text for a card expiry date in MM/YY form, capped at five characters. A watcher records
 * whether the last edit shortened the text. Deletions are left as typed, while other edits go
 * through editExpirationDate with the watcher detached, which inserts the slash. getMonth and
 * getYear slice the text at fixed positions.
 */
package com.calvotro.common.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MMYYTextView extends EditText {

  public MMYYTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    addTextChangedListener(textWatcher);
    InputFilter[] fa = new InputFilter[1];
    fa[0] = new InputFilter.LengthFilter(5);
    setFilters(fa);
  }

  TextWatcher textWatcher = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Compares against the text captured in beforeTextChanged, so any edit that shortens the
      // text counts as a deletion.
      if (s.toString().length() < previousText.length()) {
        isBackspace = true;
      }
      // keep track of the previous text
      previousText = s.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      previousText = getText().toString();
      isBackspace = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
      if (isBackspace) {
        // deletions are left unformatted
        isBackspace = false;
        return;
      }

      removeTextChangedListener(this);
      editExpirationDate();
      addTextChangedListener(this);
    }

    boolean isBackspace;
    String previousText;
  };

  private void editExpirationDate() {
    String str = getText().toString();
    if (str != null) {
      // Add slash as user types
      if (str.length() == 2) {
        // Typed 2 characters - if the 2nd is "/" then add 0 in front. Else, add "/"
        if (str.charAt(1) == '/') {
          // For example, "1/" becomes "01/", while "12" becomes "12/".
          str = "0" + str;
        }
        else {
          str = str + "/";
        }
      }
      else if (str.length() == 3) {
        // If 3 characters exist and the 3rd is not a slash, add it
        if (str.indexOf("/") != 2) {
          // For example, "123" becomes "12/3".
          str = str.substring(0, (str.length() - 1)) + "/" + str.substring(str.length() - 1);
        }
      }

      setText(str);
      setSelection(getText().length());
    }
  }

  public String getMonth() {
    String month = "";
    try {
      // Takes characters 0 and 1. If the text is shorter than two characters, substring throws,
      // the trace is printed and an empty string is returned.
      month = getText().toString().substring(0, 2);
    } catch (Exception e) {
      e.printStackTrace();

    }
    return month;
  }

  public String getYear() {
    String year = "";
    try {
      // Takes characters 3 and 4, after the slash. Shorter text yields an empty string in the same
      // way.
      year = getText().toString().substring(3, 5);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return year;
  }
}
