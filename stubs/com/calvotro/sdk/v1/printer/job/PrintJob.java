// Stands in for the platform SDK: a print job, handed to the platform's print service to print.
package com.calvotro.sdk.v1.printer.job;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.v1.printer.Category;
import com.calvotro.sdk.v1.printer.Printer;

/**
 * The service prints the job on the printer given, else on the merchant's printer of the job's category,
 * else (printToAny) on any printer. Flags are the receipt options, OR-ed together.
 */
public class PrintJob implements Parcelable {
  public static final String ACTION_PRINT = "com.calvotro.intent.action.PRINT";
  public static final String PRINT_SERVICE_PACKAGE = "com.calvotro.engine";
  public static final String EXTRA_ACCOUNT = "com.calvotro.intent.extra.ACCOUNT";
  public static final String EXTRA_PRINT_JOB = "com.calvotro.intent.extra.PRINT_JOB";
  public static final String EXTRA_PRINTER = "com.calvotro.intent.extra.PRINTER";

  public final int flags;
  public final boolean printToAny;

  public static class Builder {
    protected int flags;
    protected boolean printToAny;

    public Builder flag(int flag) {
      flags |= flag;
      return this;
    }

    public Builder printToAny(boolean printToAny) {
      this.printToAny = printToAny;
      return this;
    }

    public PrintJob build() {
      return new PrintJob(this);
    }
  }

  protected PrintJob(Builder builder) {
    this(builder.flags, builder.printToAny);
  }

  protected PrintJob(int flags, boolean printToAny) {
    this.flags = flags;
    this.printToAny = printToAny;
  }

  protected PrintJob(Parcel in) {
    flags = in.readInt();
    printToAny = in.readInt() != 0;
  }

  public Category getPrinterCategory() {
    return Category.RECEIPT;
  }

  public void print(Context context, Account account) {
    print(context, account, null);
  }

  public void print(Context context, Account account, Printer printer) {
    Intent intent = new Intent(ACTION_PRINT);
    intent.setPackage(PRINT_SERVICE_PACKAGE);
    intent.putExtra(EXTRA_ACCOUNT, account);
    intent.putExtra(EXTRA_PRINT_JOB, this);
    intent.putExtra(EXTRA_PRINTER, printer);
    context.startService(intent);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.flags);
    dest.writeInt(printToAny ? 1 : 0);
  }

  public static final Parcelable.Creator<PrintJob> CREATOR = new Parcelable.Creator<PrintJob>() {
    @Override
    public PrintJob createFromParcel(Parcel in) {
      return new PrintJob(in);
    }

    @Override
    public PrintJob[] newArray(int size) {
      return new PrintJob[size];
    }
  };
}
