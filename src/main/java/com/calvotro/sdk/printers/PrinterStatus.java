/*
 * Lists printer states, each with a severity Level, a string resource for display text and a
 * drawable resource for an icon, or -1 for none. A status crosses process boundaries as a
 * Parcelable holding just its name and is stored as a comma-separated list of names. The static
 * helpers parse and build those lists, turn them into localized text, and judge whether a set of
 * statuses means online or ok. getColor maps a status's level to a text color.
 */
package com.calvotro.sdk.printers;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum PrinterStatus implements Parcelable {
  OK(Level.NOMINAL, R.string.print_status_ok, -1),
  OFFLINE(Level.FAILURE, R.string.print_status_offline, -1),
  LOW_PAPER(Level.WARNING, R.string.print_status_low_paper, -1),
  OUT_OF_PAPER(Level.FAILURE, R.string.print_status_out_of_paper, -1),
  CONNECT_FAILURE(Level.FAILURE, R.string.print_status_connect_failure, -1),
  ERROR(Level.FAILURE, R.string.print_status_other, -1),
  CHARGER_CONNECTED(Level.NOMINAL, R.string.print_status_charger_connected, R.drawable.charger_connected),
  CHARGER_DISCONNECTED(Level.NOMINAL, R.string.print_status_charger_disconnected, R.drawable.charger_disconnected),
  /**
   * Battery at 15 is a FAILURE while higher levels are nominal; signal 0 is a failure, 1 and 2 are
   * warnings, 3 and 4 are nominal.
   */
  BATTERY_15(Level.FAILURE, R.string.print_status_battery_15, R.drawable.battery_15),
  BATTERY_25(Level.NOMINAL, R.string.print_status_battery_25, R.drawable.battery_25),
  BATTERY_50(Level.NOMINAL, R.string.print_status_battery_50, R.drawable.battery_50),
  BATTERY_75(Level.NOMINAL, R.string.print_status_battery_75, R.drawable.battery_75),
  BATTERY_FULL(Level.NOMINAL, R.string.print_status_battery_full, R.drawable.battery_full),
  SIGNAL_LEVEL_0(Level.FAILURE, R.string.print_status_signal_level_0, R.drawable.btle_signal_0),
  SIGNAL_LEVEL_1(Level.WARNING, R.string.print_status_signal_level_1, R.drawable.btle_signal_1),
  SIGNAL_LEVEL_2(Level.WARNING, R.string.print_status_signal_level_2, R.drawable.btle_signal_2),
  SIGNAL_LEVEL_3(Level.NOMINAL, R.string.print_status_signal_level_3, R.drawable.btle_signal_3),
  SIGNAL_LEVEL_4(Level.NOMINAL, R.string.print_status_signal_level_4, R.drawable.btle_signal_4),
  COVER_OPEN(Level.FAILURE, R.string.print_status_cover_open, -1),
  BUSY(Level.FAILURE, R.string.print_status_busy, -1);

  public static enum Level {
    NOMINAL,
    WARNING,
    FAILURE
  }

  public final Level level;
  public final int displayId;
  public final int iconId;

  private PrinterStatus(Level level, int displayId, int iconId) {
    this.level = level;
    this.displayId = displayId;
    this.iconId = iconId;
  }

  public static final Parcelable.Creator<PrinterStatus> CREATOR = new Parcelable.Creator<PrinterStatus>() {
    public PrinterStatus createFromParcel(Parcel in) {
      // Resolves the stored name with valueOf, so an unknown name throws IllegalArgumentException.
      return PrinterStatus.valueOf(in.readString());
    }

    public PrinterStatus[] newArray(int size) {
      return new PrinterStatus[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Only the name is written, so the parcel depends on constant names rather than ordinals.
    out.writeString(name());
  }
  
  /**
   * Null gives an immutable empty list, and unknown names are skipped after printing the trace;
   * "OK, LOW_PAPER, FOO" yields [OK, LOW_PAPER].
   */
  public static List<PrinterStatus> fromStringList(String printerStatusString){
    if(printerStatusString==null){
      return Collections.emptyList();
    }
    List<PrinterStatus> printerStatusList = new ArrayList<PrinterStatus>();
    // Needs whitespace after each comma: "OK,LOW_PAPER" stays one token, fails valueOf and gives
    // an empty list, and "" also gives an empty list.
    String[] statuses = printerStatusString.split(",\\s+");
    for (String status : statuses) {
      try {
        printerStatusList.add(PrinterStatus.valueOf(status));
      } catch (IllegalArgumentException e) {
        // no such enum
        e.printStackTrace();
      }
    }
    return printerStatusList;
  }
  
  /**
   * Uses the ", " separator that fromStringList splits on; [OK, BUSY] gives "OK, BUSY" and an
   * empty list gives "".
   */
  public static String toStringList(List<PrinterStatus> printerStatusList){
    StringBuilder sb = new StringBuilder();
    int listSize = printerStatusList.size();
    for(int i = 0; i < listSize; i++){
      sb.append(printerStatusList.get(i).toString());
      if(i < listSize-1){
        sb.append(", ");
      }
    }
    return sb.toString();
  }
  
  public static String toDisplayList(Context context,String printerStatusString){
    if(printerStatusString==null){
      return "";
    }
    StringBuilder sb = new StringBuilder();
    String[] statuses = printerStatusString.split(",\\s+");
    int length = statuses.length;
    for(int i = 0; i<length; ++i){
      String status = statuses[i];
      try {
        PrinterStatus printerStatus = PrinterStatus.valueOf(status);
        sb.append(context.getString(printerStatus.displayId));
      } catch (IllegalArgumentException e) {
        // no such enum
        e.printStackTrace();
      }
      // Added per token whether or not it resolved, so "OK, FOO" yields the OK text followed by ",
      // ".
      if(i<length-1){
        sb.append(", ");
      }
    }
    return sb.toString();
  }
  
  /**
   * Unlike the string form, nothing is skipped here; null gives "".
   */
  public static String toDisplayList(Context context,List<PrinterStatus> printerStatusList){
    if(printerStatusList==null){
      return "";
    }
    StringBuilder sb = new StringBuilder();
    int size = printerStatusList.size();
    for (int i = 0; i < size; i++){
      PrinterStatus printerStatus = printerStatusList.get(i);
      sb.append(context.getString(printerStatus.displayId));
      if(i<size-1){
        sb.append(", ");
      }
    }
    return sb.toString();
  }
  
  public int getColor(Context context){
    int color;
    switch(level){
    case NOMINAL:
      color = context.getResources().getColor(R.color.green_text);
      break;
    case WARNING:
      color = context.getResources().getColor(R.color.yellow_text);
      break;
    case FAILURE:
      color = context.getResources().getColor(R.color.red_text);
      break;
    // Applies only to a level not covered by the three cases above.
    default:
      color = context.getResources().getColor(R.color.gray_50);
      break;
    }
    return color;
  }
  
  /**
   * Online unless OFFLINE or CONNECT_FAILURE is present; null counts as offline and an empty list
   * as online, while [LOW_PAPER, COVER_OPEN] is online.
   */
  public static boolean isOnline(List<PrinterStatus> printerStatuses){
    if(printerStatuses==null){
      return false;
    }
    
    if(printerStatuses.contains(PrinterStatus.OFFLINE) || printerStatuses.contains(PrinterStatus.CONNECT_FAILURE)){
      return false;
    }
    
    return true;
  }
  
  /**
   * Warnings are allowed and any FAILURE level fails; [OK, SIGNAL_LEVEL_1] is true, [BATTERY_15]
   * is false, null is false and an empty list is true.
   */
  public static boolean isOk(List<PrinterStatus> printerStatuses){
    if(printerStatuses==null){
      return false;
    }
    
    for(PrinterStatus printerStatus 
        : printerStatuses){
      if(printerStatus.level == Level.FAILURE)
        return false;
    }
    return true;
  }
}
